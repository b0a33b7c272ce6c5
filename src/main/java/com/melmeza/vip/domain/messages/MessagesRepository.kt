package com.melmeza.vip.domain.messages

import com.melmeza.vip.domain.messages.models.Attachment
import io.reactivex.Single

/**
 * The nullable Single is returned from a suspend call.
 */
interface MessagesRepository {
    suspend fun uploadFiles(
        token: String,
        attachment: Attachment
    ): Single<String>?
}
