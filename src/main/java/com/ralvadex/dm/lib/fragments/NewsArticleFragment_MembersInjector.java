/*
 * Dagger members injector that sets NewsArticleFragment's newsStore field from the NewsStore
 * Provider it was created with.
 */
package com.ralvadex.dm.lib.fragments;

import com.ralvadex.dm.lib.stores.news.NewsStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewsArticleFragment_MembersInjector implements MembersInjector<NewsArticleFragment> {
  private final Provider<NewsStore> newsStoreProvider;

  public NewsArticleFragment_MembersInjector(Provider<NewsStore> newsStoreProvider) {
    this.newsStoreProvider = newsStoreProvider;
  }

  public static MembersInjector<NewsArticleFragment> create(Provider<NewsStore> newsStoreProvider) {
      return new NewsArticleFragment_MembersInjector(newsStoreProvider);
  }

  @Override
  public void injectMembers(NewsArticleFragment instance) {
    // injectMembers rejects a null fragment explicitly, while the static injectNewsStore has no
    // such check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() once per injection; whether the same NewsStore is returned each time depends on
    // how the provider is bound.
    instance.newsStore = newsStoreProvider.get();
  }

  public static void injectNewsStore(NewsArticleFragment instance, Provider<NewsStore> newsStoreProvider) {
    instance.newsStore = newsStoreProvider.get();
  }
}
