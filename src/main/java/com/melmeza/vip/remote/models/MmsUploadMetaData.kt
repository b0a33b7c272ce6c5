package com.melmeza.vip.remote.models

/**
 * The uploaded file as the server describes it; MmsUploadImpl hands it to the texting page as JSON.
 */
class MmsUploadMetaData(
    val fileName: String?,
    val fileSize: Int?,
    val mediaUrl: String?
)
