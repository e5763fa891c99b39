/*
 * Shows the NewsStore feed in a list and handles loading, filtering, sharing the app and moving
 * between items. A forced load starts when the host is a NewsActivity that reports no earlier
 * update; updateNews and both filter methods start further loads. Every load shows the progress
 * bar and ends in showNews with the store's boolean result. showNews then rebuilds or refreshes
 * the adapter, hides progress, rebuilds the filter drawer and enables the filter item. Clicks and
 * moveFrom pass the chosen item to the NewsController host. The drawer's brand and provider
 * switches map back to the store lists by position when the drawer closes.
 */
package com.ralvadex.dm.lib.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvadex.dm.lib.AboutActivity;
import com.ralvadex.dm.lib.BaseActivity;
import com.ralvadex.dm.lib.NewsActivity;
import com.ralvadex.dm.lib.NewsController;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.NewsAdapter;
import com.ralvadex.dm.lib.dialogs.NewsFilterDialog;
import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.Provider;
import com.ralvadex.dm.lib.domain.news.NewsFeedItem;
import com.ralvadex.dm.lib.domain.news.SpecialFeedItem;
import com.ralvadex.dm.lib.stores.dealers.DealersStore;
import com.ralvadex.dm.lib.stores.news.NewsStore;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.DefaultDisposableSingleObserver;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.ui.SmoothProgressBar;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends BaseFragment {

    private NewsStore newsStore;
    private DealersStore dealersStore;

    private SmoothProgressBar pnProgress;
    private NewsController newsController = null;
    private NewsAdapter adapter = null;
    private ListView list;
    private MenuItem itemFilter;
    /**
     * First visible row, saved in onPause or set through setPosition, and applied again in
     * onResume.
     */
    private int currentPosition = 0;
    /**
     * Set by the first showNews; the filter menu item starts enabled only once this is true, and
     * onResume stops rebuilding the list after it.
     */
    private boolean isInited = false;
    /**
     * Created only once, so the drawer gets this fragment's listener once even though
     * initNewsFilter runs after every load.
     */
    private DrawerLayout.DrawerListener mDrawerListener;

    public static NewsListFragment newInstance() {
        return new NewsListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        newsStore = NewsStore.getInstance();
        dealersStore = DealersStore.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        list = (ListView) view.findViewById(R.id.NewsListFragment_List);
        pnProgress = (SmoothProgressBar) view.findViewById(R.id.NewsListFragment_PanelProgress);

        // When the store already holds items, the list is built right away instead of waiting for
        // a load.
        if (!newsStore.getNewsItems().isEmpty()) initUI();

        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // newsController is assigned only here, so item navigation and the search action depend on
        // the host being a NewsActivity.
        if (getActivity() instanceof NewsActivity) {
            newsController = (NewsActivity) getActivity();

            // The forced load runs only when the host reports that it has not updated yet; its
            // result reaches showNews on the main thread.
            if (!newsController.alreadyUpdated()) {
                showProgress();

                registerLongLiveSubscription(newsStore.loadNewsList(true)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DefaultDisposableSingleObserver<Boolean>(getBaseActivity()) {
                                    @Override
                                    public void onSuccess(Boolean newNews) {
                                        super.onSuccess(newNews);
                                        showNews(newNews);
                                    }
                                })
                );
            }
        }

        UserStore.getInstance().loadSettings();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any items already in the menu before this fragment's menu is inflated.
        menu.clear();

        inflater.inflate(R.menu.activity_news, menu);

        itemFilter = menu.findItem(R.id.ActivityNews_Menu_Filter);
        // Stays disabled until the first news result has been shown, because the filter drawer is
        // only built in showNews.
        itemFilter.setEnabled(isInited);

        menu.findItem(R.id.ActivityNews_Menu_About).setEnabled(true);
        menu.findItem(R.id.ActivityNews_Menu_ShareApp).setVisible(true);
        MenuItem searchItem = menu.findItem(R.id.ActivityNews_Menu_Search);
        if (Settings.IS_NEWS_SEARCH_ENABLED) {
            searchItem.setVisible(true);
        } else {
            searchItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            UIUtils.abHomeClicked(getActivity());
        } else if (item.getItemId() == R.id.ActivityNews_Menu_Filter) {
            // Filtering needs internet access and a loaded provider list. Without
            // Settings.MOTORCAR a dialog edits providers and query; with it, the end-side drawer
            // built by initNewsFilter opens.
            if (UIUtils.canUseInternetFeature(getActivity()) && newsStore.getProviders() != null) {
                if (!Settings.MOTORCAR)
                    new NewsFilterDialog(this, newsStore.getProviders(), newsStore.getSelProviders(), newsStore.getSelQuery()).show();
                else{
                    DrawerLayout drawer = getBaseActivity().getDrawerFilter();
                    drawer.openDrawer(Gravity.END);
                }
            }

        } else if (item.getItemId() == R.id.ActivityNews_Menu_Search) {
            newsController.showSearchItem();
        } else if (item.getItemId() == R.id.ActivityNews_Menu_About) {
            startActivity(new Intent(getActivity(), AboutActivity.class));
        } else if (item.getItemId() == R.id.ActivityNews_Menu_ShareApp) {
            shareApp();
        }

        // Every branch falls through to the superclass, so the value returned is whatever the
        // superclass returns, even for items handled here.
        return super.onOptionsItemSelected(item);
    }

    private void shareApp() {
        Utils.postAnalyticsEvent(getActivity(), "SHARE_APP", null);

        String appName = Utils.getAppName(getActivity());
        String appstore = Utils.getAppStoreDmAppUrl();
        String googlePlay = Utils.getGooglePlayDmAppUrl(getActivity());
        googlePlay = googlePlay.replaceAll("motorcarstage", "motorcar");
        String mailSubject = String.format(getResources().getString(R.string.DealerShareMessageSubject), appName);
        // The share format receives four values in order: the app name, the two store URLs and a
        // fixed site URL.
        String message = String.format(getResources().getString(R.string.AppShareMessageFormat), appName, appstore, googlePlay, "http://dealer.example");

        Utils.shareMessage(getActivity(), mailSubject, message);
    }

    protected void initUI() {
        getBaseActivity().setChatButtonVisibility(true);

        TextView noNews = (TextView) getView().findViewById(R.id.NewsListFragment_TextNoNews);
        // The no-news text is set when the store has at most one item; the ListView shows this
        // empty view only while its adapter has no rows.
        if (newsStore.getNewsItems().size() <= 1) {
            noNews.setText(R.string.ActivityNews_TextNoNews);
        }
        list.setEmptyView(noNews);

        // Each call wraps the store's current item list in a new adapter and re-attaches the click
        // handler to the list.
        adapter = new NewsAdapter(getActivity(), this, newsStore.getNewsItems());
        list.setAdapter(adapter);

        initHandlers();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void initHandlers() {
        list.setOnItemClickListener((parent, view, position, id) -> moveToItem(position));
    }

    /**
     * Only preview rows and special rows navigate, and any other row type is ignored; each cast
     * follows the row's own type flag.
     */
    private void moveToItem(int position) {
        NewsAdapter.NewsItemViewModel nivm = adapter.getItem(position);
        if (nivm.isNewsPreview()) {
            NewsFeedItem newsItem = (NewsFeedItem) nivm.getFeedItem();
            newsController.showFeedItem(newsItem);
        } else if (nivm.isSpecial()) {
            SpecialFeedItem specialItem = (SpecialFeedItem) nivm.getFeedItem();
            newsController.showFeedItem(specialItem);
        }
    }

    /**
     * Filters by query and providers only, while the three-argument overload also passes brands;
     * both end in showNews like a normal load.
     */
    public void filter(String query, List<String> providers) {
        showProgress();

        registerLongLiveSubscription(newsStore.filterNews(query, providers)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DefaultDisposableSingleObserver<Boolean>(getBaseActivity()) {
                            @Override
                            public void onSuccess(Boolean newNews) {
                                super.onSuccess(newNews);
                                showNews(newNews);
                            }
                        })
        );
    }

    public void filter(String query, List<String> providers, List<String> brands) {
        showProgress();

        registerLongLiveSubscription(newsStore.filterNews(query, providers, brands)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposableSingleObserver<Boolean>(getBaseActivity()) {
                    @Override
                    public void onSuccess(Boolean newNews) {
                        super.onSuccess(newNews);
                        showNews(newNews);
                    }
                })
        );

    }

    /**
     * Non-forced reload; the boolean overload passes its flag straight to loadNewsList.
     */
    public void updateNews() {
        updateNews(false);
    }

    public void updateNews(boolean forced) {
        showProgress();

        registerLongLiveSubscription(newsStore.loadNewsList(forced)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DefaultDisposableSingleObserver<Boolean>(getBaseActivity()) {
                            @Override
                            public void onSuccess(Boolean newNews) {
                                super.onSuccess(newNews);
                                showNews(newNews);
                            }
                        })
        );
    }

    private void showProgress() {
        if (pnProgress != null)
            pnProgress.setVisibility(View.VISIBLE);
    }

    /**
     * True rebuilds the list through initUI, while false only refreshes the existing adapter. The
     * filter drawer is rebuilt on every call, so the switches reflect the store's current
     * providers and selection.
     */
    private void showNews(boolean init) {
        if (init) {
            initUI();
        } else {
            adapter.notifyDataSetChanged();
        }

        if (pnProgress != null)
            pnProgress.setVisibility(View.GONE);

        initNewsFilter();

        isInited = true;
        if (itemFilter != null) itemFilter.setEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved so onResume can scroll the list back to the same first row.
        currentPosition = list.getFirstVisiblePosition();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds the list when the store has items but no showNews has run yet, and hides the
        // progress bar in that case.
        if (!newsStore.getNewsItems().isEmpty() && !isInited) {
            initUI();
            if (pnProgress != null)
                pnProgress.setVisibility(View.GONE);
        }
        list.setSelection(currentPosition);
    }

    /**
     * Steps one row forward or back, skips rows the adapter disables and opens the first enabled
     * row. For example, from 4 with next true and rows 5 and 6 disabled, row 7 opens. If nothing
     * is found, pos ends at -1 or getCount(), and that final pos goes to loadNewsIfNeeded.
     */
    public void moveFrom(int position, boolean next) {
        int pos = position + (next ? 1 : -1);
        boolean moved = false;

        while (pos < adapter.getCount() && pos >= 0 && !moved) {
            if (adapter.isEnabled(pos)) {
                moveToItem(pos);
                moved = true;
            } else pos += next ? 1 : -1;
        }

        adapter.loadNewsIfNeeded(pos);
    }

    /**
     * The list may not exist yet; the stored position is applied in onResume in that case.
     */
    public void setPosition(int pos) {
        currentPosition = pos;
        if (list != null)
            list.setSelection(pos);
    }

    /**
     * Reuses the host activity's shared filter drawer for news. It shows the news panel, hides the
     * dealers panel, empties both switch panels and refills them with one switch per brand and per
     * provider in list order.
     */
    private void initNewsFilter() {
        LinearLayout filter = getBaseActivity().getNewsFilter();
        filter.setVisibility(View.VISIBLE);
        getBaseActivity().getDealersFilter().setVisibility(View.GONE);

        getBaseActivity().getFilterHeader().setVisibility(View.VISIBLE);
        getBaseActivity().setFilterHeader(R.string.DialogNewsFilter_Title);

        getBaseActivity().getPanelBrands(BaseActivity.ActivityType.NEWS).removeAllViews();
        getBaseActivity().getPanelProviders().removeAllViews();



        LinearLayout pnBrands = getBaseActivity().getPanelBrands(BaseActivity.ActivityType.NEWS);

        List<String> selItems = dealersStore.getSelBrandsDataSource().value;
        List<Brand> items = dealersStore.getBrandsDataSource().value;
        // With no saved brand selection, every brand counts as selected and that full list is
        // saved to preferences.
        if(selItems == null && items != null){
            selItems = new ArrayList<>();
            for(Brand item: items){
                selItems.add(item.getId());
            }
            Preferences.saveSelectedBrands(getContext(), selItems);
        }

        if(items != null && !items.isEmpty()){
            pnBrands.setVisibility(View.VISIBLE);
            filter.findViewById(R.id.NewsFilter_BrandsHeader).setVisibility(View.VISIBLE);
            // Switches are added in brand-list order; the apply handler relies on this to map
            // switch i back to brand i.
            for (Brand brand : dealersStore.getBrandsDataSource().value) {
                SwitchCompat brandSwitch = new SwitchCompat(new ContextThemeWrapper(getContext(), R.style.Switch));
                brandSwitch.setText(brand.getName());
                if (selItems.contains(brand.getId())) brandSwitch.setChecked(true);
                brandSwitch.setBackgroundResource(R.drawable.bg_switch);
                pnBrands.addView(brandSwitch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            pnBrands.setVisibility(View.GONE);
            filter.findViewById(R.id.NewsFilter_BrandsHeader).setVisibility(View.GONE);
        }



        LinearLayout pnProviders = getBaseActivity().getPanelProviders();
        List<Provider> providers = newsStore.getProviders();
        List<String> selProviders = newsStore.getSelProviders();
        if(providers != null && !providers.isEmpty()){
            pnProviders.setVisibility(View.VISIBLE);
            filter.findViewById(R.id.NewsFilter_ProvidersHeader).setVisibility(View.VISIBLE);
            //inflat checkboxes for providers
            for (Provider provider : providers) {
                SwitchCompat providerSwitch = new SwitchCompat(new ContextThemeWrapper(getContext(), R.style.Switch));
                providerSwitch.setText(provider.name);
                // A provider switch starts checked only when its id is in the store's current
                // selection; a null selection leaves all switches unchecked.
                if (selProviders != null && selProviders.contains(provider.id))
                    providerSwitch.setChecked(true);
                providerSwitch.setBackgroundResource(R.drawable.bg_switch);
                pnProviders.addView(providerSwitch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            pnProviders.setVisibility(View.GONE);
            filter.findViewById(R.id.NewsFilter_ProvidersHeader).setVisibility(View.GONE);
        }

        Button apply = getBaseActivity().getApplyFilter();
        if(apply != null){
            // The apply button is hidden, but its handler still runs from onDrawerClosed, so
            // closing the drawer applies the filter.
            apply.setVisibility(View.GONE);
            apply.setOnClickListener(view -> {
                //  get selected providers
                final List<String> selProvider = new ArrayList<>();
                // Switch i maps to providers.get(i) because the switches were added in that order;
                // the filter call below always passes an empty query.
                for(int i = 0; i < pnProviders.getChildCount(); i++){
                    SwitchCompat chbox = (SwitchCompat)pnProviders.getChildAt(i);
                    if(chbox.isChecked()) selProvider.add(providers.get(i).id);
                }
                //  get selected brands
                final List<String> selBrands = new ArrayList<>();
                // Uses the same position mapping for brands, reading the brand list again at click
                // time, so that list has to still match the switches.
                for(int i = 0; i < pnBrands.getChildCount(); i++){
                    SwitchCompat chbox = (SwitchCompat)pnBrands.getChildAt(i);
                    if(chbox.isChecked()) selBrands.add(dealersStore.getBrandsDataSource().value.get(i).getId());
                }
                //  filter news
                filter("", selProvider, selBrands);
            });
        }

        Button reset = getBaseActivity().getResetFilter();
        if (reset != null) {
            // Reset only unchecks the switches; nothing is filtered until the drawer closes and
            // apply runs.
            reset.setOnClickListener(view -> {
                for (int i = 0; i < pnProviders.getChildCount(); i++) {
                    SwitchCompat chbox = (SwitchCompat) pnProviders.getChildAt(i);
                    chbox.setChecked(false);
                }

                for (int i = 0; i < pnBrands.getChildCount(); i++) {
                    SwitchCompat chbox = (SwitchCompat) pnBrands.getChildAt(i);
                    chbox.setChecked(false);
                }

            });
        }

        // The listener keeps the apply button found on the first call and clicks it each time the
        // drawer closes.
        if (mDrawerListener == null) {
            mDrawerListener = new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                }

                @Override
                public void onDrawerOpened(View drawerView) {

                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    if (apply != null) {
                        apply.callOnClick();
                    }
                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
            };

            // Removing before adding keeps a single registration of this listener on the drawer.
            getBaseActivity().getDrawerFilter().removeDrawerListener(mDrawerListener);
            getBaseActivity().getDrawerFilter().addDrawerListener(mDrawerListener);
        }
    }
}
