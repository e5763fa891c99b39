/*
 * Fills NewsActivity's two store fields from their providers; create only wraps the two providers
 * in a new injector.
 */
package com.ralvadex.dm.lib;

import com.ralvadex.dm.lib.stores.news.NewsStore;
import com.ralvadex.dm.lib.stores.user.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets NewsActivity.newsStore and its userStore from the providers, calling get() anew for each
 * injection.
 */
public final class NewsActivity_MembersInjector implements MembersInjector<NewsActivity> {
  private final Provider<NewsStore> newsStoreProvider;
  private final Provider<UserStore> userStoreProvider;

  public NewsActivity_MembersInjector(Provider<NewsStore> newsStoreProvider, Provider<UserStore> userStoreProvider) {
    this.newsStoreProvider = newsStoreProvider;
    this.userStoreProvider = userStoreProvider;
  }

  public static MembersInjector<NewsActivity> create(Provider<NewsStore> newsStoreProvider, Provider<UserStore> userStoreProvider) {
    return new NewsActivity_MembersInjector(newsStoreProvider, userStoreProvider);
  }

  @Override
  public void injectMembers(NewsActivity instance) {
    // Fails at once with a clear message rather than at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() again. Whether the same store comes back depends on the
    // provider's scope.
    instance.newsStore = newsStoreProvider.get();
    instance.userStore = userStoreProvider.get();
  }
}
