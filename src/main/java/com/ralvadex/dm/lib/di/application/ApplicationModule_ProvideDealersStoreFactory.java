/*
 * Produces the DealersStore binding by first resolving a DataBus and a DealersRepository from
 * their providers, then calling ApplicationModule.provideDealersStore with both. The component
 * passes in its cached providers, so those two dependencies are the same instances handed out
 * elsewhere in the graph.
 */
package com.ralvadex.dm.lib.di.application;

import com.ralvadex.dm.lib.busses.DataBus;
import com.ralvadex.dm.lib.repositories.DealersRepository;
import com.ralvadex.dm.lib.stores.dealers.DealersStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideDealersStoreFactory implements Factory<DealersStore> {
  private final ApplicationModule module;
  private final Provider<DataBus> dataBusProvider;
  private final Provider<DealersRepository> dealersRepositoryProvider;

  public ApplicationModule_ProvideDealersStoreFactory(ApplicationModule module, Provider<DataBus> dataBusProvider, Provider<DealersRepository> dealersRepositoryProvider) {
    this.module = module;
    this.dataBusProvider = dataBusProvider;
    this.dealersRepositoryProvider = dealersRepositoryProvider;
  }

  @Override
  public DealersStore get() {
    // Java evaluates arguments left to right, so the bus is obtained before the repository. If
    // either provider throws, the call stops before the module runs, and a null store raises a
    // NullPointerException.
    return Preconditions.checkNotNull(module.provideDealersStore(dataBusProvider.get(), dealersRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DealersStore> create(ApplicationModule module, Provider<DataBus> dataBusProvider, Provider<DealersRepository> dealersRepositoryProvider) {
    return new ApplicationModule_ProvideDealersStoreFactory(module, dataBusProvider, dealersRepositoryProvider);
  }

  /**
   * Proxies {@link ApplicationModule#provideDealersStore(DataBus,DealersRepository)}.
   */
  public static DealersStore proxyProvideDealersStore(ApplicationModule instance, DataBus dataBus, DealersRepository dealersRepository) {
    // Passes caller-supplied dependencies straight through with no null check.
    return instance.provideDealersStore(dataBus, dealersRepository);
  }
}
