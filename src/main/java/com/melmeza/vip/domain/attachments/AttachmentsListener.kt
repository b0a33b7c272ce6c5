package com.melmeza.vip.domain.attachments

/**
 * This is the listener implemented by the entity that is hosting the Attachments screen
 */
interface AttachmentsListener {

    /**
     * This is the function called everytime an Attachment is received
     * @param type : The type of the Attachment Received, or null when none was picked
     */
    fun onAttachmentResult(type: AttachmentType?)
}
