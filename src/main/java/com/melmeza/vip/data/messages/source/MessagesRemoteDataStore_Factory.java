/*
 * Dagger factory that builds a MessagesRemoteDataStore from a MessagesRemote supplied by a
 * Provider; each get call resolves the provider and constructs a new store.
 */
package com.melmeza.vip.data.messages.source;

import com.melmeza.vip.data.messages.repository.MessagesRemote;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessagesRemoteDataStore_Factory implements Factory<MessagesRemoteDataStore> {
  private final Provider<MessagesRemote> messagesRemoteProvider;

  public MessagesRemoteDataStore_Factory(Provider<MessagesRemote> messagesRemoteProvider) {
    this.messagesRemoteProvider = messagesRemoteProvider;
  }

  @Override
  public MessagesRemoteDataStore get() {
    return newInstance(messagesRemoteProvider.get());
  }

  public static MessagesRemoteDataStore_Factory create(
      Provider<MessagesRemote> messagesRemoteProvider) {
    return new MessagesRemoteDataStore_Factory(messagesRemoteProvider);
  }

  /**
   * Static entry point that skips providers, for callers that already hold a MessagesRemote.
   */
  public static MessagesRemoteDataStore newInstance(MessagesRemote messagesRemote) {
    return new MessagesRemoteDataStore(messagesRemote);
  }
}
