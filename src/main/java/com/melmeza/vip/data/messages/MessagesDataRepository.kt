/*
 * Implements the domain MessagesRepository. It converts a domain Attachment to an AttachmentEntity
 * with AttachmentMapper, then hands it, with the token, to the remote store the factory returns.
 * The resulting Single is passed back unchanged.
 */
package com.melmeza.vip.data.messages

import com.melmeza.vip.data.messages.mapper.AttachmentMapper
import com.melmeza.vip.data.messages.source.MessagesDataStoreFactory
import com.melmeza.vip.domain.messages.MessagesRepository
import com.melmeza.vip.domain.messages.models.Attachment
import io.reactivex.Single
import javax.inject.Inject

class MessagesDataRepository @Inject constructor(
    private val factory: MessagesDataStoreFactory,
    private val mapper: AttachmentMapper
) : MessagesRepository {
    override suspend fun uploadFiles(token: String, attachment: Attachment): Single<String> {
        return factory.retrieveRemoteDataStore().uploadFiles(token, mapper.mapToEntity(attachment))
    }

}
