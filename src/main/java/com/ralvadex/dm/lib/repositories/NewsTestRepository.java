/*
 * Serves fixed sample news from memory. The constructor builds five providers and ten News items,
 * and stores each item both in the feed list and in an id map. The methods emit these collections
 * through Observable.just. Since newsFeed is a List of FeedItem, News must be a FeedItem, and its
 * ids are random UUIDs valid only for this instance.
 */
package com.ralvadex.dm.lib.repositories;

import com.ralvadex.dm.lib.domain.FeedItem;
import com.ralvadex.dm.lib.domain.ImageInfo;
import com.ralvadex.dm.lib.domain.News;
import com.ralvadex.dm.lib.domain.Provider;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NewsTestRepository implements NewsRepository {
    List<FeedItem> newsFeed = new ArrayList<>();
    List<Provider> newsProviders = new ArrayList<>();
    Map<String, News> newsMap = new HashMap<>();

    public NewsTestRepository() {
        for (int i = 0; i < 5; i++) {
            newsProviders.add(new Provider(UUID.randomUUID().toString(), "Provider " + String.valueOf(i)));
        }

        ImageInfo image = new ImageInfo("http://news.example/cdn/services/news/image/fd44dfd1-dfea-4622-8f4e-60f838754c09", 1.5);

        // Items are numbered 0 to 9 in title, content and text, for example "News 3" and "Content
        // 3".
        for (int i = 0; i < 10; i++) {
            News n = new News();
            n.id = UUID.randomUUID().toString();
            n.title = "News " + String.valueOf(i);
            n.content = "Content " + String.valueOf(i);
            n.thumbnail = image;
            // Every item is dated with the moment the repository was constructed.
            n.date = Calendar.getInstance().getTime();
            n.isTitleVisibleInFeed = true;
            n.text = "News text " + String.valueOf(i);
            // The gallery holds the one shared ImageInfo three times.
            n.gallery = Arrays.asList(image, image, image);

            newsMap.put(n.id, n);
            newsFeed.add(n);
        }
    }

    @Override
    public Observable<List<FeedItem>> getNewsFeed(String query, String filter, int direction, int limit, boolean promoted) {
        // All arguments are ignored: there is no paging or filtering, and the full ten-item list
        // is emitted.
        return Observable.just(newsFeed);
    }

    @Override
    public Observable<News> getNews(String newsId) {
        // An id not created by this instance gives null from the map, which Observable.just
        // rejects with a NullPointerException.
        return Observable.just(newsMap.get(newsId));
    }

    @Override
    public Observable<List<Provider>> getProviders() {
        return Observable.just(newsProviders);
    }
}
