/*
 * Dagger factory that produces the BaseActivity binding by asking an ActivityModule on every get
 * call and rejecting a null result.
 */
package com.ralvadex.dm.lib.di.activities;

import com.ralvadex.dm.lib.BaseActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideBaseActivityFactory implements Factory<BaseActivity> {
  private final ActivityModule module;

  public ActivityModule_ProvideBaseActivityFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public BaseActivity get() {
    // Preconditions.checkNotNull throws a NullPointerException with this message when the module
    // returns null.
    return Preconditions.checkNotNull(
        module.provideBaseActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BaseActivity> create(ActivityModule module) {
    return new ActivityModule_ProvideBaseActivityFactory(module);
  }

  /** Proxies {@link ActivityModule#provideBaseActivity()}. */
  public static BaseActivity proxyProvideBaseActivity(ActivityModule instance) {
    // Unlike get, this proxy returns the module's value without any null check.
    return instance.provideBaseActivity();
  }
}
