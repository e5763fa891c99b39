/*
 * Fills the dealersStore field of a DealerInfoFragment from a Provider, asking the provider for a
 * value on each injection. injectMembers throws NullPointerException for a null fragment, while
 * the static injectDealersStore sets the field without that check.
 */
package com.ralvadex.dm.lib.fragments;

import com.ralvadex.dm.lib.stores.dealers.DealersStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DealerInfoFragment_MembersInjector implements MembersInjector<DealerInfoFragment> {
  private final Provider<DealersStore> dealersStoreProvider;

  public DealerInfoFragment_MembersInjector(Provider<DealersStore> dealersStoreProvider) {
    this.dealersStoreProvider = dealersStoreProvider;
  }

  public static MembersInjector<DealerInfoFragment> create(
      Provider<DealersStore> dealersStoreProvider) {
    return new DealerInfoFragment_MembersInjector(dealersStoreProvider);
  }

  @Override
  public void injectMembers(DealerInfoFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dealersStore = dealersStoreProvider.get();
  }

  public static void injectDealersStore(DealerInfoFragment instance,
      Provider<DealersStore> dealersStoreProvider) {
    instance.dealersStore = dealersStoreProvider.get();
  }
}
