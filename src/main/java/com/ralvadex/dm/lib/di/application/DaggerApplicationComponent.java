/*
 * Implements ApplicationComponent by wiring one provider per binding from ApplicationModule at
 * construction time, then answering each accessor from its provider. Scoped bindings are wrapped
 * in DoubleCheck: the first get runs the module method, and later calls return the cached object.
 * The Context and Application providers are not wrapped, but the module returns its single
 * Application field anyway. Instances are created only through Builder, which demands an
 * ApplicationModule.
 */
package com.ralvadex.dm.lib.di.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.busses.DataBus;
import com.ralvadex.dm.lib.interactors.TelematicsInteractor;
import com.ralvadex.dm.lib.network.DmApi;
import com.ralvadex.dm.lib.repositories.AppRepository;
import com.ralvadex.dm.lib.repositories.DealersRepository;
import com.ralvadex.dm.lib.stores.dealers.DealersStore;
import com.ralvadex.dm.lib.stores.news.NewsStore;
import com.ralvadex.dm.lib.stores.user.UserStore;

import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Every provider is assigned once in initialize and never changed afterwards; together they are
   * the component's only state.
   */
  private Provider<Context> provideContextProvider;

  private Provider<Application> provideApplicationProvider;

  private Provider<DataBus> provideDataBusProvider;

  private Provider<DmApi> provideDmApiProvider;

  private Provider<AppRepository> provideAppRepositoryProvider;

  private Provider<DealersRepository> provideDealersRepositoryProvider;

  private Provider<DealersStore> provideDealersStoreProvider;

  private Provider<NewsStore> provideNewsStoreProvider;

  private Provider<UserStore> provideUserStoreProvider;

  private Provider<TelematicsInteractor> provideTelematicSettingsInteractorProvider;

  private Provider<SharedPreferences> getSharedPreferencesProvider;

  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Providers are created in dependency order. A factory captures the provider reference it is
    // given, so a dependency's field must be assigned before the factory that needs it is built.
    this.provideContextProvider = ApplicationModule_ProvideContextFactory.create(builder.applicationModule);

    this.provideApplicationProvider = ApplicationModule_ProvideApplicationFactory.create(builder.applicationModule);

    this.provideDataBusProvider = DoubleCheck.provider(ApplicationModule_ProvideDataBusFactory.create(builder.applicationModule));

    this.provideDmApiProvider = DoubleCheck.provider(ApplicationModule_ProvideDmApiFactory.create(builder.applicationModule));

    // Receives provideDmApiProvider, which is assigned above. If this line ran first, the factory
    // would hold null and fail on its first get.
    this.provideAppRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvideAppRepositoryFactory.create(builder.applicationModule, provideDmApiProvider));

    this.provideDealersRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvideDealersRepositoryFactory.create(builder.applicationModule));

    // Depends on the cached DataBus and DealersRepository providers, so the store's arguments are
    // the same objects returned by provideDataBus and provideDealersRepository.
    this.provideDealersStoreProvider = DoubleCheck.provider(ApplicationModule_ProvideDealersStoreFactory.create(builder.applicationModule, provideDataBusProvider, provideDealersRepositoryProvider));

    this.provideNewsStoreProvider = DoubleCheck.provider(ApplicationModule_ProvideNewsStoreFactory.create(builder.applicationModule));

    this.provideUserStoreProvider = DoubleCheck.provider(ApplicationModule_ProvideUserStoreFactory.create(builder.applicationModule));

    this.provideTelematicSettingsInteractorProvider = DoubleCheck.provider(ApplicationModule_ProvideTelematicSettingsInteractorFactory.create(builder.applicationModule));

    this.getSharedPreferencesProvider = DoubleCheck.provider(ApplicationModule_GetSharedPreferencesFactory.create(builder.applicationModule));
  }

  @Override
  public void inject(DmApplication dmApplication) {
    // Performs no field injection on the application instance.
    MembersInjectors.<DmApplication>noOp().injectMembers(dmApplication);
  }

  @Override
  public Context getContext() {
    // Not cached, but each call returns the module's single Application instance.
    return provideContextProvider.get();
  }

  @Override
  public Application getApplication() {
    return provideApplicationProvider.get();
  }

  @Override
  public DataBus provideDataBus() {
    return provideDataBusProvider.get();
  }

  @Override
  public AppRepository provideAppRepository() {
    return provideAppRepositoryProvider.get();
  }

  @Override
  public DealersRepository provideDealersRepository() {
    return provideDealersRepositoryProvider.get();
  }

  @Override
  public DealersStore provideDealersStore() {
    return provideDealersStoreProvider.get();
  }

  @Override
  public NewsStore provideNewsStore() {
    return provideNewsStoreProvider.get();
  }

  @Override
  public UserStore provideUserStore() {
    return provideUserStoreProvider.get();
  }

  @Override
  public TelematicsInteractor provideInteractor() {
    // The interface names this accessor provideInteractor, while its binding comes from the
    // module's provideTelematicSettingsInteractor.
    return provideTelematicSettingsInteractorProvider.get();
  }

  @Override
  public SharedPreferences getSharedPreferences() {
    return getSharedPreferencesProvider.get();
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {
    }

    /**
     * Checks that the module was supplied, since every factory in initialize reads
     * builder.applicationModule; without it the build fails here with IllegalStateException.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // A null module is rejected immediately with NullPointerException, so build sees either a
      // set module or none.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }
}
