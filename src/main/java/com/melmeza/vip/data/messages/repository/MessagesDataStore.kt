/*
 * Data-layer contract for uploading one attachment with a token, yielding a string.
 */
package com.melmeza.vip.data.messages.repository

import com.melmeza.vip.data.messages.model.AttachmentEntity
import io.reactivex.Single

interface MessagesDataStore {
    suspend fun uploadFiles(token: String, attachment: AttachmentEntity): Single<String>
}
