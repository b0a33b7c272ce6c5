package com.melmeza.vip.remote.models

/**
 * The file as MmsUploadImpl sends it: its MIME type, name and bytes.
 */
class Attachment(
    val contentType: String,
    val fileName: String,
    val file: ByteArray
)
