/*
 * Photo attachment: the gallery or camera uri given to the listener.
 */
package com.melmeza.vip.domain.attachments

import android.net.Uri

class Photo(contentUri: Uri) : AttachmentType(contentUri)
