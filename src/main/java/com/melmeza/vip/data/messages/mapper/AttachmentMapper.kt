/*
 * Copies the three attachment fields one-to-one in both directions; the AttachmentEntity built by
 * mapToEntity holds the same byte array, not a copy.
 */
package com.melmeza.vip.data.messages.mapper

import com.melmeza.vip.data.messages.model.AttachmentEntity
import com.melmeza.vip.domain.messages.models.Attachment
import javax.inject.Inject

class AttachmentMapper @Inject constructor() : Mapper<AttachmentEntity, Attachment> {
    override fun mapFromEntity(type: AttachmentEntity): Attachment {
        return Attachment(type.contentType, type.fileName, type.file)
    }

    override fun mapToEntity(type: Attachment): AttachmentEntity {
        return AttachmentEntity(type.contentType, type.fileName, type.file)
    }
}
