/*
 * Shows gas stations on a Google map as price-bubble markers that cluster, with a fuel-type
 * selector bar, a search-filter chip and a details panel that slides in for the selected station.
 * Shared state lives in the MultigoStore singleton: the current station list, the selected station
 * and fuel type, the search name and the last location. The fragment writes user choices into the
 * store and reacts to its Otto events by rebuilding markers, recoloring the selector or
 * highlighting a marker. The map arrives asynchronously, so the cluster manager and renderer are
 * built in onMapReady, and initStations does nothing until the map is set. Camera moves are
 * debounced, and they ask the store to load stations for a region smaller than the visible one.
 */
package com.ralvadex.dm.lib.fragments;

import android.Manifest;
import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.RoadAssistanceActivity;
import com.ralvadex.dm.lib.databinding.FragmentGasStationsMapBinding;
import com.ralvadex.dm.lib.network.multigo.AZS;
import com.ralvadex.dm.lib.stores.multigo.AZSFilteredEvent;
import com.ralvadex.dm.lib.stores.multigo.AZSSearchStringChangedEvent;
import com.ralvadex.dm.lib.stores.multigo.LoadStations;
import com.ralvadex.dm.lib.stores.multigo.MultigoStore;
import com.ralvadex.dm.lib.stores.multigo.SelectAZSEvent;
import com.ralvadex.dm.lib.stores.multigo.SelectGasTypeEvent;
import com.ralvadex.dm.lib.sys.StatisticUtils;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.ui.AZSPriceBubble;
import com.ralvadex.dm.lib.viewmodels.FullAZSViewModel;
import com.ralvadex.dm.lib.viewmodels.SimpleAZSViewModel;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.ClusterManager.OnClusterClickListener;
import com.google.maps.android.clustering.ClusterManager.OnClusterItemClickListener;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.squareup.otto.Subscribe;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import remoto.library.api.model.LatLng;

/**
 * Map screen fragment. It needs a RoadAssistanceActivity host, because the selector, filter and
 * panel handlers call that activity directly.
 */
@Deprecated
public class GasStationsMapFragment extends BaseFragment implements OnMapReadyCallback {

    private static final int REQUEST_CODE_ASK_PERMISSIONS = 111;

    private FragmentGasStationsMapBinding binding;
    private GoogleMap map;
    private RoadAssistanceActivity roadAssistenceActivity;
    /**
     * Holds every station shown on the map. Both the renderer and initMap's listeners are attached
     * to this instance, so it must exist before either is used.
     */
    private ClusterManager<AZS> clusterManager;
    /**
     * Replaced by a new instance on every full rebuild in initStations, which drops the renderer's
     * marker cache.
     */
    private AZSRenderer clusterRenderer;
    /**
     * Maps a fuel type code to its TextView in the selector bar. It is rebuilt by initGasTypesView
     * and read by setGasTypeView to recolor entries.
     */
    private HashMap<Integer, TextView> gasTypeMap;

    private LinearLayout filterLayout;
    private TextView filterText;

    /**
     * Filled by AZSRenderer as markers appear on the map and cleared on a full rebuild. It lets
     * the selected marker's station be found again so its plain icon can be restored.
     */
    private HashMap<Marker, AZS> markerToAZSMap = new HashMap<>();
    /**
     * Maps a station id to its rendered marker, so a selection made elsewhere can find the marker
     * to highlight.
     */
    private HashMap<String, Marker> azsIdToMarkerMap = new HashMap<>();
    private FullAZSViewModel viewModel;

    /**
     * The marker currently drawn with the selected bubble, or null. It is reset by hideStationInfo
     * and initMap and replaced in selectGasStation.
     */
    private Marker currentMarker;
    /**
     * True once the camera has been fitted to the stations. onDetach resets it, so the next attach
     * fits again.
     */
    private boolean isStationsInited = false;
    /**
     * Baseline region for the camera filter. A reload is triggered only when the camera target
     * leaves it or the zoom changes. It stays null until setInitBounds succeeds, and the filter
     * rejects everything until then.
     */
    private LatLngBounds lastVisibleBounds;
    /**
     * -1 means no zoom recorded yet. It is set together with lastVisibleBounds, so the filter's
     * non-null bounds check keeps this initial value from ever being compared.
     */
    private float currentZoom = -1;
    /**
     * Cache of unselected bubble icons keyed by price text. The weak references let entries be
     * collected, in which case getStringImage builds the icon again.
     */
    private Map<String, WeakReference<BitmapDescriptor>> priceToBitmapDescriptorMap =
            new ConcurrentHashMap<>();

