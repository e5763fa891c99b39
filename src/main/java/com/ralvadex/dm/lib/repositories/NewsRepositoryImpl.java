/*
 * Adapts DmApi news calls to NewsRepository. Each call is subscribed on the io scheduler, and list
 * responses are unwrapped from DmList. A single article is assembled from two requests, the
 * article and its comments, that are combined by zip.
 */
package com.ralvadex.dm.lib.repositories;

import com.ralvadex.dm.lib.domain.DmList;
import com.ralvadex.dm.lib.domain.FeedItem;
import com.ralvadex.dm.lib.domain.News;
import com.ralvadex.dm.lib.domain.Provider;
import com.ralvadex.dm.lib.network.DmApi;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class NewsRepositoryImpl implements NewsRepository {
    private DmApi dmApi;

    public NewsRepositoryImpl(DmApi dmApi) {
        this.dmApi = dmApi;
    }

    @Override
    public Observable<List<FeedItem>> getNewsFeed(String sectionId, String cursor, int direction, int limit, boolean promoted) {
        return dmApi.getNewsFeed(sectionId, cursor, direction, limit, promoted)
                .subscribeOn(Schedulers.io())
                .map(DmList::getList);
    }

    @Override
    public Observable<News> getNews(String id) {
        // zip waits for one item from each source; a failed comments request is replaced by an
        // empty DmList so the article still emits, while a failed article request fails the whole
        // stream.
        return Observable.zip(dmApi.getNews(id), dmApi.getNewsComments(id).onErrorReturn((e)-> { return new DmList<>(); }),
                (news, comments) -> {
                    // Comments are attached only when the article allows them and the list is
                    // non-empty; otherwise news.comments keeps whatever the article response held.
                    if (news.commentsEnabled && comments != null && !comments.getList().isEmpty())
                        news.comments = comments.getList();

                    return news;
                }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<Provider>> getProviders() {
        return dmApi.getNewsProviders()
                .subscribeOn(Schedulers.io())
                .map(DmList::getList);
    }
}
