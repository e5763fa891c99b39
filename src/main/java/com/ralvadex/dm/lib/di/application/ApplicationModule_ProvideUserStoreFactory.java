/*
 * Exposes ApplicationModule.provideUserStore, which returns UserStore's shared instance, through
 * the Factory interface so the component can cache it behind a Singleton-scoped provider.
 */
package com.ralvadex.dm.lib.di.application;

import com.ralvadex.dm.lib.stores.user.UserStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideUserStoreFactory implements Factory<UserStore> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideUserStoreFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public UserStore get() {
    // Rejects a null store with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(module.provideUserStore(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserStore> create(ApplicationModule module) {
    return new ApplicationModule_ProvideUserStoreFactory(module);
  }

  /**
   * Proxies {@link ApplicationModule#provideUserStore()}.
   */
  public static UserStore proxyProvideUserStore(ApplicationModule instance) {
    // Calls the module with no null check.
    return instance.provideUserStore();
  }
}
