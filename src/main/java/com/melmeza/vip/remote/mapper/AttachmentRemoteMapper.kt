package com.melmeza.vip.remote.mapper

import com.melmeza.vip.data.messages.model.AttachmentEntity
import com.melmeza.vip.remote.models.Attachment
import javax.inject.Inject

/**
 * Turns the data layer's attachment into the one the upload sends; the bytes are passed on, not
 * copied.
 */
class AttachmentRemoteMapper @Inject constructor() {
    fun mapFromEntityToRemote(entity: AttachmentEntity): Attachment {
        return Attachment(entity.contentType, entity.fileName, entity.file)
    }
}
