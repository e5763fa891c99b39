/*
 * The home screen: hosts NewsListFragment and answers it through NewsController. On first creation
 * it adds the fragment and asks AuthUtils to start sign-in if needed; on recreation the fragment
 * manager restores the fragment. Both a feed item and the search open NewsAndEmployeeListActivity,
 * with or without the item extra.
 */
package com.ralvadex.dm.lib;

import android.content.Intent;
import android.os.Bundle;

import com.ralvadex.dm.lib.domain.FeedItem;
import com.ralvadex.dm.lib.fragments.NewsListFragment;
import com.ralvadex.dm.lib.stores.news.NewsStore;
import com.ralvadex.dm.lib.sys.AuthUtils;

import javax.inject.Inject;

/**
 * The home screen: the news feed of the dealer network, with its filter drawer.
 */
public class NewsActivity extends BaseActivity implements NewsController {

    /**
     * Filled by getActivityComponent().inject(this) in onCreate.
     */
    @Inject
    NewsStore newsStore;

    /**
     * Kept only in memory, so a recreated activity starts at false again.
     */
    private boolean updated = false;

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_news;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setTitle(R.string.app_name);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.NewsActivity_Container, NewsListFragment.newInstance())
                    .commit();
            // userStore is set by the inject call above, which must run before this line.
            AuthUtils.startAuthIfNeeded(userStore, this);
        }
        setContentVisible();
    }

    /** True from the second call on: the feed is loaded once for this screen. */
    @Override
    public boolean alreadyUpdated() {
        // Example: the first call returns false and sets the flag; every later call returns true.
        boolean wasUpdated = updated;
        updated = true;
        return wasUpdated;
    }

    @Override
    public void showFeedItem(FeedItem feedItem) {
        Intent intent = new Intent(this, NewsAndEmployeeListActivity.class);
        intent.putExtra("EXTRA_FEED_ITEM", feedItem);
        startActivity(intent);
    }

    @Override
    public void showSearchItem() {
        startActivity(new Intent(this, NewsAndEmployeeListActivity.class));
    }
}
