@file:JvmName("AttachmentsListenerKt")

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

/**
 * Request codes of the attachment pickers, matched in AttachmentsViewModel.handleActivityResult;
 * keep all distinct.
 */
internal const val CAMERA_REQUEST = 121
internal const val GALLERY_REQUEST = 120
internal const val AUDIO_REQUEST = 123
internal const val VIDEO_REQUEST = 122
