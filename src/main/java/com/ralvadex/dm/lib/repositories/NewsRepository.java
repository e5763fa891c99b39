/*
 * Declares the news data contract: a paged feed, a single article by id and the list of providers,
 * each emitted as an Observable.
 */
package com.ralvadex.dm.lib.repositories;

import com.ralvadex.dm.lib.domain.FeedItem;
import com.ralvadex.dm.lib.domain.News;
import com.ralvadex.dm.lib.domain.Provider;

import io.reactivex.Observable;

import java.util.List;

public interface NewsRepository {
    Observable<List<FeedItem>> getNewsFeed(String query, String filter, int direction, int limit, boolean promoted);
    Observable<News> getNews(String id);
    Observable<List<Provider>> getProviders();
}
