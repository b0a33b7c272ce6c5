/*
 * Forwards uploads unchanged to the injected MessagesRemote, adding no mapping, caching or error
 * handling. The factory returns it as the remote data store.
 */
package com.melmeza.vip.data.messages.source

import com.melmeza.vip.data.messages.model.AttachmentEntity
import com.melmeza.vip.data.messages.repository.MessagesDataStore
import com.melmeza.vip.data.messages.repository.MessagesRemote
import io.reactivex.Single
import javax.inject.Inject

class MessagesRemoteDataStore @Inject constructor(private val messagesRemote: MessagesRemote) : MessagesDataStore {
    override suspend fun uploadFiles(
        token: String,
        attachment: AttachmentEntity
    ): Single<String> {
        return messagesRemote.uploadFiles(token, attachment)
    }
}