    private MultigoStore multigoStore;

    private IconGenerator iconFactory;

    public static GasStationsMapFragment newInstance() {
        return new GasStationsMapFragment();
    }

    /**
     * Only inflates the layout. Binding and all setup happen in onViewCreated, once the view
     * exists.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gas_stations_map, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model and the panel binding read the same store singleton that the event
        // handlers use.
        multigoStore = MultigoStore.getInstance();
        binding = FragmentGasStationsMapBinding.bind(view);

        viewModel = new FullAZSViewModel(multigoStore, getContext());
        registerViewModel(viewModel);
        binding.setStation(viewModel);

        // These options take effect only when a new map fragment is created below. A restored map
        // fragment keeps its own options.
        GoogleMapOptions options = new GoogleMapOptions();
        options.rotateGesturesEnabled(true)
                .tiltGesturesEnabled(true)
                .zoomGesturesEnabled(true)
                .scrollGesturesEnabled(true)
                .mapToolbarEnabled(true)
                .compassEnabled(false)
                .rotateGesturesEnabled(true);
        SupportMapFragment mapFragment;
        // On first creation a new map fragment is placed in the stations_map container. After a
        // restore the child fragment manager has already recreated it, so it is looked up by that
        // id instead. Either way getMapAsync leads to onMapReady.
        if (savedInstanceState == null) {
            mapFragment = SupportMapFragment.newInstance(options);

            FragmentTransaction fragmentTransaction =
                    getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.stations_map, mapFragment);
            fragmentTransaction.commit();
        } else {
            mapFragment =
                    (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.stations_map);
        }
        mapFragment.getMapAsync(this);

        // No marker exists yet at this point, so this only hides the details panel until a station
        // is selected.
        hideStationInfo();

        // Uses the activity stored in onAttach to show its indicator. The bar starts open.
        showGasTypeBar();
        // setGasTypeView runs at the end of this call, so the store's selected type must be one of
        // these types, since its TextView is looked up without a check.
        initGasTypesView(MultigoStore.fuelTypes);
        initSelectedFilter(view);

        setContentVisible();

        // The details panel slides up 100dp when it becomes visible and back down when it becomes
        // GONE, linearly over 500 ms each way.
        LayoutTransition layoutTransition = new LayoutTransition();
        binding.gasStationsDetails.setLayoutTransition(layoutTransition);

        Animator appearing = ObjectAnimator.ofFloat(binding.stationsDetailsInfo,
                "translationY",
                Utils.convertDipToPx(getContext(), 100),
                0);
        appearing.setDuration(500);
        appearing.setInterpolator(new LinearInterpolator());

        Animator disappearing = ObjectAnimator.ofFloat(binding.stationsDetailsInfo,
                "translationY",
                0,
                Utils.convertDipToPx(getContext(), 100));
        disappearing.setDuration(500);
        disappearing.setInterpolator(new LinearInterpolator());
        disappearing.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {

            }

            // The store's selection is cleared only after the panel has finished sliding out.
            // Hiding the panel in any way (fling, tap on the selected marker) therefore ends with
            // no selected station.
            @Override
            public void onAnimationEnd(final Animator animation) {
                multigoStore.setSelectedAZS(null, true);
            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }
        });

        layoutTransition.setAnimator(LayoutTransition.APPEARING, appearing);
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, disappearing);

        // A fling on the panel hides it.
        final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(),
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        hideStationInfo();
                        return true;
                    }
                });
        // Returning the detector's result lets touches it does not consume reach the view's own
        // handling. A tap still reaches the click listener below, while a fling consumes the
        // gesture.
        binding.stationsDetailsInfo.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        // Shared by every getStringImage call. Its content view is replaced for each icon it
        // makes.
        iconFactory = new IconGenerator(getActivity());

        binding.stationsDetailsInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Opens the station profile by switching the host activity to state 3.
                StatisticUtils.trackEvent("GasStationProfilePreviewOpen", "ScreenType", "Map");

                roadAssistenceActivity.setState(3);
            }
        });

        binding.fuelStationItem.stationDetailsRouteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Reads the selected station from the store at click time and converts its
                // position into the route library's LatLng. A station must be selected while the
                // panel is shown.
                UIUtils.startRouteActivity(getContext(),
                        new LatLng(MultigoStore.getInstance()
                                .getSelectedAZS()
                                .getPosition().latitude, MultigoStore.getInstance()
                                .getSelectedAZS()
                                .getPosition().longitude));
            }
        });
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        // The map field must be set before the renderer is built, because AZSRenderer's
        // constructor passes map and clusterManager to its superclass.
        this.map = map;
        this.viewModel.setMap(this.map);

        clusterManager = new ClusterManager<>(getContext(), this.map);
        clusterRenderer = new AZSRenderer();
        clusterManager.setRenderer(clusterRenderer);
        // Stations are grouped by on-screen distance at each zoom level, without a precomputed
        // hierarchy.
        clusterManager.setAlgorithm(new NonHierarchicalDistanceBasedAlgorithm<AZS>());

        // initMap registers click and camera listeners on the cluster manager and renderer created
        // above, so it must run after them.
        initMap();

        // If the store already holds stations, for example after the view was recreated, they are
        // drawn now. Otherwise drawing waits for a LoadStations event or locationChanged.
        if (!multigoStore.getCurrentAZSes().isEmpty()) {
            initStations(null);
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Any other host leaves roadAssistenceActivity null, and the selector, filter and panel
        // handlers call methods on it.
        if (context instanceof RoadAssistanceActivity) {
            roadAssistenceActivity = (RoadAssistanceActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Forces the camera to be fitted again after the fragment is next attached.
        isStationsInited = false;
    }

    // =============== GAS TYPE

    public void toggleGasTypes() {
        // Public toggle for the fuel selector bar, chosen by its current visibility. Each change
        // also updates the activity's indicator and logs an event.
        if (binding.gasTypeChooserRoot.getVisibility() == View.VISIBLE) {
            hideGasTypeBar();
        } else {
            showGasTypeBar();
        }
    }

    private void hideGasTypeBar() {
        binding.gasTypeChooserRoot.setVisibility(View.GONE);
        roadAssistenceActivity.hideLeftItemIndicator();
        StatisticUtils.trackEvent("GasTypeSelectorClosed");
    }

    private void showGasTypeBar() {
        binding.gasTypeChooserRoot.setVisibility(View.VISIBLE);
        roadAssistenceActivity.showLeftItemIndicator();
        StatisticUtils.trackEvent("GasTypeSelectorOpened");
    }

    private void initGasTypesView(List<Integer> listOfTypes) {
        // Removes old entries and replaces the map, so calling this again does not duplicate the
        // selector items. One item is added per type, in list order.
        binding.gasStationTypeChooser.removeAllViews();
        binding.gasTypeChooserRoot.setHorizontalScrollBarEnabled(false);
        gasTypeMap = new HashMap<>();
        for (final int type : listOfTypes) {
            addGasTypeToView(getActivity(), binding.gasStationTypeChooser, type);
        }
        setGasTypeView();
    }

    private void addGasTypeToView(final Context context,
                                  final LinearLayout root,
                                  final int type) {
        final View viewType = LayoutInflater.from(context)
                .inflate(R.layout.gas_type_layout, root, false);
        final TextView textView = viewType.findViewById(R.id.gas_type_item);
        textView.setText(MultigoStore.getGasTypeName(type, context));
        gasTypeMap.put(type, textView);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Tapping the already selected type does nothing. Otherwise the store takes the
                // new type, and handleSelectGasType redraws when the store's event arrives.
                if (type != multigoStore.getSelectedType()) {
                    multigoStore.setSelectedType(type);
                    StatisticUtils.trackEvent("GasTypeSelected");
                }
            }
        });
        root.addView(viewType);
    }

    private void setGasTypeView() {
        // The selected type gets the accent color and every other type is set to white, so exactly
        // one entry stands out.
        TextView lastSelected = gasTypeMap.get(multigoStore.getSelectedType());
        lastSelected.setTextColor(ContextCompat.getColor(getActivity(), R.color.azs_accent));
        for (Integer type : gasTypeMap.keySet()) {
            if (multigoStore.getSelectedType() != type) {
                gasTypeMap.get(type).setTextColor(ContextCompat.getColor(getActivity(), R.color.app_pure_white));
            }
        }
    }

    // =============== FILTER
    private void initSelectedFilter(View mainView) {
        // These views are found on the root view rather than through the binding. initFilterView
        // skips its work until they are set.
        filterLayout = mainView.findViewById(R.id.gas_stations_filter_layout);
        ImageView filterImage = mainView.findViewById(R.id.gas_stations_filter_delete_image);
        filterText = mainView.findViewById(R.id.gas_stations_filter_text);
        String searchName = multigoStore.getSearchName();
        initFilterView(searchName);
        filterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                StatisticUtils.trackEvent("GasStationsSearchOpened");
                roadAssistenceActivity.setShowSearchFlag(true);
                roadAssistenceActivity.setCurrentSearchLeftDrawableAsBack();
                roadAssistenceActivity.setState(2);
            }
        });
        filterImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clearing the chip empties the stored search name, and the result of an empty
                // search becomes the store's filtered list.
                multigoStore.setSearchName("");
                List<AZS> azses = multigoStore.search("");
                multigoStore.setFilteredAZSes(azses);
            }
        });
    }

    private void initFilterView(final String filterString) {
        // handleSearchChange can arrive before initSelectedFilter has found the views. In that
        // case there is nothing to update yet.
        if (filterLayout == null || filterText == null) {
            return;
        }
        // A null or empty search string hides the chip. Any other value is shown as the chip's
        // text.
        if (filterString == null || filterString.isEmpty()) {
            filterLayout.setVisibility(View.GONE);
        } else {
            filterText.setText(filterString);
            filterLayout.setVisibility(View.VISIBLE);
        }
    }

    // ==== EVENTS
    @Subscribe
    public void handleSelectGasType(final SelectGasTypeEvent event) {
        // Marker prices depend on the selected fuel type, so every marker is rebuilt from the
        // store's list before the selector is recolored.
        initStations(null);
        setGasTypeView();
    }

    @Subscribe
    public void handleSearchChange(final AZSSearchStringChangedEvent event) {
        initFilterView(event.getSearchString());
    }

    /**
     * Called by the host with each new location. The store keeps it for the my-location button and
     * for the initial camera fit.
     */
    public void locationChanged(final Location location) {
        multigoStore.setLastLocation(location);

        // With no stations yet the store is asked to load them. If stations exist but the camera
        // was never fitted, they are drawn now and setInitBounds runs.
        if (multigoStore.getCurrentAZSes().isEmpty()) {
            multigoStore.loadStations();
        } else if (!isStationsInited) {
            initStations(null);
        }
    }

