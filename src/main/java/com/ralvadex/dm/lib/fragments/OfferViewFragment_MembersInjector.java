/*
 * Dagger members injector that fills OfferViewFragment's newsStore field from the NewsStore
 * Provider passed to create or the constructor.
 */
package com.ralvadex.dm.lib.fragments;

import com.ralvadex.dm.lib.stores.news.NewsStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OfferViewFragment_MembersInjector implements MembersInjector<OfferViewFragment> {
  private final Provider<NewsStore> newsStoreProvider;

  public OfferViewFragment_MembersInjector(Provider<NewsStore> newsStoreProvider) {
    this.newsStoreProvider = newsStoreProvider;
  }

  public static MembersInjector<OfferViewFragment> create(Provider<NewsStore> newsStoreProvider) {
      return new OfferViewFragment_MembersInjector(newsStoreProvider);
  }

  @Override
  public void injectMembers(OfferViewFragment instance) {
    // Only injectMembers checks for a null fragment; the static injectNewsStore writes the field
    // directly.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection requests its own value from the provider, so the binding decides whether
    // fragments share a NewsStore instance.
    instance.newsStore = newsStoreProvider.get();
  }

  public static void injectNewsStore(OfferViewFragment instance, Provider<NewsStore> newsStoreProvider) {
    instance.newsStore = newsStoreProvider.get();
  }
}
