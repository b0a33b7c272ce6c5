/*
 * Fills a MessagesViewModel's repository field after construction: injectMembers asks the provider
 * for a repository on each call and assigns it through injectRepository, which can also be called
 * directly with a ready repository.
 */
package com.melmeza.vip.domain.messages;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessagesViewModel_MembersInjector implements MembersInjector<MessagesViewModel> {
  private final Provider<MessagesRepository> repositoryProvider;

  public MessagesViewModel_MembersInjector(Provider<MessagesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<MessagesViewModel> create(
      Provider<MessagesRepository> repositoryProvider) {
    return new MessagesViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(MessagesViewModel instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(MessagesViewModel instance, MessagesRepository repository) {
    // Direct field assignment requires repository to be visible from this package, not private.
    instance.repository = repository;
  }
}