    //  ========== STATIONS

    private boolean setInitBounds() {
        // The bounds cover every current station plus the user's last position. Iterating over a
        // copy keeps later changes to the store's list from affecting the loop.
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (AZS azs : new ArrayList<AZS>(multigoStore.getCurrentAZSes())) {
            bounds.include(azs.getPosition());
        }
        if (multigoStore.getLastLatLng() != null) {
            bounds.include(multigoStore.getLastLatLng());
        }
        // build() throws when no point was included, and bounds-based camera moves throw before
        // the map is laid out. Returning false leaves isStationsInited false, so a later
        // initStations call retries.
        try {
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
            // Records the fitted region and zoom as the first baseline for the camera reload
            // filter.
            lastVisibleBounds = map.getProjection().getVisibleRegion().latLngBounds;
            currentZoom = map.getCameraPosition().zoom;
            return true;
        } catch (RuntimeException e) {

        }
        return false;
    }

    @Subscribe
    public void handleLoadStations(LoadStations event) {
        // The event's list is added on top of the existing items without clearing them.
        initStations(event.getList());
    }

    @Subscribe
    public void onAZSFilterChanged(AZSFilteredEvent event) {
        initStations(null);
    }

    /**
     * A null list means a full rebuild from the store's current stations. A non-null list only
     * adds those stations to what is already clustered.
     */
    private void initStations(List<AZS> azses) {
        if (map == null) {
            return;
        }
        if (azses == null) {
            // The lookup maps are cleared first so they stop pointing at markers about to be
            // removed. The renderer fills them again as new markers appear.
            markerToAZSMap.clear();
            azsIdToMarkerMap.clear();
            clusterManager.clearItems();
            // A new renderer starts with an empty marker cache (android-maps-utils 0.5 has no
            // clearCache); setRenderer also clears the old markers from the map.
            clusterRenderer = new AZSRenderer();
            clusterManager.setRenderer(clusterRenderer);
        }
        // Each station is emitted, and getPosition is evaluated on a computation thread. The
        // station then returns to the main thread, where it is added and the cluster manager
        // reclusters after every single addition. With 200 stations that means 200 cluster()
        // calls.
        Observable<AZS> observable = Observable.fromIterable(azses == null ? multigoStore.getCurrentAZSes() : azses);
        observable.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.computation())
                .map(new Function<AZS, AZS>() {
                    @Override
                    public AZS apply(final AZS azs) throws Exception {
                        azs.getPosition();
                        return azs;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<AZS>() {
                    @Override
                    public void accept(final AZS azs) throws Exception {
                        clusterManager.addItem(azs);
                        clusterManager.cluster();
                    }
                });
        // The camera is fitted from the store's current list, not from the argument, and only once
        // until it succeeds. Because the additions above happen asynchronously, this can run
        // before any marker has been drawn.
        if (!isStationsInited) {
            isStationsInited = setInitBounds();
        }
    }

    private void initMap() {
        // The old marker belongs to a map or renderer being set up again, so it is forgotten
        // before the early return.
        currentMarker = null;
        if (map == null) {
            return;
        }

        map.setBuildingsEnabled(true);
        // The my-location layer is enabled only if fine location is already granted.
        // doOnGeoPermissionsGranted enables it later otherwise.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }

        final UiSettings mapUiSettings = map.getUiSettings();
        // The built-in button is turned off. binding.myLocationButton below replaces it.
        mapUiSettings.setMyLocationButtonEnabled(false);

        clusterManager.setOnClusterClickListener(new OnClusterClickListener<AZS>() {
            @Override
            public boolean onClusterClick(final Cluster<AZS> cluster) {

                // Tapping a cluster zooms to fit all of its stations with 100dp padding. Returning
                // true keeps the map's default marker handling from running.
                final LatLngBounds.Builder builder = LatLngBounds.builder();
                for (ClusterItem clusterItem : cluster.getItems()) {
                    builder.include(clusterItem.getPosition());
                }

                final LatLngBounds bounds = builder.build();
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                        Utils.convertDipToPx(getActivity(), 100)));
                return true;
            }
        });

