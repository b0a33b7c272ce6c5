/*
 * Dagger factory that builds a MessagesDataStoreFactory around a MessagesRemoteDataStore taken
 * from a Provider. create wraps the provider, and each get resolves it and constructs a new store
 * factory through newInstance.
 */
package com.melmeza.vip.data.messages.source;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessagesDataStoreFactory_Factory implements Factory<MessagesDataStoreFactory> {
  private final Provider<MessagesRemoteDataStore> messagesRemoteDataStoreProvider;

  public MessagesDataStoreFactory_Factory(
      Provider<MessagesRemoteDataStore> messagesRemoteDataStoreProvider) {
    this.messagesRemoteDataStoreProvider = messagesRemoteDataStoreProvider;
  }

  @Override
  public MessagesDataStoreFactory get() {
    // The provider is resolved inside get, not in the constructor, so the remote store is
    // requested only when a store factory is actually built.
    return newInstance(messagesRemoteDataStoreProvider.get());
  }

  public static MessagesDataStoreFactory_Factory create(
      Provider<MessagesRemoteDataStore> messagesRemoteDataStoreProvider) {
    return new MessagesDataStoreFactory_Factory(messagesRemoteDataStoreProvider);
  }

  public static MessagesDataStoreFactory newInstance(
      MessagesRemoteDataStore messagesRemoteDataStore) {
    return new MessagesDataStoreFactory(messagesRemoteDataStore);
  }
}
