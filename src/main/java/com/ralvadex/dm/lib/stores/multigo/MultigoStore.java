/*
 * Holds the gas-station state that the list and map screens share, and loads it from the MultiGO
 * API through MultiGOApiFacade. The constructor reuses a saved token that has not expired, or
 * starts initToken, which gets and stores a new token, registers the field set and the fuel
 * filter, then fills the services and brands maps. Stations arrive page by page around a point.
 * addAZSes puts each unseen station into azses and copies those matching the selected fuel and
 * search name into filtredAZSes. Each page is posted as LoadStations. Selecting a station fetches
 * its full record and comments once and caches them. Changes are announced as events on the
 * DataBus.
 */
package com.ralvadex.dm.lib.stores.multigo;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.busses.DataBus;
import com.ralvadex.dm.lib.network.multigo.AZS;
import com.ralvadex.dm.lib.network.multigo.Brand;
import com.ralvadex.dm.lib.network.multigo.Comment;
import com.ralvadex.dm.lib.network.multigo.EmptyResponse;
import com.ralvadex.dm.lib.network.multigo.FullAZS;
import com.ralvadex.dm.lib.network.multigo.IdNamePair;
import com.ralvadex.dm.lib.network.multigo.MultiGOApiFacade;
import com.ralvadex.dm.lib.network.multigo.MultigoList;
import com.ralvadex.dm.lib.network.multigo.MultigoObj;
import com.ralvadex.dm.lib.stores.Store;
import com.ralvadex.dm.lib.stores.support.LocationChangeEvent;
import com.ralvadex.dm.lib.sys.MultigoSubscriber;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.StatisticUtils;
import com.ralvadex.dm.lib.sys.Utils;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MultigoStore extends Store{
    /**
     * The name under which initToken registers the requested station fields; getAZSList passes it
     * back to receive those fields.
     */
    public static final String AZS_FIELDS = "azs_fields";
    /**
     * The prefix of server-side filter names; with AI_92_STANDART the name is azs_type_8.
     */
    public static final String AZS_TYPE_ = "azs_type_";

    private static MultigoStore instance;

    /**
     * Set only by setLastLocation; the no-argument loadStations does nothing while it is null.
     */
    private Location lastLocation;
    /**
     * Becomes empty after a failed token request; loadStations treats a null or empty value, or a
     * past expiry, as having no token.
     */
    private String token = null;
    /**
     * True while initToken's chain runs; it stops loadStations from starting a second chain and
     * stops setFilter from sending its own filter.
     */
    private boolean isInitGoing = false;
    private MultiGOApiFacade apiFacade = new MultiGOApiFacade(Settings.MULTIGO_URL, DmApplication.getOkHttpClient());
    private Context app = DmApplication.getStaticContext();
    /**
     * Every station seen so far, with no duplicates; addAZSes fills it from a
     * computation-scheduler thread while the UI thread reads it, hence the concurrent backing map.
     */
    private Set<AZS> azses = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * The set shown to the UI: stations matching the selected fuel and the search name, plus the
     * selected station after filterAllAZS, or whatever setFilteredAZSes put there.
     */
    private Set<AZS> filtredAZSes = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Caches of the full record and the comment list for each station; entries are only ever
     * added, so each is fetched once for the life of the store.
     */
    private Map<AZS, FullAZS> simpleAZSToFullAZSMap = new HashMap<>();
    private Map<AZS, List<Comment>> simpleAZSToCommentsList = new HashMap<>();
    /**
     * Service id to name and brand code to name, filled by loadServices and loadBrands on io
     * threads; brandsMap also feeds the name search.
     */
    private Map<Integer, String> stationServicesMap = new HashMap<>();
    private Map<Integer, String> brandsMap = new HashMap<>();

    private AZS selectedAZS;
    private String searchName = "";

    /**
     * Fuel ids as the API lists them in _ex.fuels and as they appear in the filter strings;
     * getGasTypeName turns each one into a label.
     */
    public static final int GAS_ALL=1;
    public static final int DT_STANDART = 3;
    public static final int DT_FIRM = 4;
    public static final int AI_80_ALL=5;
    public static final int AI_92_STANDART = 8;
    public static final int AI_92_FIRM = 9;
    public static final int AI_95_STANDART = 11;
    public static final int AI_95_FIRM = 12;
    public static final int AI_98_STANDART = 14;
    public static final int AI_98_FIRM = 15;
    /**
     * The same value as the cat_id written into the filter JSON.
     */
    public static final String AZS_CATEGORY = "98";

    public static final List<Integer> fuelTypes  = Arrays.asList(GAS_ALL, DT_STANDART, DT_FIRM, AI_80_ALL,
            AI_92_STANDART, AI_92_FIRM, AI_95_STANDART, AI_95_FIRM, AI_98_STANDART, AI_98_FIRM);
    /**
     * Loaded from preferences in the constructor, where -1 means nothing has been saved.
     */
    private int selectedType;

    protected MultigoStore(DataBus dataBus) {
        super(dataBus);

        Date tokenExpireDate = Preferences.loadMultiGoTokenExpireDate(app);
        Date now = Calendar.getInstance().getTime();
        token = Preferences.loadMultiGoToken(app);
        // A token is reused only if one is saved and its saved expiry is still ahead; otherwise a
        // new one is requested, and initMaps runs after it arrives.
        if(token.isEmpty() || tokenExpireDate == null || now.after(tokenExpireDate)) {
            initToken();
        } else {
            initMaps();
        }

         // This runs after initToken has started; the filter step of that chain reads selectedType
         // only when it executes on the io thread, not when initToken is called.
         selectedType = Preferences.loadSelectedGasType(app);
         if(selectedType == -1){
             // On first start AI-92 becomes the default; since -1 differs from AI_92_STANDART, the
             // setter goes ahead, saves the choice and posts SelectGasTypeEvent.
             setSelectedType(AI_92_STANDART);
         }
    }

    public static synchronized MultigoStore getInstance(){
        if(instance == null){
            instance = new MultigoStore(DataBus.getInstance());
        }
        return instance;
    }

    public int getSelectedType() {
        return selectedType;
    }

    public AZS getSelectedAZS() {
        return selectedAZS;
    }
    public FullAZS getSelectedFullAZS() {
        return simpleAZSToFullAZSMap.get(selectedAZS);
    }
    /**
     * Returns a new empty list when nothing is cached for the selected station, or when null was
     * cached, so callers never get null.
     */
    public List<Comment> getCommentsForSelectedAZS() {
        if ((simpleAZSToCommentsList.get(selectedAZS) != null)) {
            return simpleAZSToCommentsList.get(selectedAZS);
        } else return new ArrayList<>();
    }
    public String getToken() {
        return token;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Null until a location has been set.
     */
    public LatLng getLastLatLng(){
        if(lastLocation == null){
            return null;
        } else {
            return new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        }
    }

    public Map<Integer, String> getStationServicesMap() {
        return stationServicesMap;
    }

    public Map<Integer, String> getBrandsMap() {
        return brandsMap;
    }
    /**
     * Unknown ids, including any lookup made before loadBrands has finished, give an empty string.
     */
    public String getBrandNameForId(int id) {
        String name = brandsMap.get(id);
        if(name == null) return "";
        return name;
    }
    /**
     * A null station clears the selection without loading anything, but SelectAZSEvent is still
     * posted.
     */
    public void setSelectedAZS(AZS selectedAZS, boolean showListFragment) {
        this.selectedAZS = selectedAZS;

        if( selectedAZS != null)
            loadFullStation();

        dataBus.post(new SelectAZSEvent(showListFragment));
    }

    /**
     * Only records and announces the location; stations are not reloaded here.
     */
    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
        dataBus.post(new LocationChangeEvent(lastLocation));
    }

    public void setSelectedType(int selectedType) {
        // Choosing the fuel that is already selected does nothing and posts no event.
        if(selectedType == this.selectedType) return;

        this.selectedType = selectedType;

        // The local set is refiltered at once; setFilter then swaps the server filter and reloads
        // stations for the last location.
        filterAllAZS();

        setFilter();
        Preferences.saveSelectedGasType(app, selectedType);
        dataBus.post(new SelectGasTypeEvent(selectedType));
    }

    public Set<AZS> getCurrentAZSes() {
        return filtredAZSes;
    }

    private void initToken(){
        isInitGoing = true;
        // Token handshake on io threads: first a rand value for the client id, then a token built
        // from it. A non-zero err in either reply throws and ends in onError.
        apiFacade.getApi().getRand(MultiGOApiFacade.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(rand -> {
                    if (rand.err != 0) {
                        throw new RuntimeException();
                    } else return rand;
                })
                .flatMap(rand -> apiFacade.getToken(rand.rand, Utils.md5(Utils.getUUID()), MultiGOApiFacade.CLIENT_ID, MultiGOApiFacade.SEC_KEY))
                .map(token -> {
                    if (token.err != 0) {
                        throw new RuntimeException();
                    } else return token;
                })
                .map(token -> {
                    // Saves the token with an expiry token_lifetime seconds from now, so 3600
                    // gives one hour, and sets the field that the later filter step reads.
                    Preferences.saveMultiGoToken(app, token.token);
                    Calendar now = Calendar.getInstance();
                    now.add(Calendar.SECOND, token.token_lifetime);
                    Preferences.saveMultiGoTokenExpireDate(app, now.getTime());
                    this.token = token.token;
                     return token.token;
                })
                .flatMap(token -> apiFacade.getApi().setFields(token, "brand,name,address,site,_state,_comm_cnt,_rating,_ex.bank_cards,_ex.fuels,_ex.fuelx,_ex.services", AZS_FIELDS))
                .flatMap(list -> apiFacade.getApi().setFilter(token, String.format("[{\"cat_id\":98,\"_ex.fuels\":{\"$in\":[%s]}}]", selectedType), AZS_TYPE_ + selectedType))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MultigoSubscriber<EmptyResponse>(){
                    @Override
                    public void onError(Throwable e) {
                        // After a failure the saved token is empty, so the next loadStations
                        // starts initToken again.
                        token = "";
                        Preferences.saveMultiGoToken(app, token);
                        isInitGoing = false;
                        StatisticUtils.trackEvent("GasStationsTokenAccepted", "Status", "Failed");
                        super.onError(e);
                    }

                    @Override
                    public void onNext(EmptyResponse emptyResponse) {
                        // On success only the services and brands maps are loaded.
                        isInitGoing = false;
                        StatisticUtils.trackEvent("GasStationsTokenAccepted", "Status", "OK");
                        initMaps();
                    }
                });
    }

    private void initMaps(){
        loadServices();
        loadBrands();
    }

    public void loadStations(){
        if(lastLocation != null) {
            loadStations(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), null);
        }
    }

    public void loadStations(LatLng centerPoint, LatLngBounds bounds){
        // With no valid token, stations are not loaded. initToken starts unless it is already running,
        // and stations still have to be requested again once the token is ready.
        Date tokenExpireDate = Preferences.loadMultiGoTokenExpireDate(app);
        if(token != null && !token.isEmpty() && tokenExpireDate != null
                && Calendar.getInstance().getTime().before(tokenExpireDate)) {
            loadStations(centerPoint, bounds, 0);
        }else if(!isInitGoing){
            initToken();
        }
    }

    public void setFilter() {
        // While initToken runs, its own chain sets the filter, so this call is skipped.
        if(isInitGoing) return;
        // The filter JSON limits results to category 98 stations whose fuels include the selected
        // id, for example [8] for AI-92. A reply with non-zero err is dropped silently and nothing
        // is reloaded.
        apiFacade.getApi().setFilter(token, String.format("[{\"cat_id\":98,\"_ex.fuels\":{\"$in\":[%s]}}]", selectedType), AZS_TYPE_ + selectedType)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .filter(response -> response.err == 0)
                .subscribe(new MultigoSubscriber<EmptyResponse>() {
                    @Override
                    public void onNext(EmptyResponse emptyResponse) {
                        // Reloads only around the last location; if none is set, nothing is
                        // requested.
                        loadStations();
                    }
                });
    }

    public void loadServices(){
        // Replies with non-zero err are filtered out and leave the map unchanged; entries are
        // added and never removed, so repeated calls merge.
        apiFacade.getApi().getServices(token)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .filter(idNamePairs -> idNamePairs.err == 0)
                .subscribe(new MultigoSubscriber<MultigoList<IdNamePair>>() {
                    @Override
                    public void onNext(MultigoList<IdNamePair> idNamePairs) {
                        for (IdNamePair pair : idNamePairs.list) {
                            stationServicesMap.put(pair.id, pair.name);
                        }
                    }
                });
    }
    public void loadBrands(){
        apiFacade.getApi().getBrands(token)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .filter(items -> items.err == 0)
                .subscribe(new MultigoSubscriber<MultigoList<Brand>>() {
                    @Override
                    public void onNext(MultigoList<Brand> brands) {
                        for (Brand pair : brands.list) {
                            brandsMap.put(pair.code, pair.name);
                        }
                    }
                });
    }

    private void loadStations(LatLng centerPoint, LatLngBounds bounds, int page){
        // page is an item offset. The filter and field-set names registered earlier pick which
        // stations come back and with which fields. A reply with non-zero err emits nothing, so no
        // LoadStations event follows.
        apiFacade.getAZSList(token, (float) centerPoint.latitude, (float) centerPoint.longitude, -1, page, AZS_TYPE_ + selectedType, AZS_FIELDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .filter(list -> list.err == 0)
                .map(list -> addAZSes(list.list))
                .map(list -> {
                    if(bounds != null) {
                        // keep paging while every new station is still inside the bounds
                        boolean loadNedeed = list.isEmpty();
                        for(AZS azs: list){
                            if(!bounds.contains(new LatLng(azs.lat, azs.lng)))
                                loadNedeed = true;
                        }

                        if(!loadNedeed){
                            // The next request starts at page plus the count just kept, so page 0
                            // with 20 stations inside the bounds asks for page 20. It is issued
                            // from the computation thread and posts its own LoadStations.
                            loadStations(centerPoint, bounds, page + list.size());
                        }
                    }
                    return list;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MultigoSubscriber<List<AZS>>() {
                    @Override
                    public void onNext(List<AZS> azses) {
                        StatisticUtils.trackEvent("GasStationsDownloaded", "Status", "OK");
                        // Each page posts only its own new stations, not the whole set.
                        dataBus.post(new LoadStations(azses));
                    }

                    @Override
                    public void onError(Throwable e) {
                        StatisticUtils.trackEvent("GasStationsDownloaded", "Status", "Failed");
                        super.onError(e);
                    }
                });
    }

    public void loadFullStation(){
        // Captured so that a later change of selection cannot redirect the results. The selected
        // station must be non-null here, because its _id is read.
        final AZS requestedAZS = selectedAZS;
        if (!simpleAZSToFullAZSMap.containsKey(requestedAZS)) {
            apiFacade.getApi().getAZS(requestedAZS._id, token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MultigoSubscriber<MultigoObj>() {

                        @Override
                        public void onNext(MultigoObj obj) {
                            // The result is cached under the station it was requested for and
                            // posted only if that station is still selected.
                            simpleAZSToFullAZSMap.put(requestedAZS, obj.obj);
                            if (requestedAZS.equals(selectedAZS))
                                dataBus.post(new LoadStation(obj.obj));
                        }
                    });
        }
        // Comments are cached and fetched the same way as the full record, but on their own.
        if (!simpleAZSToCommentsList.containsKey(requestedAZS)) {
            apiFacade.getApi().getAZSComments(requestedAZS._id, token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MultigoSubscriber<MultigoList<Comment>>() {

                        @Override
                        public void onNext(MultigoList<Comment> comments) {
                            simpleAZSToCommentsList.put(requestedAZS, comments.list);
                            if (requestedAZS.equals(selectedAZS))
                                dataBus.post(new LoadComments(requestedAZS));
                        }
                    });
        }
    }



    /**
     * Skips stations already in azses. New ones always enter azses even when filtered out, so
     * filterAllAZS can show them after the fuel or search changes.
     */
    private List<AZS> addAZSes(List<AZS> add){
        List<AZS> retList = new ArrayList<>();
        for(AZS azs: add){
            if(!azses.contains(azs)){
                azses.add(azs);
                if(isAZSHasSelectedGasType(azs, selectedType) && isFitered(azs)){//filter
                    retList.add(azs);//render new items
                }
            }
        }
        // Only the new matching stations join filtredAZSes and are returned.
        filtredAZSes.addAll(retList);
        return retList;
    }

    private boolean isAZSHasSelectedGasType(AZS azs, int selectedType){
        // False for a null station or a missing _ex or fuels list, so such stations fail every
        // fuel check.
        return azs != null && azs._ex != null && azs._ex.fuels != null && azs._ex.fuels.contains(selectedType);
    }

    private void filterAllAZS(){
        filtredAZSes.clear();
        for(AZS azs: azses){
            if(isAZSHasSelectedGasType(azs, selectedType) && isFitered(azs)){//filter
                filtredAZSes.add(azs);
            }
        }
        // The selected station stays in the filtered set even when it no longer matches.
        if(selectedAZS != null)filtredAZSes.add(selectedAZS);
    }

    private boolean isFitered(AZS azs){
        // A null or empty search name lets every station pass.
        if(TextUtils.isEmpty(searchName)){
            return true;
        }
        // A case-insensitive substring test of the trimmed query, so " Ab " matches the name
        // "Cabin". If the name fails, the brand name looked up by azs.brand is tried, which can
        // match only once loadBrands has filled brandsMap.
        String azsName = azs.name.toLowerCase().trim();
        String searchNameClean = searchName.toLowerCase().trim();
        if(azsName.contains(searchNameClean))return true;

        String brandName = brandsMap.get(azs.brand);
        if(brandName != null && brandName.toLowerCase().contains(searchNameClean)){
            return true;
        }

        return false;
    }

    public String getSelectedBrandUrl() {
        // Null until the selected station's full record is cached, since the brand comes from that
        // record.
        if (getSelectedFullAZS() != null)
            return apiFacade.getBrandUrl(token, getSelectedFullAZS().brand, "78", "kmml");
        else return null;
    }

    /**
     * изменить строку поиска
     */
    public void setSearchName(String name) {
        // filtredAZSes is not recomputed here; the new name applies to stations added later and to
        // the next filterAllAZS.
        this.searchName = name;
        dataBus.post(new AZSSearchStringChangedEvent(name));
    }

    public String getSearchName() {
        return this.searchName;
    }

    /**
     * Поиск по всем AZS. Не затрагивает filtredAZS
     * Ок, но слова не зависят друг от друга!
     */
    public List<AZS> search(String searchStringOrig) {

        List<AZS> retList = new ArrayList<>();

        // Words are split on single spaces, and each must appear in the name or brand; an empty
        // query is one empty word, which every station of the chosen fuel holds.
        String[] searchWords = searchStringOrig.toLowerCase().split(" ");

        // Reads azses, not filtredAZSes, and applies the fuel check but not searchName.
        for(AZS azs: azses){
            if(isAZSHasSelectedGasType(azs, selectedType)){
                boolean filtered = false;//мы подходим под критерии?

                for(String word: searchWords){
                    if(azs.name.toLowerCase().trim().contains(word)){
                        filtered = true;
                        continue;
                    }
                    String brandName = brandsMap.get(azs.brand);
                    if(brandName != null && brandName.toLowerCase().contains(word)){
                        filtered = true;
                        continue;
                    }
                    filtered = false;//min one word from search is not come in
                    break;
                }

                if(filtered)retList.add(azs);
            }
        }

        return retList;
    }

    /**
     * Replaces the shown set with the given list and tells listeners through AZSFilteredEvent.
     */
    public void setFilteredAZSes(List<AZS> filtered) {
        filtredAZSes.clear();
        filtredAZSes.addAll(filtered);
        dataBus.post(new AZSFilteredEvent());
    }

    /**
     * Получение (и список и карту) движение к выбранной азс
     */
    public void notifyListsMoveToSelected(){
        dataBus.post(new ListsMoveToSelectedAZSEvent());
    }

    /**
     * Возвращает название бензина для id
     */
    public static String getGasTypeName(int gasTypeId, Context context) {
        // Ids outside the ten fuel constants return an empty string.
        String gasTypeName="";

        switch(gasTypeId){
            case MultigoStore.GAS_ALL: gasTypeName = "ГАЗ";
                break;
            case MultigoStore.DT_STANDART: gasTypeName =  "Диз";
                break;
            case MultigoStore.DT_FIRM: gasTypeName =  "Диз+";
                break;
            case MultigoStore.AI_80_ALL: gasTypeName =  "АИ-80";
                break;
            case MultigoStore.AI_92_STANDART: gasTypeName = "АИ-92";
                break;
            case MultigoStore.AI_92_FIRM: gasTypeName =  "АИ-92+";
                break;
            case MultigoStore.AI_95_STANDART: gasTypeName =  "АИ-95";
                break;
            case MultigoStore.AI_95_FIRM: gasTypeName =  "АИ-95+";
                break;
            case MultigoStore.AI_98_STANDART: gasTypeName =  "АИ-98";
                break;
            case MultigoStore.AI_98_FIRM: gasTypeName =  "АИ-98+";
                break;
        }

        return gasTypeName ;
    }
}
