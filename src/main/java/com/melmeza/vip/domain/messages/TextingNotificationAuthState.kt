/*
 * Holds one pending conversation target from a text notification in a companion-held instance
 * until a MessagesFragment consumes it. createNotificationAuthState stores the data; navigate
 * opens the target conversation only when the stored VIP number equals the saved user number in
 * storage form and the SETUP_ERROR preference is false.
 */
package com.melmeza.vip.domain.messages

import com.melmeza.clibrary.prefs.PrefsHlpr
import com.melmeza.vip.api.VipApiHlpr
import com.melmeza.vip.domain.shared.toStoragePhoneNumber

class TextingNotificationAuthState {
    var textNotificationData: TextNotificationData? = null
        private set

    fun isNotificationForVipNumber(vipNumber: String): Boolean =
        textNotificationData?.vipNumber == vipNumber

    companion object {
        var instance: TextingNotificationAuthState? = null
            private set

        fun navigate(messageFragment: MessagesFragment) {
            val targetNumber = instance?.textNotificationData?.targetNumber
            val vipNumber = instance?.textNotificationData?.vipNumber

            if (instance != null && targetNumber != null && vipNumber != null) {
                val userNumber = VipApiHlpr.getPrefVipNumber().toStoragePhoneNumber()
                val setupError = PrefsHlpr.getInstance().getEncBoolPrefs("SETUP_ERROR")

                if (userNumber == vipNumber && !setupError) {
                    messageFragment.navigateToTargetConversation(targetNumber)
                }

                // Cleared even when navigation was refused, so the same notification is never
                // acted on twice.
                resetState()
            }
        }

        fun createNotificationAuthState(data: TextNotificationData) {
            instance = TextingNotificationAuthState().apply {
                textNotificationData = data
            }
        }

        private fun resetState() {
            if (instance != null) {
                instance = null
            }
        }
    }
}
