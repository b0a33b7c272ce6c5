/*
 * Adapts ApplicationModule.provideMessageRemote to a Dagger Factory. Each get() takes a
 * PresignedUploadUrlService from the held provider and passes it to the module. The static helper
 * wraps the result in checkNotNullFromProvides, which throws NullPointerException if the module
 * returns null.
 */
package com.melmeza.vip.injection.module;

import com.melmeza.vip.data.messages.repository.MessagesRemote;
import com.melmeza.vip.remote.PresignedUploadUrlService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApplicationModule_ProvideMessageRemoteFactory implements Factory<MessagesRemote> {
  private final ApplicationModule module;

  private final Provider<PresignedUploadUrlService> presignedUploadUrlServiceProvider;

  public ApplicationModule_ProvideMessageRemoteFactory(ApplicationModule module,
      Provider<PresignedUploadUrlService> presignedUploadUrlServiceProvider) {
    this.module = module;
    this.presignedUploadUrlServiceProvider = presignedUploadUrlServiceProvider;
  }

  @Override
  public MessagesRemote get() {
    // This class does no caching, so every get() calls the module again.
    // DaggerApplicationComponent wraps it in DoubleCheck to keep a single instance.
    return provideMessageRemote(module, presignedUploadUrlServiceProvider.get());
  }

  public static ApplicationModule_ProvideMessageRemoteFactory create(ApplicationModule module,
      Provider<PresignedUploadUrlService> presignedUploadUrlServiceProvider) {
    return new ApplicationModule_ProvideMessageRemoteFactory(module, presignedUploadUrlServiceProvider);
  }

  public static MessagesRemote provideMessageRemote(ApplicationModule instance,
      PresignedUploadUrlService presignedUploadUrlService) {
    return Preconditions.checkNotNullFromProvides(instance.provideMessageRemote(presignedUploadUrlService));
  }
}
