/*
 * Loads the road-assistance list from the network, saves each fresh result under a local database
 * key, and falls back to that saved copy when the request fails. A lazily created singleton keeps
 * one prepared network observable. loadRoadAssistance adds threading, saving, fallback and sorting
 * to it, and stores the sorted list for getRoadAssists. updateRoadAssists swaps in a newly built
 * observable before loading again. The inner refreshing cache lets subscribers share one upstream
 * run until it is reset.
 */
package com.ralvadex.dm.lib.stores.support;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.busses.DataBus;
import com.ralvadex.dm.lib.domain.DmList;
import com.ralvadex.dm.lib.domain.RoadAssist;
import com.ralvadex.dm.lib.network.DmApi;
import com.ralvadex.dm.lib.stores.Store;
import com.ralvadex.dm.lib.stores.dealers.DealersStore;
import com.ralvadex.dm.lib.sys.DbUtils;
import com.ralvadex.dm.lib.sys.OnErrorRetryCache;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SupportStore extends Store {
    private static SupportStore instance;

    private DmApi api = DmApplication.getApp( ).getApi( );

    /**
     * Caching wrappers that updateRoadAssists replaces or resets; each keeps a cached source until
     * its refresh flag forces a new one.
     */
    private OnSubscribeRefreshingCache<List<RoadAssist>> roadAssistsCache;
    private OnSubscribeRefreshingCache               dealersCache;

    private Observable<List<RoadAssist>>  roadAssistObservable;
    /**
     * The last sorted list, set on the main thread by loadRoadAssistance; it stays null until the
     * first load emits.
     */
    private List<RoadAssist> roadAssists;

    private SupportStore(DataBus dataBus ) {
        super( dataBus );

        roadAssistObservable = newRoadAssistObservable( );

        // Dealers data comes from the DealersStore singleton's data source and is wrapped below in
        // its own refreshing cache.
        Observable dealersObservable = DealersStore.getInstance().getDealersDataSource().getObservable();
        roadAssistsCache = new OnSubscribeRefreshingCache<>( roadAssistObservable );
        dealersCache = new OnSubscribeRefreshingCache<>( dealersObservable );
    }

    /**
     * Synchronized, so concurrent first calls still construct only one store.
     */
    public static synchronized SupportStore getInstance( ) {
        if( instance == null ) {
            instance = new SupportStore( DataBus.getInstance( ) );
        }
        return instance;
    }

    public List<RoadAssist> getRoadAssists() {
        return roadAssists;
    }

    public Observable<List<RoadAssist>> loadRoadAssistance() {
        // Saving sits before the error fallback, so only fresh network lists are written to the
        // database. On failure the saved list, or an empty one, is copied into a new ArrayList and
        // goes through sorting like a normal result. Work runs on the computation scheduler, and
        // the field is set on the main thread.
        return roadAssistObservable
                .observeOn( Schedulers.computation() )

                .doOnNext(this::saveRoadAssists )
                .onErrorReturn(throwable -> new ArrayList<>(loadRoadAssists()) )
                .map( roadAssists -> {
                    // Sorts in place, ascending by order: items with order 3, 1, 2 end up as 1, 2,
                    // 3.
                    Collections.sort( roadAssists, ( c1, c2 ) -> c1.order - c2.order );

                    return roadAssists;
                } )
                .observeOn( AndroidSchedulers.mainThread( ) )
                .doOnNext(roadAssists -> this.roadAssists = roadAssists );
    }

    /**
     * Builds a new road-assist source with its own cache, and marks the dealers cache to rebuild
     * on its next subscription. The returned observable subscribes the new roadAssistObservable
     * directly, so it does not pass through either cache.
     */
    public Observable<List<RoadAssist>> updateRoadAssists() {
        roadAssistObservable = newRoadAssistObservable( );
        roadAssistsCache = new OnSubscribeRefreshingCache<>( roadAssistObservable );

        dealersCache.reset( );

        // loadRoadAssistance reads the field when it is called, so it uses the observable just
        // built.
        return loadRoadAssistance( );
    }

    private Observable<List<RoadAssist>> newRoadAssistObservable( ) {
        // The DmList response is unwrapped to its plain list, and the whole request goes through
        // OnErrorRetryCache. subscribeOn runs the request on the io scheduler whatever thread
        // subscribes.
        return OnErrorRetryCache.from( api.getRoadAssists( )
                .map( DmList::getList ) )
                .subscribeOn (Schedulers.io() );
    }

    private void saveRoadAssists( List<RoadAssist> roadAssists ) {
        // Uses the same key as loadRoadAssists, which reads this list back as the offline
        // fallback.
        DbUtils.saveList( roadAssists, "road_assists_cache" );
    }

    private List<RoadAssist> loadRoadAssists() {
        List<RoadAssist> roadAssists = DbUtils.getList( "road_assists_cache", new TypeToken<ArrayList<RoadAssist>>( ) {
        }.getType( ) );

        // If nothing has been saved yet this returns an empty list, so the error path still emits
        // a value.
        if( roadAssists == null ) {
           return new ArrayList<>();
        }

        return roadAssists;
    }

    /**
     * Subscribes each observer to a cached copy of source. The copy is built on the first
     * subscription and again after reset, so observers between resets share one upstream run and
     * receive its replayed items.
     */
    private class OnSubscribeRefreshingCache<T> implements ObservableSource<T> {
        final private   Observable<T> source;
        private         Observable<T> current;
        private         boolean              refresh = true;

        OnSubscribeRefreshingCache( Observable<T> source ) {
            this.source = source;
            // Replaced on the first subscribe, because refresh starts as true.
            current = source;
        }

        void reset( ) {
            refresh = true;
        }

        @Override public void subscribe( Observer<? super T> s ) {
            if( refresh ) {
                current = source.cache( );
                refresh = false;
            }

            current.safeSubscribe(s);
        }
    }
}
