/*
 * Turns a content URI picked as an attachment into an Attachment and hands it to
 * MessagesViewModel. A null type is reported as a failure at once. Otherwise a coroutine in the
 * view model's scope reads the URI's type, name and size through the ContentResolver, rejects
 * oversized or untyped files, and loads the bytes. A built attachment goes through attachFiles on
 * the io scheduler, and the result is reported on the main thread through onAttachmentCompleted.
 * Instances come from the companion invoke, which fills the lateinit context and view model that
 * the other methods read.
 */
package com.melmeza.vip.domain.messages

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

import androidx.lifecycle.viewModelScope

import com.melmeza.vip.domain.attachments.AttachmentType
import com.melmeza.vip.domain.attachments.AttachmentsListener
import com.melmeza.vip.domain.messages.models.Attachment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MessagesAttachmentListener : AttachmentsListener {

    /**
     * Set only by the companion invoke; reading either one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context
    private lateinit var messagesViewModel: MessagesViewModel

    /**
     * Added to each launch in onAttachmentResult, this job becomes the parent of those coroutines
     * in place of the scope's own job.
     */
    private val coroutineDisposableParent = Job()

    override fun onAttachmentResult(type: AttachmentType?) {
        // Nothing is read for a null type; the failure carries no message.
        if (type == null) {
            messagesViewModel.onAttachmentCompleted(false, null)
            return
        }
        messagesViewModel.viewModelScope.launch(Dispatchers.Main + coroutineDisposableParent) {
            val attachment = getAttachment(appContext, type.contentUri)
            // A null attachment means the size limit or unknown content type failure was already
            // reported.
            attachment?.let { file ->
                messagesViewModel.attachFiles(file)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // The value emitted by attachFiles becomes the success payload, and an
                            // error's localized message becomes the failure payload.
                            messagesViewModel.onAttachmentCompleted(true, it)
                        },
                        {
                            messagesViewModel.onAttachmentCompleted(false, it.localizedMessage)
                        }
                    )
            }
        }
    }

    internal fun getAttachment(context: Context, fileUri: Uri): Attachment? {
        val contentType = getContentType(context.contentResolver, fileUri)
        val (fileName, fileSize) = getFileMetaData(context.contentResolver, fileUri)

        // Name and size are read before any bytes, so an oversized file is never loaded. The limit
        // is 4 * 1024 * 1024 = 4,194,304 bytes: a 5,000,000-byte file fails here, while a file of
        // exactly 4,194,304 bytes passes. Failures are posted in their own coroutine and null is
        // returned, which the caller treats as already reported.
        return if(fileSize > MAX_FILE_SIZE) {
            messagesViewModel.viewModelScope.launch(Dispatchers.Main) {
                messagesViewModel.onAttachmentCompleted(false, VIDEO_TOO_LARGE_MESSAGE)
            }
            null
        } else if (contentType != null) {
            val fileByteArray = getByteArray(context.contentResolver, fileUri)
            Attachment(contentType, fileName, fileByteArray)
        } else {
            messagesViewModel.viewModelScope.launch(Dispatchers.Main) {
                messagesViewModel.onAttachmentCompleted(false, INVALID_TYPE_MESSAGE)
            }
            null
        }
    }

    private fun getByteArray(contentResolver: ContentResolver, fileUri: Uri): ByteArray {
        // If the resolver opens no stream, the attachment gets an empty byte array instead of
        // failing.
        return contentResolver.openInputStream(fileUri)?.use { it.readBytes() } ?: byteArrayOf()
    }

    private fun getContentType(contentResolver: ContentResolver, fileUri: Uri): String? {
        return contentResolver.getType(fileUri)
    }

    private fun getFileMetaData(contentResolver: ContentResolver, fileUri: Uri): Pair<String, Long> {
        val cursor = contentResolver.query(fileUri, null, null, null, null)
        // With no cursor the result is an empty name and size 0, which passes the size check.
        return cursor?.use { c ->
            val nameIndex = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val sizeIndex = c.getColumnIndex(OpenableColumns.SIZE)
            c.moveToFirst()
            val name = c.getString(nameIndex)
            name to c.getLong(sizeIndex)
        } ?: ("" to 0L)
    }

    companion object {

        private const val INVALID_TYPE_MESSAGE = "We do not currently support that file type"
        private const val VIDEO_TOO_LARGE_MESSAGE = "File too large. Phone does not support low quality recording"

        private const val MAX_FILE_SIZE = 1024 * 1024 * 4

        /**
         * Returns a listener with both lateinit fields set; the bare constructor leaves them
         * unset.
         */
        operator fun invoke(context: Context, messagesViewModel: MessagesViewModel): MessagesAttachmentListener {
            val listener = MessagesAttachmentListener()
            listener.appContext = context
            listener.messagesViewModel = messagesViewModel
            return listener
        }
    }
}
