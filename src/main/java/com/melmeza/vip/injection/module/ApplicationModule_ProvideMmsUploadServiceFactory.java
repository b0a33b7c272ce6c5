/*
 * Adapts ApplicationModule.provideMmsUploadService, which takes no dependencies, to a Dagger
 * Factory. Each get() calls the module afresh, and checkNotNullFromProvides throws
 * NullPointerException if the module returns null.
 */
package com.melmeza.vip.injection.module;

import com.melmeza.vip.remote.PresignedUploadUrlService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApplicationModule_ProvideMmsUploadServiceFactory implements Factory<PresignedUploadUrlService> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideMmsUploadServiceFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public PresignedUploadUrlService get() {
    return provideMmsUploadService(module);
  }

  public static ApplicationModule_ProvideMmsUploadServiceFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideMmsUploadServiceFactory(module);
  }

  public static PresignedUploadUrlService provideMmsUploadService(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideMmsUploadService());
  }
}
