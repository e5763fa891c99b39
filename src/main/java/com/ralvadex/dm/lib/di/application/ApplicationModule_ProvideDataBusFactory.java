/*
 * Adapts ApplicationModule.provideDataBus to the Factory interface. Each get asks the module
 * again, and caching is left to the provider that wraps it.
 */
package com.ralvadex.dm.lib.di.application;

import com.ralvadex.dm.lib.busses.DataBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideDataBusFactory implements Factory<DataBus> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideDataBusFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public DataBus get() {
    // A null bus from the module raises a NullPointerException with this message instead of
    // reaching consumers.
    return Preconditions.checkNotNull(module.provideDataBus(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DataBus> create(ApplicationModule module) {
    return new ApplicationModule_ProvideDataBusFactory(module);
  }

  /**
   * Proxies {@link ApplicationModule#provideDataBus()}.
   */
  public static DataBus proxyProvideDataBus(ApplicationModule instance) {
    return instance.provideDataBus();
  }
}
