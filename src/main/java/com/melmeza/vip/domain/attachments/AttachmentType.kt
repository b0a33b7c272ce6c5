/*
 * Sealed base for picked attachment kinds, each carrying its content Uri.
 */
package com.melmeza.vip.domain.attachments

import android.net.Uri

sealed class AttachmentType(val contentUri: Uri)
