@file:JvmName("AttachmentsListenerKt")

package com.melmeza.vip.domain.attachments

/**
 * Shared with cancel code -1 in handleActivityResult; keep all distinct.
 */
internal const val CAMERA_REQUEST = 121
internal const val GALLERY_REQUEST = 120
internal const val AUDIO_REQUEST = 123
internal const val VIDEO_REQUEST = 122
