/*
 * Contract for the remote upload call that MessagesRemoteDataStore forwards to.
 */
package com.melmeza.vip.data.messages.repository

import com.melmeza.vip.data.messages.model.AttachmentEntity
import io.reactivex.Single

interface MessagesRemote {
    suspend fun uploadFiles(token: String, attachmentEntity: AttachmentEntity): Single<String>
}
