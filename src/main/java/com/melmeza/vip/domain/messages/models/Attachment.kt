/*
 * Holds an attachment's content type, file name and raw bytes as a value type whose equality uses
 * all three fields.
 */
package com.melmeza.vip.domain.messages.models

data class Attachment(
    val contentType: String,
    val fileName: String,
    val file: ByteArray
) {
    // Compares the file bytes by content rather than by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Attachment

        if (contentType != other.contentType) return false
        if (fileName != other.fileName) return false
        if (!file.contentEquals(other.file)) return false

        return true
    }

    /**
     * Mixes the same three fields that equals checks, using contentHashCode so equal byte arrays
     * give equal hashes.
     */
    override fun hashCode(): Int {
        var result = contentType.hashCode()
        result = 31 * result + fileName.hashCode()
        result = 31 * result + file.contentHashCode()
        return result
    }
}
