/*
 * Exposes ApplicationModule.provideNewsStore, which returns NewsStore's shared instance, through
 * the Factory interface so the component can cache it behind a Singleton-scoped provider.
 */
package com.ralvadex.dm.lib.di.application;

import com.ralvadex.dm.lib.stores.news.NewsStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideNewsStoreFactory implements Factory<NewsStore> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideNewsStoreFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public NewsStore get() {
    // Rejects a null store with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(module.provideNewsStore(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NewsStore> create(ApplicationModule module) {
    return new ApplicationModule_ProvideNewsStoreFactory(module);
  }

  /**
   * Proxies {@link ApplicationModule#provideNewsStore()}.
   */
  public static NewsStore proxyProvideNewsStore(ApplicationModule instance) {
    // Calls the module with no null check.
    return instance.provideNewsStore();
  }
}
