/*
 * Wraps a full-size ListView whose adapter comes from the shared SearchManager.
 * setPublicationStore has to run before search: it initialises SearchManager with the hosting
 * Activity's LoaderManager, so the context must be an Activity, and then installs the adapter.
 * search passes the text to SearchManager, and reveal and setShown switch visibility. A tapped row
 * is reported only when its view is tagged with a SearchResultsAdapter.PageAdapter.
 */
package com.brisanor.android.cmn.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.brisanor.android.cmn.adapters.SearchResultsAdapter;
import com.brisanor.android.cmn.managers.SearchManager;
import com.brisanor.android.cmn.pool.PageNavigator;

/**
 * The list of text search results under the reader's search view: it runs the search over the
 * publication's text.db through SearchManager and hands the chosen result to its listener.
 */
public class TextSearchView extends FrameLayout {

    public interface TextSearchListener {
        void onTextSearchViewHide();

        void onTextSearchViewShow();

        void onTextSearchItemResult(SearchResultsAdapter.PageAdapter searchResult);
    }

    private final ListView listView;
    private TextSearchListener listener;
    /**
     * Only checked for null in search, where it holds searching back until setPublicationStore has
     * run.
     */
    private PageNavigator publicationStore;

    public TextSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null && view.getTag() instanceof SearchResultsAdapter.PageAdapter) {
                    listener.onTextSearchItemResult((SearchResultsAdapter.PageAdapter) view.getTag());
                }
            }
        });
    }

    /**
     * Opens the search over the publication whose data directory SearchManager holds.
     */
    public void setPublicationStore(PageNavigator publicationStore) {
        this.publicationStore = publicationStore;
        SearchManager.getInstance().init(getContext(), ((Activity) getContext()).getLoaderManager());
        listView.setAdapter(SearchManager.getInstance().getAdapter());
    }

    public void setTextSearchListener(TextSearchListener listener) {
        this.listener = listener;
    }

    public ListView getListView() {
        return listView;
    }

    public void search(String text) {
        // A null query, a missing adapter or an unset store makes the call a no-op.
        if (publicationStore == null || SearchManager.getInstance().getAdapter() == null || text == null) {
            return;
        }
        SearchManager.getInstance().search(text, new SearchManager.LoadCallback() {
            @Override
            public void onLoadFinished(Cursor c) {
                // A null cursor empties the list, so results from an earlier query don't stay on
                // screen.
                if (c == null) {
                    SearchManager.getInstance().getAdapter().swapCursor(null);
                }
            }
        });
    }

    public void reveal() {
        // Returns early when already visible, so the listener's onTextSearchViewShow is not sent
        // twice.
        if (getVisibility() == VISIBLE) {
            return;
        }
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onTextSearchViewShow();
        }
    }

    /**
     * Hides the results, fading them out when animate; without saveQuery they are dropped.
     */
    public void setShown(boolean animate, boolean saveQuery) {
        // Dropping the cursor empties the list, so the next reveal starts without old results.
        if (!saveQuery && SearchManager.getInstance().getAdapter() != null) {
            SearchManager.getInstance().getAdapter().swapCursor(null);
        }
        // The fade runs only if the view was showing; visibility becomes GONE straight after the
        // fade starts.
        if (animate && getVisibility() == VISIBLE) {
            AlphaAnimation fade = new AlphaAnimation(1f, 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            startAnimation(fade);
        }
        setVisibility(GONE);
    }
}
