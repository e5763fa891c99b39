/*
 * Either shows one feed item in a fragment, or runs a search shown in a NewsSearchAdapter. The
 * item extra wins. Otherwise EXTRA_TYPE 0 shows a query box, and types 1 and 2 search EXTRA_QUERY
 * at once. search calls the combined API, except in staff-only mode, which goes through
 * loadEmployees. Paging returns through onNext(position), using the token from the last page, or
 * through onNext(query, token) from a "more" row. type, query and token are state shared by these
 * methods.
 */
package com.ralvadex.dm.lib;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ralvadex.dm.lib.adapters.NewsSearchAdapter;
import com.ralvadex.dm.lib.domain.DividerView;
import com.ralvadex.dm.lib.domain.FeedItem;
import com.ralvadex.dm.lib.domain.MoreEmployees;
import com.ralvadex.dm.lib.domain.MoreNews;
import com.ralvadex.dm.lib.domain.SearchResult;
import com.ralvadex.dm.lib.domain.news.SpecialFeedItem;
import com.ralvadex.dm.lib.domain.offers.PersonalFeedItem;
import com.ralvadex.dm.lib.fragments.NewsArticleFragment;
import com.ralvadex.dm.lib.fragments.OfferViewFragment;
import com.ralvadex.dm.lib.sys.DefaultDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A feed item ("EXTRA_FEED_ITEM": a news article or a special), or the search of news and staff:
 * both at once for the query typed, or all the news (EXTRA_TYPE 1) or all the staff (EXTRA_TYPE 2)
 * found for EXTRA_QUERY, the staff page by page.
 */
public class NewsAndEmployeeListActivity extends BaseActivity implements NewsController, NewsSearchAdapter.OnNextLoadListener {
    /**
     * The values of EXTRA_TYPE. The default 0 means the combined search with a query box.
     */
    private static final int TYPE_NEWS = 1;
    private static final int TYPE_EMPLOYEES = 2;

    private NewsSearchAdapter adapter;
    private int type;
    private String query;
    /**
     * The next-page token from the latest staff page. Null stops onNext(position) from loading
     * more.
     */
    private String token;

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_news_and_employee_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButtonEnabled();
        Intent intent = getIntent();
        FeedItem feedItem = (FeedItem) intent.getSerializableExtra("EXTRA_FEED_ITEM");
        if (feedItem != null) {
            // Item mode returns early: the adapter, the list and the query box are never set up.
            showItem(feedItem, savedInstanceState);
            return;
        }

        setTitle(R.string.NewsAndEmployeeList_Title);
        type = intent.getIntExtra("EXTRA_TYPE", 0);
        query = intent.getStringExtra("EXTRA_QUERY");
        adapter = new NewsSearchAdapter(this, this);
        RecyclerView list = (RecyclerView) findViewById(R.id.NewsAndEmployeeList_List);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        list.setVisibility(View.VISIBLE);

