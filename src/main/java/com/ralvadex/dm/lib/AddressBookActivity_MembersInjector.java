/*
 * Puts a DealersStore into the dealersStore field of an AddressBookActivity. The constructor and
 * create() only keep the provider, and each injectMembers call asks it for a value.
 */
package com.ralvadex.dm.lib;

import com.ralvadex.dm.lib.stores.dealers.DealersStore;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets AddressBookActivity.dealersStore from the provider, calling get() anew for each
 * injection.
 */
public final class AddressBookActivity_MembersInjector implements MembersInjector<AddressBookActivity> {
  private final Provider<DealersStore> dealersStoreProvider;

  public AddressBookActivity_MembersInjector(Provider<DealersStore> dealersStoreProvider) {
    this.dealersStoreProvider = dealersStoreProvider;
  }

  public static MembersInjector<AddressBookActivity> create(Provider<DealersStore> dealersStoreProvider) {
    return new AddressBookActivity_MembersInjector(dealersStoreProvider);
  }

  @Override
  public void injectMembers(AddressBookActivity instance) {
    // A null target fails here, before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dealersStore = dealersStoreProvider.get();
  }
}
