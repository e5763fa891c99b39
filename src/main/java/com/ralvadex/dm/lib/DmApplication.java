/*
 * Application-wide singleton that holds the app's shared services. onCreate stores the instance in
 * a static field, parses the raw settings resource, switches on tracking, builds and injects the
 * Dagger component, starts the telematics library, counts started activities and starts the
 * session service. The HTTP clients, the Gson instance and the repositories are built lazily on
 * first request and then reused. All of them lock on the one application instance, and the static
 * getters read the static field, so none may be called before onCreate has run.
 */
package com.ralvadex.dm.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ralvadex.dm.lib.di.application.ApplicationComponent;
import com.ralvadex.dm.lib.di.application.ApplicationModule;
import com.ralvadex.dm.lib.di.application.DaggerApplicationComponent;
import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.City;
import com.ralvadex.dm.lib.domain.FeedItem;
import com.ralvadex.dm.lib.domain.ServerConfig;
import com.ralvadex.dm.lib.domain.news.NewsFeedItem;
import com.ralvadex.dm.lib.domain.offers.DealerSpecialFeedItem;
import com.ralvadex.dm.lib.domain.offers.PersonalFeedItem;
import com.ralvadex.dm.lib.network.AuthApi;
import com.ralvadex.dm.lib.network.CustomRequestInterceptor;
import com.ralvadex.dm.lib.network.DmApi;
import com.ralvadex.dm.lib.network.ForceCachingNetworkInterceptor;
import com.ralvadex.dm.lib.network.RetrofitCacheManager;
import com.ralvadex.dm.lib.network.TechSupportApi;
import com.ralvadex.dm.lib.repositories.AppRepository;
import com.ralvadex.dm.lib.repositories.AppRepositoryImpl;
import com.ralvadex.dm.lib.repositories.DealersRepository;
import com.ralvadex.dm.lib.repositories.DealersRepositoryImpl;
import com.ralvadex.dm.lib.repositories.NewsRepository;
import com.ralvadex.dm.lib.repositories.NewsRepositoryImpl;
import com.ralvadex.dm.lib.repositories.TechSupportStore;
import com.ralvadex.dm.lib.repositories.UserRepositoryImpl;
import com.ralvadex.dm.lib.repositories.UserVehiclesReposityryImpl;
import com.ralvadex.dm.lib.repositories.UsersRepository;
import com.ralvadex.dm.lib.repositories.VehicleRepository;
import com.ralvadex.dm.lib.repositories.auth.AuthRepository;
import com.ralvadex.dm.lib.repositories.auth.AuthRepositoryImpl;
import com.ralvadex.dm.lib.sys.DmNotificationManager;
import com.ralvadex.dm.lib.sys.MixPanelService;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.SessionHolderService;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.SettingsXmlHandler;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.SAXParserFactory;

import remoto.library.RemotoLib;
import remoto.library.api.model.TimeSpan;
import remoto.library.api.server.RemotoApi;

import io.reactivex.schedulers.Schedulers;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The dealer app's Application: reads the settings, builds the API clients over the base URL
 * that the settings give (Settings.API_URL, read when the first client is asked for), the
 * repositories and the Dagger component.
 */
public class DmApplication extends Application {

    /**
     * Disk cache size for the main API client: 10 × 1024 × 1024 = 10,485,760 bytes (10 MiB).
     */
    private static final long HTTP_CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * Set first thing in onCreate; every static getter dereferences it, so calling one earlier
     * throws NullPointerException.
     */
    private static DmApplication app;

    private ApplicationComponent appComponent;
    private Gson gson;
    private OkHttpClient okHttpClient;
    private DmApi api;
    private TechSupportStore techSupportStore;
    private AuthRepository authRepository;
    private UsersRepository userRepository;
    private VehicleRepository vehicleRepository;
    private DealersRepository dealersRepository;
    private NewsRepository newsRepository;
    private AppRepository appRepository;
    private ServerConfig serverConfig;
    /**
     * The user's city, held only in memory; it is null until setUserCity is called.
     */
    private City userCity;
    private DmNotificationManager notificationManager;
    /** True while the session is closed: at start and after the task is removed, until sign-in. */
    private boolean isBG = true;
    /**
     * Activities started minus activities stopped, updated by ForegroundCounter.
     */
    private int startedActivities = 0;

    public static DmApplication getApp() {
        return app;
    }

