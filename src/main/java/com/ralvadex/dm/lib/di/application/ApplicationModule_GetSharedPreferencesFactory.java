/*
 * Wraps ApplicationModule.getSharedPreferences as a Provider so the component can call it lazily
 * and cache the result.
 */
package com.ralvadex.dm.lib.di.application;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_GetSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final ApplicationModule module;

  public ApplicationModule_GetSharedPreferencesFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    // If the module returns null, this fails fast with a NullPointerException carrying this
    // message, since the binding is not nullable.
    return Preconditions.checkNotNull(module.getSharedPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(ApplicationModule module) {
    return new ApplicationModule_GetSharedPreferencesFactory(module);
  }

  /**
   * Proxies {@link ApplicationModule#getSharedPreferences()}.
   */
  public static SharedPreferences proxyGetSharedPreferences(ApplicationModule instance) {
    // Calls the module directly, skipping the null check done by get.
    return instance.getSharedPreferences();
  }
}
