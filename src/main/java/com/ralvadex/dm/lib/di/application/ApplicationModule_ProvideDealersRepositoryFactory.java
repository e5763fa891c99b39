/*
 * Adapts ApplicationModule.provideDealersRepository, which returns the repository held by
 * DmApplication, to a Provider the component can cache.
 */
package com.ralvadex.dm.lib.di.application;

import com.ralvadex.dm.lib.repositories.DealersRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideDealersRepositoryFactory implements Factory<DealersRepository> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideDealersRepositoryFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public DealersRepository get() {
    // Throws a NullPointerException with this message if the module returns null, so a missing
    // repository surfaces at lookup time.
    return Preconditions.checkNotNull(module.provideDealersRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DealersRepository> create(ApplicationModule module) {
    return new ApplicationModule_ProvideDealersRepositoryFactory(module);
  }

  /**
   * Proxies {@link ApplicationModule#provideDealersRepository()}.
   */
  public static DealersRepository proxyProvideDealersRepository(ApplicationModule instance) {
    // Bypasses the null check that get applies.
    return instance.provideDealersRepository();
  }
}
