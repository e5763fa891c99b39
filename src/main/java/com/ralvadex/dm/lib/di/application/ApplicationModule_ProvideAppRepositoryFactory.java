/*
 * Builds a Provider for AppRepository by resolving a DmApi from its own provider and passing it to
 * ApplicationModule.provideAppRepository. The component wraps this factory in a caching provider.
 */
package com.ralvadex.dm.lib.di.application;

import com.ralvadex.dm.lib.network.DmApi;
import com.ralvadex.dm.lib.repositories.AppRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideAppRepositoryFactory implements Factory<AppRepository> {
  private final ApplicationModule module;
  /**
   * The component passes in its cached DmApi provider, so every get sees the same DmApi instance.
   */
  private final Provider<DmApi> dmApiProvider;

  public ApplicationModule_ProvideAppRepositoryFactory(ApplicationModule module, Provider<DmApi> dmApiProvider) {
    this.module = module;
    this.dmApiProvider = dmApiProvider;
  }

  @Override
  public AppRepository get() {
    // Resolves DmApi first on each call, then rejects a null repository with a
    // NullPointerException.
    return Preconditions.checkNotNull(module.provideAppRepository(dmApiProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppRepository> create(ApplicationModule module, Provider<DmApi> dmApiProvider) {
    return new ApplicationModule_ProvideAppRepositoryFactory(module, dmApiProvider);
  }

  /**
   * Proxies {@link ApplicationModule#provideAppRepository(DmApi)}.
   */
  public static AppRepository proxyProvideAppRepository(ApplicationModule instance, DmApi dmApi) {
    // Takes the DmApi as an argument and applies no null check.
    return instance.provideAppRepository(dmApi);
  }
}