        EditText input = (EditText) findViewById(R.id.NewsAndEmployeeList_EditQuery);
        if (type == 0) {
            input.setVisibility(View.VISIBLE);
            input.setOnEditorActionListener((v, actionId, event) -> {
                // Only the search key is handled. An empty or blank query is consumed without
                // searching.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
                query = v.getText().toString().trim();
                if (!TextUtils.isEmpty(query)) search();
                return true;
            });
            setContentVisible();
        } else {
            // Types 1 and 2 use the intent's query as it is, with no input box.
            search();
        }
    }

    private void showItem(FeedItem feedItem, Bundle savedInstanceState) {
        setTitle(feedItem instanceof SpecialFeedItem ? R.string.OfferViewer_Title : R.string.NewsArticle_Title);
        // The title is set every time. The fragment is added only on first creation, because the
        // fragment manager restores it.
        if (savedInstanceState != null) return;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.NewsAndEmployeeList_Container, feedItem instanceof SpecialFeedItem
                        ? OfferViewFragment.newInstance(feedItem.id, feedItem instanceof PersonalFeedItem, false, 0, true, true)
                        : NewsArticleFragment.newInstance(feedItem.id))
                .commit();
    }

    /** The staff and the news found for the query, with a row to open each whole list. */
    private void search() {
        // The loading state shows until a result handler calls setContentVisible.
        setLoadingState();
        if (type == TYPE_EMPLOYEES) {
            loadEmployees(null);
            return;
        }
        registerLongLiveDisposable(DmApplication.getApp().getApi().search(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<SearchResult>(this) {
                    @Override
                    public void onNext(SearchResult searchResult) {
                        showResult(searchResult);
                    }
                }));
    }

    private void showResult(SearchResult searchResult) {
        List<Object> items = new ArrayList<>();
        SearchResult.Result result = searchResult.result;
        // Staff appear only in combined mode; in type 1 an address book in the result is ignored.
        boolean hasEmployees = type == 0 && result != null && result.addressBook != null && !result.addressBook.isEmpty();
        boolean hasNews = result != null && result.feed != null && !result.feed.isEmpty();
        if (hasEmployees) {
            items.addAll(result.addressBook);
            // This row carries the query and token, so tapping it comes back through onNext(query,
            // token).
            items.add(new MoreEmployees(query, searchResult.token));
        }
        // Example: 2 staff and 3 news in combined mode give 2 staff, MoreEmployees, a divider, 3
        // news and MoreNews: 8 rows.
        if (hasEmployees && hasNews) {
            items.add(new DividerView());
        }
        if (hasNews) {
            items.addAll(result.feed);
            // No "more news" row in type 1, since that list already holds all the news.
            if (type == 0) items.add(new MoreNews(query, searchResult.token));
        }
        adapter.addItems(items, Collections.<FeedItem>emptyList(), query, searchResult.token, true);
        setContentVisible();
    }

    private void loadEmployees(String pageToken) {
        registerLongLiveDisposable(DmApplication.getApp().getApi().searchEmployees(query, pageToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<SearchResult>(this) {
                    @Override
                    public void onNext(SearchResult searchResult) {
                        // Replaced even by null, which ends the paging.
                        token = searchResult.token;
                        List<Object> page = new ArrayList<>();
                        if (searchResult.result != null && searchResult.result.addressBook != null) {
                            page.addAll(searchResult.result.addressBook);
                        }
                        // The paged form of addItems needs a first page that holds someone.
                        if (!page.isEmpty()) {
                            // pageToken == null marks the first page.
                            adapter.addItems(page, query, pageToken == null);
                        } else if (pageToken == null) {
                            // An empty first page still goes through the full form, so the list is
                            // filled, though empty. An empty later page adds nothing.
                            adapter.addItems(page, Collections.<FeedItem>emptyList(), query, null, true);
                        }
                        setContentVisible();
                    }
                }));
    }

    /** The staff's next page, while the server gives a token for it. */
    @Override
    public void onNext(int position) {
        // Only staff-only mode pages on scrolling. Combined and news modes ignore this call.
        if (type == TYPE_EMPLOYEES && token != null) {
            loadEmployees(token);
        }
    }

    @Override
    public void onNext(String query, String nextPageToken) {
        // The row's query replaces the current one, so the following pages search the same text.
        this.query = query;
        loadEmployees(nextPageToken);
    }

    @Override
    public boolean alreadyUpdated() {
        // Always true, unlike NewsActivity, which answers false once.
        return true;
    }

    @Override
    public void showFeedItem(FeedItem feedItem) {
        // Opens a new instance of this same activity in item mode.
        Intent intent = new Intent(this, NewsAndEmployeeListActivity.class);
        intent.putExtra("EXTRA_FEED_ITEM", feedItem);
        startActivity(intent);
    }

    @Override
    public void showSearchItem() {
        startActivity(new Intent(this, NewsAndEmployeeListActivity.class));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up finishes this screen directly.
        finish();
        return true;
    }
}
