/*
 * Video attachment: the uri returned by a successful video capture.
 */
package com.melmeza.vip.domain.attachments

import android.net.Uri

class Video(contentUri: Uri) : AttachmentType(contentUri)
