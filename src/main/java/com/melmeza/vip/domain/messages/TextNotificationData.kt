package com.melmeza.vip.domain.messages

/**
 * Stores data for opening a conversation from a text notification
 * @param [vipNumber] The VIP number for which this notification occurred
 * @param [targetNumber] The number whose message-thread is opened
 */
data class TextNotificationData(
    val vipNumber: String,
    val targetNumber: String
)
