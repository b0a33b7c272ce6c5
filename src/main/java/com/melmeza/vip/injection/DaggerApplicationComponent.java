/*
 * Builds the app's dependency graph. builder() returns a Builder that must be given a non-null
 * Application before build(), which pairs it with a new ApplicationModule inside
 * ApplicationComponentImpl. The implementation wires every provider in one nested expression, from
 * the upload service up to the messages repository. Calling inject() on a MessagesViewModel sets
 * its repository from that graph.
 */
package com.melmeza.vip.injection;

import android.app.Application;

import com.melmeza.vip.app.VipApp;
import com.melmeza.vip.data.messages.repository.MessagesRemote;
import com.melmeza.vip.data.messages.source.MessagesDataStoreFactory;
import com.melmeza.vip.data.messages.source.MessagesDataStoreFactory_Factory;
import com.melmeza.vip.data.messages.source.MessagesRemoteDataStore;
import com.melmeza.vip.data.messages.source.MessagesRemoteDataStore_Factory;
import com.melmeza.vip.domain.messages.MessagesRepository;
import com.melmeza.vip.domain.messages.MessagesViewModel;
import com.melmeza.vip.domain.messages.MessagesViewModel_MembersInjector;
import com.melmeza.vip.injection.module.ApplicationModule;
import com.melmeza.vip.injection.module.ApplicationModule_ProvideMessageRemoteFactory;
import com.melmeza.vip.injection.module.ApplicationModule_ProvideMessagesRepositoryFactory;
import com.melmeza.vip.injection.module.ApplicationModule_ProvideMmsUploadServiceFactory;
import com.melmeza.vip.remote.PresignedUploadUrlService;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerApplicationComponent {
  private DaggerApplicationComponent() {
  }

  // Each call returns a fresh Builder, and each build() makes an independent graph with its own
  // single instances.
  public static ApplicationComponent.Builder builder() {
    return new Builder();
  }

  private static final class Builder implements ApplicationComponent.Builder {
    private Application application;

    @Override
    public Builder application(Application application) {
      // checkNotNull throws NullPointerException here, so a null Application fails at this call
      // rather than later.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public ApplicationComponent build() {
      // Throws IllegalStateException if application() was never called before build().
      Preconditions.checkBuilderRequirement(application, Application.class);
      return new ApplicationComponentImpl(new ApplicationModule(), application);
    }
  }

  private static final class ApplicationComponentImpl implements ApplicationComponent {
    private final ApplicationComponentImpl applicationComponentImpl = this;

    private Provider<MessagesRemote> provideMessageRemoteProvider;

    private Provider<MessagesRepository> provideMessagesRepositoryProvider;

    private Provider<MessagesRemoteDataStore> messagesRemoteDataStoreProvider;

    private Provider<PresignedUploadUrlService> provideMmsUploadServiceProvider;

    private Provider<MessagesDataStoreFactory> messagesDataStoreFactoryProvider;

    private ApplicationComponentImpl(ApplicationModule applicationModuleParam,
        Application applicationParam) {

      initialize(applicationModuleParam, applicationParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationModule applicationModuleParam,
        final Application applicationParam) {
      // The expression runs innermost first: upload service, message remote, remote data store,
      // data store factory, then repository. Each field is assigned inside the argument, so it is
      // set before the outer factory captures it. DoubleCheck.provider memoizes, so nothing is
      // built until the first get(), and later calls return that same object. The remote data
      // store provider is not wrapped, but the memoized data store factory reads it only once.
      this.provideMessagesRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvideMessagesRepositoryFactory.create(applicationModuleParam, messagesDataStoreFactoryProvider = DoubleCheck.provider(MessagesDataStoreFactory_Factory.create(messagesRemoteDataStoreProvider = MessagesRemoteDataStore_Factory.create(provideMessageRemoteProvider = DoubleCheck.provider(ApplicationModule_ProvideMessageRemoteFactory.create(applicationModuleParam, provideMmsUploadServiceProvider = DoubleCheck.provider(ApplicationModule_ProvideMmsUploadServiceFactory.create(applicationModuleParam)))))))));

    }

    @Override
    public void inject(VipApp vipApp) {

    }

    @Override
    public void inject(MessagesViewModel messagesViewModel) {
      injectMessagesViewModel(messagesViewModel);

    }

    private MessagesViewModel injectMessagesViewModel(MessagesViewModel instance) {
      // get() on the memoized provider means every injected view model shares one repository
      // instance.
      MessagesViewModel_MembersInjector.injectRepository(instance, provideMessagesRepositoryProvider.get());
      return instance;
    }
  }
}
