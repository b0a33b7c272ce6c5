package com.melmeza.vip.remote.models

/**
 * The answer to request-upload-url: where to PUT the file, and what to hand the page once it is
 * there.
 */
class PresignedUploadUrlResponse(
    val presignedUploadUrl: String?,
    val metaData: MmsUploadMetaData?
)
