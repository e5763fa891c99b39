/*
 * Wraps ApplicationModule.provideDmApi, which returns the API client held by the running
 * DmApplication, as a Provider. The component caches the result, so the AppRepository binding
 * receives one shared client.
 */
package com.ralvadex.dm.lib.di.application;

import com.ralvadex.dm.lib.network.DmApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideDmApiFactory implements Factory<DmApi> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideDmApiFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public DmApi get() {
    // A null client causes a NullPointerException here.
    return Preconditions.checkNotNull(module.provideDmApi(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DmApi> create(ApplicationModule module) {
    return new ApplicationModule_ProvideDmApiFactory(module);
  }

  /**
   * Proxies {@link ApplicationModule#provideDmApi()}.
   */
  public static DmApi proxyProvideDmApi(ApplicationModule instance) {
    // Returns the module's value unchecked.
    return instance.provideDmApi();
  }
}
