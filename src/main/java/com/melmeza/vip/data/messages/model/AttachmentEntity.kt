/*
 * Holds an attachment's content type, file name and raw bytes for the data layer. equals and
 * hashCode are overridden because a data class would otherwise compare the ByteArray by reference.
 */
package com.melmeza.vip.data.messages.model

data class AttachmentEntity(
    val contentType: String,
    val fileName: String,
    val file: ByteArray
) {
    // Compares the file by content rather than by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AttachmentEntity

        if (contentType != other.contentType) return false
        if (fileName != other.fileName) return false
        if (!file.contentEquals(other.file)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = contentType.hashCode()
        result = 31 * result + fileName.hashCode()
        // contentHashCode matches contentEquals, so equal entities hash alike in sets and maps.
        result = 31 * result + file.contentHashCode()
        return result
    }
}