        clusterManager.setOnClusterItemClickListener(new OnClusterItemClickListener<AZS>() {
            @Override
            public boolean onClusterItemClick(final AZS azs) {
                // Tapping the selected station hides the panel, and that deselects it through the
                // animation end. Tapping any other station selects it in the store. The marker
                // highlight and panel are then handled by selectGasStation, which listens for
                // SelectAZSEvent.
                if (azs.equals(multigoStore.getSelectedAZS())) {
                    hideStationInfo();
                } else {
                    multigoStore.setSelectedAZS(azs, true);
                    StatisticUtils.trackEvent("GasStationBubbleOpened");
                }
                return true;
            }
        });
        // Marker clicks are routed through the cluster manager so the two listeners above receive
        // them.
        map.setOnMarkerClickListener(clusterManager);

        binding.myLocationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Does nothing until locationChanged has stored a location.
                Location lastLocation = multigoStore.getLastLocation();
                if (lastLocation != null) {
                    map.animateCamera(CameraUpdateFactory.newLatLng(new com.google.android.gms.maps.model.LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())));
                }
            }
        });

        map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(final com.google.android.gms.maps.model.LatLng latLng) {
                // A long press asks the store for stations around the pressed point, within the
                // currently visible region.
                multigoStore.loadStations(latLng, map.getProjection().getVisibleRegion().latLngBounds);
            }
        });
        Observable<CameraPosition> observable =
                Observable.create(new ObservableOnSubscribe<CameraPosition>() {
                    @Override
                    public void subscribe(final ObservableEmitter<CameraPosition> emitter)
                            throws Exception {
                        // The camera listener is installed only when the chain below subscribes.
                        // Each change also calls onCameraIdle so the cluster manager reclusters,
                        // since it is not registered with the map for camera events itself.
                        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                            @Override
                            public void onCameraChange(final CameraPosition cameraPosition) {
                                emitter.onNext(cameraPosition);
                                clusterManager.onCameraIdle();
                            }
                        });
                    }
                });
        // Only a camera position that stays unchanged for one second passes. It must have zoom
        // above 10, a baseline must exist, and the target must have left the baseline or the zoom
        // must have moved by more than one level. Example: baseline zoom 12 and new zoom 13.5 give
        // a difference of 1.5, so a load runs. New zoom 12.8 with the target still inside the
        // baseline is skipped.
        observable.debounce(1, TimeUnit.SECONDS)
                .observeOn(Schedulers.computation())
                .filter(new Predicate<CameraPosition>() {
                    @Override
                    public boolean test(final CameraPosition cameraPosition) throws Exception {
                        boolean zoomHasChanged =
                                Math.abs(currentZoom - cameraPosition.zoom) > 1.0f;

                        return cameraPosition.zoom > 10 &&
                                lastVisibleBounds != null &&
                                (!lastVisibleBounds.contains(cameraPosition.target) ||
                                        zoomHasChanged);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CameraPosition>() {

                    @Override
                    public void accept(final CameraPosition cameraPosition) {
                        com.google.android.gms.maps.model.LatLng southwest =
                                map.getProjection().getVisibleRegion().latLngBounds.southwest;
                        com.google.android.gms.maps.model.LatLng northeast =
                                map.getProjection().getVisibleRegion().latLngBounds.northeast;
                        com.google.android.gms.maps.model.LatLng center =
                                map.getProjection().getVisibleRegion().latLngBounds.getCenter();
                        // The new baseline is the visible region shrunk toward its center: each
                        // corner moves halfway to the center. Example: a visible latitude span of
                        // 10 to 20 has center 15, giving a baseline of 12.5 to 17.5. Panning the
                        // target more than a quarter of the view away then triggers a load.
                        lastVisibleBounds = new LatLngBounds(new com.google.android.gms.maps.model.LatLng((southwest.latitude + center.latitude) / 2,
                                (southwest.longitude + center.longitude) / 2),
                                new com.google.android.gms.maps.model.LatLng((northeast.latitude + center.latitude) / 2,
                                        (northeast.longitude + center.longitude) / 2));
                        currentZoom = cameraPosition.zoom;

                        // Stations are requested for the camera target and the shrunk bounds just
                        // stored.
                        multigoStore.loadStations(cameraPosition.target, lastVisibleBounds);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Draws each single station as a price bubble. Its constructor reads map and clusterManager,
     * so it can only be created after both are set.
     */
    private class AZSRenderer extends DefaultClusterRenderer<AZS> {

        public AZSRenderer() {
            super(GasStationsMapFragment.this.getContext(), map, clusterManager);
        }

        @Override
        protected boolean shouldRenderAsCluster(final Cluster<AZS> cluster) {
            // Any group of two or more stations is drawn as a cluster. A lone station always gets
            // its own marker.
            return cluster.getSize() > 1;
        }

        @Override
        protected void onBeforeClusterItemRendered(final AZS item, final MarkerOptions markerOptions) {
            // The icon shows the price for the store's selected fuel type and uses the highlighted
            // bubble if this is the selected station. The station name becomes the marker title.
            markerOptions.icon(getPriceImage(item,
                    item.equals(multigoStore.getSelectedAZS())))
                    .title(item.name);
        }

        @Override
        protected void onClusterItemRendered(final AZS item, final Marker marker) {
            // The marker and station are recorded in both directions as each marker is added. If
            // this is the selected station, it becomes currentMarker so its highlight can be
            // undone later.
            markerToAZSMap.put(marker, item);
            azsIdToMarkerMap.put(item._id, marker);
            if (multigoStore.getSelectedAZS() != null &&
                    multigoStore.getSelectedAZS().equals(item)) {
                currentMarker = marker;
            }
        }
    }

    private BitmapDescriptor getPriceImage(final AZS azs, boolean isSelected) {
        // The price text comes from SimpleAZSViewModel for the selected fuel type, so it changes
        // whenever the type changes.
        String price =
                SimpleAZSViewModel.getStringPrice(SimpleAZSViewModel.extractPrice(azs,
                        multigoStore.getSelectedType()));
        if (" - ".equals(price)) {
            price = " - ";
        }

        return getStringImage(price, isSelected);
    }

    private BitmapDescriptor getStringImage(final String string, final boolean isSelected) {
        BitmapDescriptor descriptor;
        // Selected bubbles are always built fresh and never cached. Unselected ones are reused by
        // text, so two stations with equal price text share one descriptor. They are built again
        // when missing or when the weak reference has been cleared.
        if (isSelected ||
                !priceToBitmapDescriptorMap.containsKey(string) ||
                priceToBitmapDescriptorMap.get(string).get() == null) {
            AZSPriceBubble priceView = new AZSPriceBubble(getContext(), isSelected);
            priceView.setText(string);
            // Clearing the background means only the AZSPriceBubble view is drawn into the bitmap.
            iconFactory.setBackground(null);
            iconFactory.setContentView(priceView);
            descriptor = BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon());
            if (!isSelected) {
                priceToBitmapDescriptorMap.put(string, new WeakReference<BitmapDescriptor>(descriptor));
            }
        } else
            descriptor = priceToBitmapDescriptorMap.get(string).get();
        return descriptor;
    }

    @Subscribe
    public void selectGasStation(SelectAZSEvent event) {
        // The previous marker gets its plain icon back first, then the newly selected station's
        // marker is found by id, highlighted and centered. Each icon update is wrapped so that a
        // failure on one marker does not stop the rest.
        AZS selectedAZS = multigoStore.getSelectedAZS();
        if (selectedAZS != null) {
            try {
                if (currentMarker != null) {
                    currentMarker.setIcon(getPriceImage(markerToAZSMap.get(currentMarker), false));
                }
            } catch (IllegalArgumentException e) {
            }
            // The marker is null if the station is not currently drawn as a single marker, for
            // example while it is inside a cluster. In that case nothing is highlighted and the
            // camera is not animated.
            currentMarker = azsIdToMarkerMap.get(selectedAZS._id);
            try {
                currentMarker = azsIdToMarkerMap.get(selectedAZS._id);
                if (currentMarker != null) {
                    currentMarker.setIcon(getPriceImage(multigoStore.getSelectedAZS(), true));
                    map.animateCamera(CameraUpdateFactory.newLatLng(selectedAZS.getPosition()));
                }
            } catch (IllegalArgumentException e) {
            }
            // The panel is shown only if hidden, so a change of selection keeps it open without
            // replaying the appearing animation.
            if (binding.stationsDetailsInfo.getVisibility() == View.GONE) {
                showStationInfo();
            }
        }
        // A selection made outside the map, such as from a list, also jumps the camera to the
        // station at zoom 17.
        if (!event.isSelectedOnMap()) {
            moveToAZS(selectedAZS);
        }
    }

    private void showStationInfo() {
        // Setting VISIBLE runs the layout transition's 100dp slide-up.
        binding.stationsDetailsInfo.setVisibility(View.VISIBLE);
    }

    private void hideStationInfo() {
        // The plain icon is restored before the marker is forgotten. Otherwise it would stay drawn
        // as selected.
        try {
            if (currentMarker != null) {
                currentMarker.setIcon(getPriceImage(markerToAZSMap.get(currentMarker), false));
            }
        } catch (IllegalArgumentException e) {
        }

        // Setting GONE runs the slide-down. When it ends, the store's selection is cleared.
        binding.stationsDetailsInfo.setVisibility(View.GONE);
        currentMarker = null;
    }

    /**
     * Public entry that jumps to whichever station the store currently has selected.
     */
    public void moveToSelectedAZS() {
        moveToAZS(MultigoStore.getInstance().getSelectedAZS());
    }

    private void moveToAZS(AZS azs) {
        if (map != null) {
            // Moves instantly, not animated, centering the station at zoom 17. It does nothing
            // before the map is ready.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(azs.getPosition(), 17));
        }
    }

    /**
     * Called by the host once location permission is granted, covering the case where initMap
     * found it missing.
     */
    public void doOnGeoPermissionsGranted() {
        if (map != null) {
            map.setMyLocationEnabled(true);
        }
    }
}
