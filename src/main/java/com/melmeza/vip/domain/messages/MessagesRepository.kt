package com.melmeza.vip.domain.messages

import com.melmeza.vip.domain.messages.models.Attachment
import io.reactivex.Single

/**
 * Uploads an attachment; the Single emits the upload's result as JSON.
 */
interface MessagesRepository {
    suspend fun uploadFiles(
        token: String,
        attachment: Attachment
    ): Single<String>
}
