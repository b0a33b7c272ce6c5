/*
 * Uploads one message attachment in two blocking steps. A Retrofit form POST fetches a presigned
 * URL and metadata for the file's name and size. A separate OkHttp client then PUTs the bytes to
 * that URL. On success the metadata is serialized to JSON and returned in a Single. A missing
 * response, a missing URL or a failed PUT becomes a Single error instead.
 */
package com.melmeza.vip.remote

import com.melmeza.vip.data.messages.model.AttachmentEntity
import com.melmeza.vip.data.messages.repository.MessagesRemote
import com.melmeza.vip.remote.mapper.AttachmentRemoteMapper
import com.melmeza.vip.remote.models.Attachment
import com.melmeza.vip.remote.models.MmsUploadMetaData
import com.melmeza.vip.remote.models.PresignedUploadUrlResponse
import com.google.gson.Gson
import io.reactivex.Single
import javax.inject.Inject
import okhttp3.OkHttpClient
import okhttp3.Request

class MmsUploadImpl @Inject constructor(private val presignedUploadUrlService: PresignedUploadUrlService,
                                        private val attachmentRemoteMapper: AttachmentRemoteMapper) :
    MessagesRemote {

    private val gson = Gson()

    /**
     * All the network work runs before the Single is returned, so subscribing only delivers an
     * outcome that is already settled.
     */
    override suspend fun uploadFiles(token: String, attachmentEntity: AttachmentEntity): Single<String> {

        val attachment = attachmentRemoteMapper.mapFromEntityToRemote(attachmentEntity)

        // Retrofit's body() is null for a non-2xx or empty response, which skips the upload and
        // yields the error Single.
        return getPresignedUrl(token, attachment.file.size, attachment.fileName)?.let { presignedUploadUrlResponse ->
            uploadFilesToPresignedUrl(presignedUploadUrlResponse, attachment).map {
                gson.toJson(it)
            }
        } ?: Single.error(Throwable("Unable To Upload File"))
    }

    /**
     * execute() blocks the calling thread, and exceptions thrown here propagate out of uploadFiles
     * rather than becoming a Single error.
     */
    private fun getPresignedUrl(token: String, size: Int, fileName: String): PresignedUploadUrlResponse? {
        return presignedUploadUrlService.getPresignedUploadUrl(fileName, token, size)
            .execute()
            .body()
    }

    private fun uploadFilesToPresignedUrl(presignedUploadUrlResponse: PresignedUploadUrlResponse, attachment: Attachment): Single<MmsUploadMetaData>{

        var uploaded = false

        // If the response carries no URL, uploaded stays false and the error branch is returned.
        presignedUploadUrlResponse.presignedUploadUrl?.let{ presignedUploadUrl ->

            val okHttpClient =
                OkHttpClient
                    .Builder()
                    .dns(PresignedUploadUrlServiceFactory.customDns)
                    .build()

            val body = AttachmentsRequestBody(attachment)

            val request = Request.Builder()
                .url(presignedUploadUrl)
                .put(body)
                .build()

            // Only a 2xx status counts as uploaded; use closes the response, and any thrown
            // exception leaves uploaded false.
            try {
                uploaded = okHttpClient
                    .newCall(request)
                    .execute()
                    .use { it.isSuccessful }
            }catch (e: Exception){

            }
        }

        return if(uploaded) {
            Single.just(presignedUploadUrlResponse.metaData)
        } else{
            Single.error(Throwable("Unable To Upload File"))
        }
    }
}
