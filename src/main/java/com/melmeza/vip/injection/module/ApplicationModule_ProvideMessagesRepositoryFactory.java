/*
 * Adapts ApplicationModule.provideMessagesRepository to a Dagger Factory. Each get() resolves a
 * MessagesDataStoreFactory from the held provider and hands it to the module. The static helper
 * rejects a null result with NullPointerException through checkNotNullFromProvides.
 */
package com.melmeza.vip.injection.module;

import com.melmeza.vip.data.messages.source.MessagesDataStoreFactory;
import com.melmeza.vip.domain.messages.MessagesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApplicationModule_ProvideMessagesRepositoryFactory implements Factory<MessagesRepository> {
  private final ApplicationModule module;

  private final Provider<MessagesDataStoreFactory> factoryProvider;

  public ApplicationModule_ProvideMessagesRepositoryFactory(ApplicationModule module,
      Provider<MessagesDataStoreFactory> factoryProvider) {
    this.module = module;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public MessagesRepository get() {
    // The data store factory is pulled on every call. Sharing one instance depends on the provider
    // passed to create(), which is memoized in DaggerApplicationComponent.
    return provideMessagesRepository(module, factoryProvider.get());
  }

  public static ApplicationModule_ProvideMessagesRepositoryFactory create(
      ApplicationModule module, Provider<MessagesDataStoreFactory> factoryProvider) {
    return new ApplicationModule_ProvideMessagesRepositoryFactory(module, factoryProvider);
  }

  public static MessagesRepository provideMessagesRepository(ApplicationModule instance,
      MessagesDataStoreFactory factory) {
    return Preconditions.checkNotNullFromProvides(instance.provideMessagesRepository(factory));
  }
}
