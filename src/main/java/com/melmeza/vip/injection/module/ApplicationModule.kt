/*
 * Dagger module that wires the messages stack. One PresignedUploadUrlService feeds MmsUploadImpl,
 * which serves as MessagesRemote. MessagesDataRepository pairs the injected
 * MessagesDataStoreFactory with a new AttachmentMapper. Every provider is @PerApplication, so each
 * component builds and caches one instance of each.
 */
package com.melmeza.vip.injection.module

import com.melmeza.vip.data.messages.MessagesDataRepository
import com.melmeza.vip.data.messages.mapper.AttachmentMapper
import com.melmeza.vip.data.messages.repository.MessagesRemote
import com.melmeza.vip.data.messages.source.MessagesDataStoreFactory
import com.melmeza.vip.domain.messages.MessagesRepository
import com.melmeza.vip.injection.scopes.PerApplication
import com.melmeza.vip.remote.MmsUploadImpl
import com.melmeza.vip.remote.PresignedUploadUrlService
import com.melmeza.vip.remote.PresignedUploadUrlServiceFactory
import com.melmeza.vip.remote.mapper.AttachmentRemoteMapper
import dagger.Module
import dagger.Provides

@Module
class ApplicationModule {

    @PerApplication
    @Provides
    fun provideMessagesRepository(factory: MessagesDataStoreFactory): MessagesRepository {
        return MessagesDataRepository(factory, AttachmentMapper())
    }

    @PerApplication
    @Provides
    fun provideMessageRemote(presignedUploadUrlService: PresignedUploadUrlService): MessagesRemote {
        // MmsUploadImpl also has an @Inject constructor, but this provider is what binds it to the
        // MessagesRemote interface.
        return MmsUploadImpl(presignedUploadUrlService, AttachmentRemoteMapper())
    }

    @PerApplication
    @Provides
    fun provideMmsUploadService(): PresignedUploadUrlService {
        // Passing false selects HttpLoggingInterceptor.Level.NONE, so no requests or bodies are
        // logged.
        return PresignedUploadUrlServiceFactory.makeMmsUploadService(false)
    }
}
