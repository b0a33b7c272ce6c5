/*
 * OkHttp request body that streams an Attachment's in-memory bytes with their exact length and the
 * attachment's content type.
 */
package com.melmeza.vip.remote

import com.melmeza.vip.remote.models.Attachment
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

class AttachmentsRequestBody(private val file: Attachment) : RequestBody() {

    companion object {
        private const val SEGMENT_SIZE: Long = 2048
    }

    /**
     * A fixed length lets OkHttp send a Content-Length header rather than chunked encoding.
     */
    private val fileSizeInBytes = file.file.size.toLong()

    override fun contentType(): MediaType? = file.contentType.toMediaTypeOrNull()

    override fun contentLength() = fileSizeInBytes

    override fun writeTo(sink: BufferedSink) {
        val source = file.file.inputStream().source()
        var read = true;

        while (read) {
            // Each pass moves up to 2048 bytes and flushes them; for example, 5000 bytes go out as
            // 2048, 2048 and 904, then -1 ends the loop.
            read = source.read(sink.buffer, SEGMENT_SIZE) != -1L
            if(read) sink.flush()
        }
    }
}