    public static Context getStaticContext() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else, so code run during the rest of onCreate can reach the app
        // through the static getters.
        app = this;
        // Settings are read before the component and the telematics API are built, because
        // initTelematics reads the Settings values right after.
        readSettings();

        MixPanelService.INSTANCE.registerContext(this);
        MixPanelService.INSTANCE.ShouldTrack(true);

        appComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
        appComponent.inject(this);

        initTelematics();
        registerActivityLifecycleCallbacks(new ForegroundCounter());
        startService(new Intent(this, SessionHolderService.class));
    }

    /** Builds the telematics library's API over the settings' base URLs, with its demo data. */
    public void initTelematics() {
        RemotoLib.getInstance(this);
        // Built with the device language code taken once at start, for example "en" for English
        // locales, and with a new OkHttpClient of its own rather than the shared one.
        RemotoLib.initApi(new RemotoApi.Builder(Locale.getDefault().getLanguage(), Settings.API_KEY)
                .apiRemoto(Settings.TELEMATICS_URL, new OkHttpClient())
                .apiDemoRemoto(this)
                .apiGeocode(Settings.GEOCODE_URL)
                .build());
    }

    private void readSettings() {
        // try-with-resources closes the raw resource stream whether or not parsing succeeds.
        try (InputStream in = getResources().openRawResource(R.raw.settings)) {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(new SettingsXmlHandler());
            reader.parse(new InputSource(in));
        } catch (Exception e) {
            // Any parse or I/O failure is rethrown unchecked, so a broken settings file stops the
            // app at start instead of leaving the settings unread.
            throw new IllegalStateException("settings", e);
        }
    }

    public ApplicationComponent getAppComponent() {
        return appComponent;
    }

    /**
     * Built lazily and only once; it is synchronized on the app, so concurrent first calls share a
     * single instance.
     */
    public synchronized Gson getGson() {
        if (gson == null) {
            // A second Gson without the FeedItem adapter, which the FeedItem deserializer parses
            // with; this way the default case, FeedItem itself, does not re-enter the same adapter
            // and recurse. It has neither custom adapter and shares only the date format.
            Gson plain = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
            gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .registerTypeAdapter(FeedItem.class, (JsonDeserializer<FeedItem>) (json, type, context) ->
                            plain.fromJson(json, feedItemClass(json)))
                    .registerTypeAdapter(TimeSpan.class, (JsonDeserializer<TimeSpan>) (json, type, context) -> {
                        try {
                            // TimeSpan values arrive as strings; any failure, including
                            // getAsString on a non-string element, becomes a JsonParseException.
                            return TimeSpan.parse(json.getAsString());
                        } catch (Exception e) {
                            throw new JsonParseException(e);
                        }
                    })
                    .create();
        }
        return gson;
    }

    /** The class of a feed item by its "type": 1 news, 2 a dealer's offer, 3 a personal offer. */
    private static Class<? extends FeedItem> feedItemClass(JsonElement json) {
        JsonElement type = json.getAsJsonObject().get("type");
        // A missing or JSON null type maps to the empty string and so to FeedItem. Numeric types
        // read as strings, so {"type":2} gives "2" and DealerSpecialFeedItem.
        String code = type == null || type.isJsonNull() ? "" : type.getAsString();
        switch (code) {
            case "1": return NewsFeedItem.class;
            case "2": return DealerSpecialFeedItem.class;
            case "3": return PersonalFeedItem.class;
            default: return FeedItem.class;
        }
    }

    /** The base URL of the dealer API, from the settings. */
    public String getEndPoint() {
        return Settings.API_URL;
    }

    /**
     * Base client with 30-second connect and read timeouts. Each API client below derives from it
     * with newBuilder, so they share its connection pool and dispatcher while adding their own
     * interceptors.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (app.okHttpClient == null) {
            app.okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return app.okHttpClient;
    }

    /**
     * Every Retrofit instance uses the settings base URL and the custom Gson. Its RxJava 2 calls
     * are subscribed on the io scheduler, so callers need not add subscribeOn for the network
     * work.
     */
    private Retrofit.Builder retrofit(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(getEndPoint())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()));
    }

    public synchronized TechSupportStore getTechSupportStore() {
        if (techSupportStore == null) {
            // Tech-support client: its interceptor gets a cache manager for the base URL but no
            // auth repository and no tech-support store, and it has no disk cache.
            RetrofitCacheManager cacheManager = new RetrofitCacheManager(getEndPoint());
            OkHttpClient client = getOkHttpClient().newBuilder()
                    .addInterceptor(new CustomRequestInterceptor(null, null, cacheManager))
                    .build();
            techSupportStore = new TechSupportStore(retrofit(client).build().create(TechSupportApi.class));
        }
        return techSupportStore;
    }

    /** The one manager of the app's push messages, so that each notification keeps its own id. */
    public synchronized DmNotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = new DmNotificationManager(this);
        }
        return notificationManager;
    }

    public synchronized DmApi getApi() {
        if (api == null) {
            // Only this client registers DmApi with the cache manager and has a disk cache, in
            // cache/http. The same manager is shared by the request interceptor and the network
            // interceptor.
            RetrofitCacheManager cacheManager = new RetrofitCacheManager(getEndPoint());
            cacheManager.addRetrofitApi(DmApi.class);
            OkHttpClient client = getOkHttpClient().newBuilder()
                    .cache(new Cache(new File(getCacheDir(), "http"), HTTP_CACHE_SIZE))
                    .addInterceptor(new CustomRequestInterceptor(getAuthRepository(), getTechSupportStore(), cacheManager))
                    .addNetworkInterceptor(new ForceCachingNetworkInterceptor(this, cacheManager))
                    .build();
            api = retrofit(client).build().create(DmApi.class);
        }
        return api;
    }

    public static AuthRepository getAuthRepository() {
        // Locks the app itself, the same monitor as the synchronized instance getters.
        synchronized (app) {
            if (app.authRepository == null) {
                RetrofitCacheManager cacheManager = new RetrofitCacheManager(app.getEndPoint());
                OkHttpClient client = getOkHttpClient().newBuilder()
                        .addInterceptor(new CustomRequestInterceptor(null, app.getTechSupportStore(), cacheManager))
                        .build();
                app.authRepository = new AuthRepositoryImpl(app.retrofit(client).build().create(AuthApi.class), app);
            }
            return app.authRepository;
        }
    }

    public static UsersRepository getUserRepository() {
        synchronized (app) {
            // Each repository below is created once over the shared DmApi, building that API first
            // if needed.
            if (app.userRepository == null) app.userRepository = new UserRepositoryImpl(app.getApi());
            return app.userRepository;
        }
    }

    public static VehicleRepository getVehicleRepository() {
        synchronized (app) {
            if (app.vehicleRepository == null) app.vehicleRepository = new UserVehiclesReposityryImpl(app.getApi());
            return app.vehicleRepository;
        }
    }

    public static DealersRepository getDealersRepository() {
        synchronized (app) {
            if (app.dealersRepository == null) app.dealersRepository = new DealersRepositoryImpl(app.getApi());
            return app.dealersRepository;
        }
    }

    public static NewsRepository getNewsRepository() {
        synchronized (app) {
            if (app.newsRepository == null) app.newsRepository = new NewsRepositoryImpl(app.getApi());
            return app.newsRepository;
        }
    }

    public static AppRepository getAppRepository() {
        synchronized (app) {
            if (app.appRepository == null) app.appRepository = new AppRepositoryImpl(app.getApi());
            return app.appRepository;
        }
    }

    public static City getUserCity() {
        return app.userCity;
    }

    public static void setUserCity(City city) {
        app.userCity = city;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public void setServerConfig(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }

    public Brand getServicesPreferredBrand() {
        // Read from preferences on every call, not cached.
        return Preferences.loadPreferredBrand(this);
    }

    /** Marks the session closed (true) or open (false). */
    public void setBG(boolean isBG) {
        this.isBG = isBG;
    }

    /**
     * True from start until setBG(false), and true again after finishSession.
     */
    public boolean isSessionEnded() {
        return isBG;
    }

    public void finishSession() {
        setBG(true);
    }

    public boolean isAppInForeground() {
        return startedActivities > 0;
    }

    /**
     * Counts onStart against onStop across all activities. When one activity opens another, the
     * new one starts before the old one stops, so the count goes 1, 2, 1 and never touches zero.
     * It reaches 0 only when no activity is started.
     */
    private class ForegroundCounter implements ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        @Override public void onActivityStarted(Activity activity) { startedActivities++; }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { startedActivities--; }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }
}
