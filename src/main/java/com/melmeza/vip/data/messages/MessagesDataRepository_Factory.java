/*
 * Dagger factory that builds a MessagesDataRepository from a MessagesDataStoreFactory and an
 * AttachmentMapper, each taken from its own Provider when get runs. Every get call asks both
 * providers again and passes their results to newInstance, which constructs a new repository each
 * time.
 */
package com.melmeza.vip.data.messages;

import com.melmeza.vip.data.messages.mapper.AttachmentMapper;
import com.melmeza.vip.data.messages.source.MessagesDataStoreFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessagesDataRepository_Factory implements Factory<MessagesDataRepository> {
  private final Provider<MessagesDataStoreFactory> factoryProvider;

  private final Provider<AttachmentMapper> mapperProvider;

  public MessagesDataRepository_Factory(Provider<MessagesDataStoreFactory> factoryProvider,
      Provider<AttachmentMapper> mapperProvider) {
    this.factoryProvider = factoryProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public MessagesDataRepository get() {
    // Provider order must match the repository constructor's parameters: store factory first,
    // mapper second.
    return newInstance(factoryProvider.get(), mapperProvider.get());
  }

  public static MessagesDataRepository_Factory create(
      Provider<MessagesDataStoreFactory> factoryProvider, Provider<AttachmentMapper> mapperProvider) {
    return new MessagesDataRepository_Factory(factoryProvider, mapperProvider);
  }

  public static MessagesDataRepository newInstance(MessagesDataStoreFactory factory,
      AttachmentMapper mapper) {
    return new MessagesDataRepository(factory, mapper);
  }
}
