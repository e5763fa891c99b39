/*
 * Singleton store that pages a mixed feed of news and specials from NewsRepository, drops repeated
 * items by id, filters the rest by a text query, and keeps the result as list view models. The
 * constructor seeds the feed from a DB cache. loadNewsList and filterNews then fetch pages for the
 * selected providers and brands through fetchNews, which rewrites the cache on a first page.
 * rawItems holds every unique item, viewItems holds the query-filtered view, and
 * usedNewsIds/usedOfferIds block repeats; fetchNews resets all four when a first page arrives. The
 * store also caches full news and specials by id, and applies comments and likes to cached news
 * only after the server calls finish.
 */
package com.ralvadex.dm.lib.stores.news;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.adapters.NewsAdapter;
import com.ralvadex.dm.lib.busses.DataBus;
import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.DealerSpecial;
import com.ralvadex.dm.lib.domain.DmList;
import com.ralvadex.dm.lib.domain.FeedItem;
import com.ralvadex.dm.lib.domain.News;
import com.ralvadex.dm.lib.domain.Provider;
import com.ralvadex.dm.lib.domain.Special;
import com.ralvadex.dm.lib.domain.UserMessage;
import com.ralvadex.dm.lib.domain.UserSpecial;
import com.ralvadex.dm.lib.domain.news.NewsCommentText;
import com.ralvadex.dm.lib.domain.news.NewsFeedItem;
import com.ralvadex.dm.lib.domain.news.SpecialFeedItem;
import com.ralvadex.dm.lib.network.DmApi;
import com.ralvadex.dm.lib.repositories.NewsRepository;
import com.ralvadex.dm.lib.stores.Store;
import com.ralvadex.dm.lib.stores.dealers.DealersStore;
import com.ralvadex.dm.lib.sys.DataBusSubscriber;
import com.ralvadex.dm.lib.sys.DbUtils;
import com.ralvadex.dm.lib.sys.EmptyDisposableSingleObserver;
import com.ralvadex.dm.lib.sys.ObservableDataSource;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.Utils;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class NewsStore extends Store {
    private static NewsStore instance;

    /**
     * Query-filtered view models in feed order; the public getter hands out this same list, which
     * is cleared and refilled in place.
     */
    private List<NewsAdapter.NewsItemViewModel> viewItems;
    private List<FeedItem>                  rawItems; //элементы без фильтрации по запросу, а только без дубликатов
    private List<Provider>                  providers;

    /**
     * Built once in the constructor over the whole feed and kept apart from the paged lists.
     */
    private ObservableDataSource<List<FeedItem>>                   allNews;
    /**
     * One data source per news id, so repeated getNews calls share one stream and the like/comment
     * updates reach the same cached News.
     */
    private Map<String, ObservableDataSource<News>> loadedFullNews;
    /**
     * Filled by loadSpecial and read by getSpecial; a later load of the same id replaces the
     * entry.
     */
    private HashMap<String, Special>             loadedSpecials;

    private NewsRepository  newsRepository;
    private DmApplication   app;

    private List<String>    newsRead = null;
    private List<String>    selProviders;
    private String          selQuery;
    private DealersStore    dealersStore = DealersStore.getInstance();
    /**
     * Paging offset sent to the repository; 0 means the next fetchNews is a first page that clears
     * the lists.
     */
    private int             newsLoaded;
    /**
     * Set when a page comes back shorter than Settings.NEWS_PER_PAGE.
     */
    private boolean         isAllNewsLoaded = false;

    private DmApi api = DmApplication.getApp().getApi();

    private NewsStore(DataBus dataBus, NewsRepository newsRepository){
        super(dataBus);
        this.newsRepository = newsRepository;
        app = DmApplication.getApp();
        newsLoaded = 0;
        viewItems = new ArrayList<>();
        rawItems = new ArrayList<>();
        newsRead = Preferences.loadNewsRead(app);
        // The id sets must exist before loadNewsFromDb runs below, because addNews checks and
        // fills them.
        usedNewsIds = new HashSet<>();
        usedOfferIds = new HashSet<>();


        loadedFullNews = new HashMap<>();
        loadedSpecials = new HashMap<>();
        // Asks for up to 10000 items from offset 0, passing null providers and brands.
        allNews = new ObservableDataSource<>(newsRepository.getNewsFeed(null, null, 10000,0, false));
        loadNewsFromDb();
    }

    /**
     * Synchronized lazy init; the first call builds the store, which reads the read-news
     * preferences and the DB cache at once.
     */
    public static synchronized NewsStore getInstance(){
        if (instance == null){
            instance = new NewsStore(DataBus.getInstance(), DmApplication.getNewsRepository());
        }
        return instance;
    }

    public List<NewsAdapter.NewsItemViewModel> getNewsItems(){
        return viewItems;
    }

    public List<String> getSelProviders() {
        return selProviders;
    }

    public List<Provider> getProviders() {
        return providers;
    }

    public String getSelQuery() {
        return selQuery;
    }

    public boolean isAllNewsLoaded() {
        return isAllNewsLoaded;
    }

    public Special getSpecial(String id) {
        return loadedSpecials.get(id);
    }

    public ObservableDataSource<List<FeedItem>> getAllNews() {
        return allNews;
    }

    /**
     * The first call for an id wraps the repository stream and caches it; later calls return the
     * cached source, even if its load has not finished.
     */
    public ObservableDataSource<News> getNews(String id) {
        if (!loadedFullNews.containsKey(id)) {
            ObservableDataSource<News> news = new ObservableDataSource<>(newsRepository.getNews(id).doOnNext(n -> {
                preloadNeighborsFor(id);
            }));
            loadedFullNews.put(id, news);
            return news;
        } else {
            return loadedFullNews.get(id);
        }
    }

    private void preloadNeighborsFor(String id) {
    }

    /**
     * Подгрузка списка новостей/predводов по заданным параметрам
     * isRestart, при = true, параметры возьмутся из Preferences app
     * @param isRestart
     * если = false, будет загружена следующая страница списка

     */
    public Single<Boolean> loadNewsList(boolean isRestart){
        // A restart sets the offset to 0 so fetchNews treats the next page as first; selProviders
        // comes from preferences only when it is not already set in memory.
        if (isRestart){
            newsLoaded = 0;
            if (selProviders == null) {
                selProviders = Preferences.loadNewsProvidersSelected(app);
            }
        }

        // If providers and brands are both missing, the fetch waits for both so it can use their
        // ids. If only one is missing, that one loads in the background and the fetch starts at
        // once with what is known.
        if (providers != null && dealersStore.getBrandsDataSource().getValue() != null) {
            return fetchNews();
        } else if (providers == null && dealersStore.getBrandsDataSource().getValue() == null) {
            // The zipped value is thrown away; zip only makes the fetch wait until both loads have
            // succeeded.
            return Single.zip(getProvidersRx(), getBrandsRx(), (p, b) -> {
                return new Object();
            }).flatMap(v -> {
                return fetchNews();
            });
        } else if (providers == null) {
            getProvidersRx().subscribe(new EmptyDisposableSingleObserver());
            return fetchNews();
        } else if (dealersStore.getBrandsDataSource().getValue() == null) {
            getBrandsRx().subscribe(new EmptyDisposableSingleObserver());
            return fetchNews();
        } else {
            return fetchNews();
        }
    }

    public Single<Boolean> filterNews(String query, List<String> newsProviders, List<String> userPreferredBrands) {
        selQuery = query;

        // Each flag is true when the new list equals the current one, so the branch below runs
        // when either list differs.
        final boolean anyChangesInBrands =
                userPreferredBrands.equals(dealersStore.getSelectedBrandsIds());
        final boolean anyChangesInProviders =
                newsProviders.equals(selProviders);

        // A changed selection is saved, the offset is reset and a fresh first page is fetched.
        // With the same providers and brands but a new query such as "oil", only the items already
        // in rawItems are filtered again, with no network call unless none match.
        if (!anyChangesInBrands || !anyChangesInProviders) {
            Preferences.saveNewsProvidersSelected(app, newsProviders);
            Preferences.saveSelectedBrands(app, userPreferredBrands);
            selProviders = newsProviders;
            dealersStore.getSelBrandsDataSource().updateValue(userPreferredBrands);
            newsLoaded = 0;
            return fetchNews();
        }

        return refilterNews();
    }

    /**
     * Same flow as the overload above, but it compares and saves providers only and leaves the
     * brand selection unchanged.
     */
    public Single<Boolean> filterNews(String query, List<String> newsProviders) {
        selQuery = query;

        final boolean anyChangesInProviders =
                newsProviders.equals(selProviders);
        if (!anyChangesInProviders) {
            Preferences.saveNewsProvidersSelected(app, newsProviders);
            selProviders = newsProviders;
            newsLoaded = 0;
            return fetchNews();
        }

        return refilterNews();
    }

    public boolean isLast(FeedItem feedItem) {
        Integer position = getPositionInList(feedItem);
        return position != null && position == viewItems.size() - 1;
    }

    public boolean isFirst(FeedItem feedItem) {
        Integer position = getPositionInList(feedItem);
        return position != null && position == 0;
    }

    /**
     * Linear search by equals over the filtered view list; returns null when the item is not shown
     * under the current query.
     */
    public Integer getPositionInList(FeedItem feedItem) {
        for (int i = 0; i < viewItems.size(); i++) {
            NewsAdapter.NewsItemViewModel other = viewItems.get(i);
            if (feedItem.equals(other.getFeedItem())) {
                return i;
            }
        }

        return null;
    }

    /**
     * Neighbours are taken in view order, so they depend on the current query; the result is null
     * at either end or when the item is absent.
     */
    public FeedItem getItemBefore(FeedItem feedItem) {
        Integer position = getPositionInList(feedItem);
        if (position != null && position > 0) {
            return viewItems.get(position - 1).getFeedItem();
        } else {
            return null;
        }
    }

    public FeedItem getItemAfter(FeedItem feedItem) {
        Integer position = getPositionInList(feedItem);
        if (position != null && position < viewItems.size() - 1) {
            return viewItems.get(position + 1).getFeedItem();
        } else {
            return null;
        }
    }

    /**
     * Ids already present are skipped, so the saved list holds each id once; every new id rewrites
     * the whole list in preferences.
     */
    public void markNewsRead(String newsId){
        if (isNewsRead(newsId)) return;
        newsRead.add(newsId);
        Preferences.saveNewsRead(app, newsRead);
    }

    /**
     * Public entry point that always posts LoadSpecial when the special arrives.
     */
    public void loadSpecial(final String id, boolean isUserSpecial, boolean isRefresh) {
        loadSpecial(id, isUserSpecial, isRefresh, true);
    }

    /**
     * User and dealer specials come from different endpoints. Either way the result is stored
     * under id on the main thread before the event is posted, so a LoadSpecial handler can read it
     * through getSpecial.
     */
    private void loadSpecial(final String id, boolean isUserSpecial, boolean isRefresh, final boolean isNotify) {
        if (isUserSpecial) {
            api.getUserSpecialRx(id, isRefresh)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DataBusSubscriber<UserSpecial>() {
                        @Override
                        public void onNext(UserSpecial userSpecial) {
                            loadedSpecials.put(id, userSpecial);
                            if (isNotify)
                                dataBus.post(new LoadSpecial());
                        }
                    });
        } else {
            api.getDealerSpecialRx(id, isRefresh)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DataBusSubscriber<DealerSpecial>() {
                        @Override
                        public void onNext(DealerSpecial dealerSpecial) {
                            loadedSpecials.put(id, dealerSpecial);
                            if (isNotify)
                                dataBus.post(new LoadSpecial());
                        }
                    });
        }
    }

    public Observable<UserMessage> getUserMessage(String id) {
        return api.getUserMessage(id);
    }

    /**
     * A cached list returns at once. Otherwise only the first list the repository emits is taken;
     * it is stored on the main thread and triggers the first-start check.
     */
    public Single<List<Provider>> getProvidersRx() {
        if (providers != null) {
            checkIsFisrtStart();
            return Single.just(providers);
        } else {
            return newsRepository.getProviders()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(list -> {
                        providers = list;
                        checkIsFisrtStart();
                    }).firstOrError();
        }
    }

    /**
     * Brands are cached in dealersStore's data source, not here, so loadNewsList and
     * checkIsFisrtStart read the same value.
     */
    public Single<List<Brand>> getBrandsRx() {
        if (dealersStore.getBrandsDataSource().getValue() != null) {
            return Single.just(dealersStore.getBrandsDataSource().getValue());
        } else {
            return DmApplication.getVehicleRepository().getBrands()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(list -> {
                        dealersStore.getBrandsDataSource().updateValue(list);
                        checkIsFisrtStart();
                    }).firstOrError();
        }
    }

    /**
     * Null in gives null out, so callers can tell "not loaded" from "no providers".
     */
    private List<String> getProvidersIds(List<Provider> providersList) {
        if (providersList == null) return null;
        List<String> ids = new ArrayList<>();
        for (Provider p : providersList)
            ids.add(p.id);
        return ids;
    }

    /**
     * Uses the same "news_cache" key that loadNewsFromDb reads; changing one without the other
     * loses the cache.
     */
    private void updateNewsInDb(List<FeedItem> list) {
        DbUtils.saveList(list, "news_cache");
    }

    private void loadNewsFromDb() {
        // The TypeToken supplies the generic list type so the stored JSON reads back as FeedItem
        // objects.
        List<FeedItem> list = DbUtils.getList("news_cache", new TypeToken<ArrayList<FeedItem>>(){}.getType());
        addNews(list);
    }

    /**
     * An empty or missing selection falls back to every known provider id, or to null while
     * providers are not loaded.
     */
    private List<String> getSelectedProvidersIds() {
        if (selProviders == null || selProviders.isEmpty()) {
            return getProvidersIds(providers);
        } else {
            return selProviders;
        }
    }

    /**
     * Loads the page at offset newsLoaded and returns true when that page was a first page.
     * isFirstLoading is taken before the request because the map step below changes newsLoaded. An
     * empty provider string is sent as null.
     */
    private Single<Boolean> fetchNews() {
        final boolean isFirstLoading = newsLoaded == 0;
        final String providers = Utils.concatStringsWithSeparator(getSelectedProvidersIds(), ",");
        final String brands = Utils.concatStringsWithSeparator(dealersStore.getSelectedBrandsIds(), ",");

        return newsRepository.getNewsFeed(providers.isEmpty() ? null : providers,  brands, Settings.NEWS_PER_PAGE, newsLoaded, false)
                .firstOrError()
                .observeOn(Schedulers.io())
                .doOnSuccess(list -> {
                    if (isFirstLoading) {
                        updateNewsInDb(list);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(list -> {
                    // The offset advances by the raw page size, repeats included, so the next
                    // request starts past every item already received.
                    newsLoaded += list.size();

                    if (list.size() < Settings.NEWS_PER_PAGE) {
                        isAllNewsLoaded = true;
                    }

                    // The lists are cleared only once the new first page has arrived, so the old
                    // items stay shown until then. The id sets are cleared too, so the new page is
                    // not rejected as repeats of the old one.
                    if (isFirstLoading) {
                        isAllNewsLoaded = false;
                        viewItems.clear();
                        rawItems.clear();
                        usedNewsIds.clear();
                        usedOfferIds.clear();
                    }

                    // Asks for another page when this one added nothing to the view, was not
                    // empty, and was not the end. For example, a full page made only of repeats,
                    // or of items that miss the query, leads to a fetch at the advanced offset.
                    return addNews(list) == 0 && list.size() > 0 && !isAllNewsLoaded;
                })
                .flatMap(again -> {
                    if (again) {
                        return fetchNews();
                    } else {
                        return Single.just(false);
                    }
                })
                .map(success -> isFirstLoading);
    }

    /**
     * Rebuilds viewItems from rawItems under the current query. When nothing matches, the next
     * page is fetched from the current offset, and whatever it adds is filtered by the same query.
     */
    private Single<Boolean> refilterNews() {
        List<FeedItem> list = filterByQuery(rawItems);
        viewItems.clear();
        addNewsViewModels(list);

        if (list.isEmpty()) {
            return fetchNews();
        } else {
            return Single.just(false);
        }
    }

    /**
     * Case-insensitive substring match over title plus content; with no query the same list
     * instance is returned, not a copy. For example, "Oil" matches the title "New oil offer".
     */
    private List<FeedItem> filterByQuery(List<FeedItem> list) {
        if (selQuery == null || selQuery.length() == 0) {
            return list;
        }

        final String query = selQuery.toLowerCase();
        List<FeedItem> filtered = new ArrayList<>();

        if (!query.isEmpty()) {
            for (FeedItem item : list) {
                final String contents = retriveContents(item);
                if (contents.contains(query)) {
                    filtered.add(item);
                }
            }
        } else {
            filtered.addAll(list);
        }

        return filtered;
    }

    private boolean isContainsQuery(FeedItem newsItem) {
        if (selQuery == null || selQuery.length() == 0) {
            return false;
        }

        return newsItem != null &&
               retriveContents(newsItem).contains(selQuery);
    }

    private String retriveContents(FeedItem feedItem) {
        return (feedItem.title + feedItem.content).toLowerCase();
    }

    /**
     * Returns false when the read list was never loaded.
     */
    public boolean isNewsRead(String newsId){
        if (newsRead!=null){
            return newsRead.contains(newsId);
        } else
            return false;
    }

    /**
     * Ids are tracked per kind, so a news item and a special that share an id are both kept.
     */
    private HashSet<String> usedNewsIds;
    private HashSet<String> usedOfferIds;

    /**
     * Appends every unique item to rawItems but only the matching ones to the view, and returns
     * that matched count, which fetchNews uses to decide on another page. For example, a page of 5
     * with 2 repeats and 1 match adds 3 to rawItems and returns 1.
     */
    public int addNews(List<FeedItem> list) {
        if (list == null) return 0;
        list = getUniqRawItems(list);
        rawItems.addAll(list);
        list = filterByQuery(list);

        addNewsViewModels(list);
        return list.size();
    }

    /**
     * The first occurrence wins, even within one page; items that are neither NewsFeedItem nor
     * SpecialFeedItem are dropped.
     */
    private List<FeedItem> getUniqRawItems(List<FeedItem> list) {
        if (list == null || list.isEmpty()) {
            return list;
        }

        List<FeedItem> filteredList = new ArrayList<>();
        for (FeedItem item : list) {
            if (item instanceof NewsFeedItem &&
                    !usedNewsIds.contains(item.id)) {
                filteredList.add(item);
                usedNewsIds.add(item.id);
            } else if (item instanceof SpecialFeedItem &&
                    !usedOfferIds.contains(item.id)) {
                filteredList.add(item);
                usedOfferIds.add(item.id);
            }
        }

        return filteredList;
    }

    public List<FeedItem> getRawItems() {
        return rawItems;
    }

    /**
     * Items of any other FeedItem type get no view model and are skipped.
     */
    private void addNewsViewModels(List<FeedItem> filteredList) {
        if (filteredList == null || filteredList.isEmpty()) return;
        for (FeedItem item : filteredList) {
            NewsAdapter.NewsItemViewModel vm = null;
            if (item instanceof  NewsFeedItem) {
                vm = new NewsAdapter.NewsPreviewViewModel((NewsFeedItem) item);
            } else if (item instanceof  SpecialFeedItem) {
                vm = new NewsAdapter.SpecialViewModel((SpecialFeedItem)item);
            }
            if (vm != null) viewItems.add(vm);
        }
    }

    /**
     * After the comment is posted, the full comment list is fetched again and replaces the
     * comments of the cached News, if one is loaded. The returned Completable finishes only after
     * that refresh, and nothing is sent until it is subscribed.
     */
    public Completable addNewsComment(String newsId, NewsCommentText comment) {
        Completable c = api.addNewsComment(newsId, comment).subscribeOn(Schedulers.io())
                .andThen((CompletableSource) observer ->
                        api.getNewsComments(newsId)
                                .subscribeOn(Schedulers.io())
                                .map(DmList::getList)
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(newsComments -> {
                                    if (loadedFullNews.containsKey(newsId)) {
                                        ObservableDataSource<News> source = loadedFullNews.get(newsId);
                                        if (source.getValue() != null) {
                                            source.getValue().comments = newsComments;
                                            source.updateValue();
                                        }
                                    }
                                }).ignoreElements().subscribe(observer));

        return c;
    }

    /**
     * The liked flag and the like count are set on the cached news only after the server call
     * completes, on the main thread.
     */
    private Completable updateNewsCompletable(Completable c, String newsId, boolean val) {
        return c.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    // News never opened through getNews, or not loaded yet, is not touched here,
                    // though the server call has already run.
                    if (loadedFullNews.containsKey(newsId)) {
                        ObservableDataSource<News> source = loadedFullNews.get(newsId);
                        if (source.getValue() != null) {
                            source.getValue().isLikedByCurrentUser = val;
                            source.getValue().likesCount += val ? 1 : -1;
                            source.updateValue();
                        }
                    }
                });
    }

    public Completable likeNews(String newsId) {
        return likeNews(newsId, true);
    }

    public Completable unlikeNews(String newsId) {
        return likeNews(newsId, false);
    }

    /**
     * Picks the like or unlike endpoint; both share the same cache update.
     */
    private Completable likeNews(String newsId, boolean val) {
        if (val) {
            return updateNewsCompletable(api.likeNews(newsId), newsId, val);
        } else {
            return updateNewsCompletable(api.unlikeNews(newsId), newsId, val);
        }
    }

    /**
     * On a first start, once providers and brands are both known, every provider and brand is
     * selected; the flag is then saved as false so this runs at most once.
     */
    private void checkIsFisrtStart() {
        // Once both lists are known, whichever of the two loads ends last.
        if (Preferences.loadIsFirstStart(app) && providers != null && dealersStore.getBrandsDataSource().getValue() != null) {
            makeAllProvidersAsSelected();
            dealersStore.makeAllBrandsAsSelected();
            Preferences.saveIsFirstStart(app, false);
        }
    }

    /**
     * Selects every loaded provider and saves the selection so later restarts in loadNewsList pick
     * it up.
     */
    private void makeAllProvidersAsSelected() {
        selProviders = getProvidersIds(providers);
        Preferences.saveNewsProvidersSelected(app, selProviders);
    }
}
