/*
 * Audio attachment: the content uri reported after a successful audio pick.
 */
package com.melmeza.vip.domain.attachments

import android.net.Uri

class Audio(contentUri: Uri) : AttachmentType(contentUri)
