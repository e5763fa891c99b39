/*
 * Shows road-assistance phone entries in three groups (emergency, favourite seller, others), with
 * a map and the user's current address above them. onViewCreated subscribes to
 * SupportStore.loadRoadAssistance. Each emission runs initUI, which regroups
 * SupportStore.getRoadAssists() by orderType, fills each container with call rows, wires the copy
 * button and sets the map listener. If the store gives no favourite entries and the user has a
 * favourite dealer, that dealer is fetched and added as an entry later. locationChanged stores the
 * position and re-sorts the others group by distance; once mapInit is set, it also centres the map
 * and geocodes the address.
 */
package com.ralvadex.dm.lib.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.Dealer;
import com.ralvadex.dm.lib.domain.DealerInfoAssist;
import com.ralvadex.dm.lib.domain.RoadAssist;
import com.ralvadex.dm.lib.stores.dealers.DealersStore;
import com.ralvadex.dm.lib.stores.support.SupportStore;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.FontCache;
import com.ralvadex.dm.lib.sys.MixPanelHelper;
import com.ralvadex.dm.lib.sys.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import remoto.library.RemotoLib;
import remoto.library.api.model.LatLng;
import remoto.library.map.BaseMapView;
import remoto.library.utils.Log;

public class RoadAssistanceFragment extends BaseFragment {

    /**
     * orderType values that pick a group; any other value puts the entry in the others group.
     */
    private static final int EMERGENCY_CALL_ORDER_TYPE = 1;
    private static final int FAVOURITE_SELLER_ORDER_TYPE = 2;

    /*********************************MEMBERS**********************************************************/

    private boolean mapInit = false;

    /**
     * Kept as a field so refreshOthersRoadAssistsList can re-sort it on each location change; null
     * until showGroupedList first runs.
     */
    private List<RoadAssist> othersRoadAssists;

    private ViewGroup othersRoadAssistContainer;

    private TextView locationText;

    private TextView othersHeader;

    private ProgressBar mProgressBar;

    private Button btnCopyLocation;

    private CardView mCardView;

    Typeface main;

    /**
     * Last location given to locationChanged; while null, locationAndOrderComparator sorts by
     * order alone.
     */
    private Location actualCoordinates;

    private BaseMapView mapView;

    /**
     * Ascending by order; e.g. orders 3 and 1 give 2, so the entry with order 1 sorts first.
     */
    private final Comparator<RoadAssist> orderComparator = (o1, o2) -> o1.order - o2.order;

    /**
     * With a known location, entries with dealerInfo come first, nearest first. Entries with equal
     * distance, or where neither has dealerInfo, fall back to order. E.g. distances 5 and 12 give
     * -7, so the first entry sorts earlier.
     */
    private final Comparator<RoadAssist> locationAndOrderComparator = new Comparator<RoadAssist>() {

        @Override
        public int compare(RoadAssist object1, RoadAssist object2) {
            if (actualCoordinates != null) {
                if (object1.dealerInfo != null && object2.dealerInfo != null) {
                    int distance1 = Utils.calcDistance(object1.dealerInfo.latitude, object1.dealerInfo.longitude,
                            actualCoordinates.getLatitude(), actualCoordinates.getLongitude());
                    int distance2 = Utils.calcDistance(object2.dealerInfo.latitude, object2.dealerInfo.longitude,
                            actualCoordinates.getLatitude(), actualCoordinates.getLongitude());
                    // A zero difference falls through, so equally distant dealers are ranked by
                    // order.
                    if (distance1 - distance2 != 0)
                        return distance1 - distance2;
                }
                // When only one of the two has dealerInfo, that one sorts first.
                if (object1.dealerInfo != null && object2.dealerInfo == null)
                    return -1;
                if (object1.dealerInfo == null && object2.dealerInfo != null)
                    return 1;
            }

            return object1.order - object2.order;
        }
    };

    private SupportStore supportStore;

    /**
     * Disposed in onDestroyView; it is also handed to registerLongLiveSubscription.
     */
    private Disposable roadAssistsSubscription;

    public RoadAssistanceFragment() {
        // Required empty public constructor
    }

    /*****************************CALLBACKS************************************************************/

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment RoadAssistanceFragment.
     */
    public static RoadAssistanceFragment newInstance() {
        return new RoadAssistanceFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_road_assistance, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        supportStore = SupportStore.getInstance();

        main = FontCache.get("gfc_header.ttf", getActivity());

        locationText = (TextView) view.findViewById(R.id.RoadAssistance_LocationText);
        btnCopyLocation = (Button) view.findViewById(R.id.RoadAssistance_CopyLocationText);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Tints the progress spinner with the app's progress colour.
        mProgressBar.getIndeterminateDrawable().
                setColorFilter(ContextCompat.getColor(getContext(), R.color.progress_bar_connect_color),
                        PorterDuff.Mode.MULTIPLY);

        mCardView = (CardView) view.findViewById(R.id.RoadAssistance_CardView);

        // Every emission rebuilds all groups and sets the listeners again, so later emissions
        // redraw the screen.
        registerLongLiveSubscription(roadAssistsSubscription = supportStore.loadRoadAssistance().subscribeWith(new DefaultDisposable<List<RoadAssist>>(getBaseActivity()) {

            @Override
            public void onNext(List<RoadAssist> roadAssists) {
                super.onNext(roadAssists);

                initUI();
            }
        }));

        mapView = (BaseMapView) view.findViewById(R.id.RoadAssistance_MapContainer);
        mapView.initialize(getChildFragmentManager());
    }

    @Override
    public void onDestroyView() {
        // The view is made again, with a new subscription, when the screen comes back.
        roadAssistsSubscription.dispose();
        super.onDestroyView();
    }

    protected void initUI() {
        // Groups the list held by SupportStore, not the list passed to onNext.
        showGroupedList(supportStore.getRoadAssists());

        btnCopyLocation.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies whatever locationText shows at the moment of the tap.
            ClipData clip = ClipData.newPlainText("RoadAssistanceLocation", locationText.getText());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getContext(), R.string.ActivityRoadAssistance_LocationCopied, Toast.LENGTH_SHORT).show();
        });

        initMap();

        setContentVisible(); // show data
    }

    private void showGroupedList(List<RoadAssist> roadAssistList) {
        List<RoadAssist> emergencyRoadAssists = new ArrayList<>();

        List<RoadAssist> favouriteRoadAssists = new ArrayList<>();

        // Replaced on each call, so a later re-sort works on the newest others group.
        othersRoadAssists = new ArrayList<>();

        for (RoadAssist roadAssist : roadAssistList) {
            switch (roadAssist.orderType) {
                case EMERGENCY_CALL_ORDER_TYPE:
                    emergencyRoadAssists.add(roadAssist);
                    break;
                case FAVOURITE_SELLER_ORDER_TYPE:
                    favouriteRoadAssists.add(roadAssist);
                    break;
                default:
                    othersRoadAssists.add(roadAssist);
            }
        }

        // The dealer fallback runs only when the store itself gave no favourite-seller entries.
        if (favouriteRoadAssists.isEmpty() && UserStore.getInstance().getUser().getFavoriteDealer() != null) {
            addFavouriteDealerRoadAssists(favouriteRoadAssists);
        }

        Collections.sort(emergencyRoadAssists, orderComparator);
        Collections.sort(favouriteRoadAssists, orderComparator);
        // Emergency and favourite entries sort by order only; the others group also sorts by
        // distance when a location is known.
        Collections.sort(othersRoadAssists, locationAndOrderComparator);

        othersRoadAssistContainer = (ViewGroup) getView().findViewById(R.id.RoadAssistance_OtherComponents);
        othersHeader = (TextView) getView().findViewById(R.id.RoadAssistance_OthersHeader);

        showRoadAssistanceGroup(emergencyRoadAssists, (ViewGroup) getView().findViewById(R.id.RoadAssistance_EmergencyComponents),
                (TextView) getView().findViewById(R.id.RoadAssistance_EmergencyHeader));

        showRoadAssistanceGroup(favouriteRoadAssists, (ViewGroup) getView().findViewById(R.id.RoadAssistance_FavouriteComponents),
                (TextView) getView().findViewById(R.id.RoadAssistance_FavouritesHeader));

        showRoadAssistanceGroup(othersRoadAssists, othersRoadAssistContainer, othersHeader);
    }

    private void addFavouriteDealerRoadAssists(List<RoadAssist> favouriteRoadAssists) {
        // The dealer is fetched off the main thread, and its entry joins the favourites' group
        // when it arrives; a dealer that can't be had adds none.
        registerLongLiveSubscription(DealersStore.getInstance().getFullDealer(UserStore.getInstance().getUser().getFavoriteDealer().getId())
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(favouriteDealer -> {

            String phone = getFavouriteDealerPhone(favouriteDealer);

            // A dealer with no usable phone gets no entry, nor does a screen already left.
            if (phone != null && getView() != null) {
                RoadAssist favouriteDealerRoadAssist = new RoadAssist();

                favouriteDealerRoadAssist.title = favouriteDealer.name;
                favouriteDealerRoadAssist.value = phone;

                DealerInfoAssist dealerInfoAssist = new DealerInfoAssist();

                dealerInfoAssist.dealerId = favouriteDealer.getId();
                dealerInfoAssist.latitude = favouriteDealer.getLatitude();
                dealerInfoAssist.longitude = favouriteDealer.getLongitude();
                dealerInfoAssist.city = favouriteDealer.getCity().name;

                favouriteDealerRoadAssist.dealerInfo = dealerInfoAssist;

                // Appends to the list built in showGroupedList and redraws the whole favourites
                // group from it, which also shows its header.
                favouriteRoadAssists.add(favouriteDealerRoadAssist);
                showRoadAssistanceGroup(favouriteRoadAssists, (ViewGroup) getView().findViewById(R.id.RoadAssistance_FavouriteComponents),
                        (TextView) getView().findViewById(R.id.RoadAssistance_FavouritesHeader));
            }
        }, e -> { }));
    }

    /**
     * Returns the first phone that is neither null nor empty; e.g. [null, "", "123"] gives "123".
     * Returns null when no phone qualifies.
     */
    private String getFavouriteDealerPhone(Dealer favouriteDealer) {
        for (String s : favouriteDealer.phones) {
            if (s != null && !s.isEmpty())
                return s;
        }

        return null;
    }

    /**
     * Rebuilds one group: the header is hidden for an empty list, and each entry becomes a row
     * with a call button.
     */
    private void showRoadAssistanceGroup(List<RoadAssist> roadAssists, ViewGroup linearLayout, TextView header) {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        header.setVisibility((roadAssists.isEmpty()) ? View.GONE : View.VISIBLE);

        // Clearing first means a second call replaces the rows instead of adding duplicates.
        linearLayout.removeAllViews();

        for (int i = 0; i < roadAssists.size(); i++) {
            View view = inflater.inflate(R.layout.item_road_assistance_button, linearLayout, false);

            if (view != null) {
                ImageButton imageButton = (ImageButton) view.findViewById(R.id.RoadAssistanceItem_CallButton);
                TextView title = (TextView) view.findViewById(R.id.RoadAssistanceItem_Title);
                TextView value = (TextView) view.findViewById(R.id.RoadAssistanceItem_Value);

                TextView city = (TextView) view.findViewById(R.id.RoadAssistanceItem_City);

                title.setText(roadAssists.get(i).title);
                value.setText(roadAssists.get(i).value);

                // The city line shows only for entries with dealerInfo, which covers the fetched
                // favourite dealer.
                if (roadAssists.get(i).dealerInfo != null) {
                    city.setText(roadAssists.get(i).dealerInfo.city);
                } else {
                    city.setVisibility(View.GONE);
                }

                // The row's call button dials the entry's value.
                initHandlers(imageButton, roadAssists.get(i).value);

                // Rows alternate, starting light: index 0 light, 1 dark, 2 light.
                view.setBackgroundResource((i % 2 == 0) ? R.drawable.bg_list_item_light : R.drawable.bg_list_item_dark);

                linearLayout.addView(view);
            }
        }
    }

    /**
     * A null number makes the click do nothing; otherwise a MixPanel call event is sent before the
     * call starts.
     */
    protected void initHandlers(View item, String number) {

        item.setOnClickListener(view -> {
            if (number != null) {
                MixPanelHelper.sendCallFromRoadAssistanceEvent(number);
                Utils.callPhone(getActivity(), number,null);
            }
        });
    }

    /**
     * Null locations are ignored. The others group is re-sorted whatever the map state, but
     * centring and geocoding wait for mapInit.
     */
    public void locationChanged(Location location) {
        if (location != null) {
            this.actualCoordinates = location;

            refreshOthersRoadAssistsList();

            if (mapInit) {
                this.actualCoordinates = location;

                double lat = location.getLatitude();
                double lon = location.getLongitude();

                LatLng latLng = new LatLng(lat, lon);

                // Centres on the new position at zoom level 14.
                mapView.animateCenterZoom(latLng, 14);
                getUserAddress(location);
            }
        }
    }

    /**
     * Views are removed first; showRoadAssistanceGroup also clears the container before adding rows.
     */
    private void refreshOthersRoadAssistsList() {
        // The container is null until showGroupedList has run, so earlier location updates only
        // store the coordinates.
        if (othersRoadAssistContainer != null) {
            othersRoadAssistContainer.removeAllViews();

            Collections.sort(othersRoadAssists, locationAndOrderComparator);

            showRoadAssistanceGroup(othersRoadAssists, othersRoadAssistContainer, othersHeader);
        }
    }

    /**
     * mapInit becomes true only after the map reports it is initialized. The my-location layer is
     * turned on only when fine-location permission is already granted.
     */
    public void initMap() {
        if (mapView != null) {
            mapView.setOnMapInitializedListener(() -> {
                try {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        mapView.setMyLocationEnabled(true);
                    }
                    // Set even without location permission, so locationChanged can still centre
                    // the map.
                    mapInit = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
        }
    }

    /**
     * Shows the card view and turns on the my-location layer once location permission has been
     * granted.
     */
    public void doOnGeoPermissionsGranted() {
        mCardView.setVisibility(View.VISIBLE);
        if (mapView != null) {
            mapView.setMyLocationEnabled(true);
        }
    }

    /**
     * Reverse-geocodes the position to an address string off the main thread. The debounce lets a
     * value through only after 1 second with no newer one.
     */
    private void getUserAddress(Location location) {

        RemotoLib.getApi().geocode()

                .address(location.getLatitude(), location.getLongitude())

                .debounce(1, TimeUnit.SECONDS)

                .subscribeOn(Schedulers.io())

                .observeOn(AndroidSchedulers.mainThread())

                .subscribeWith(new DefaultDisposable<String>((Activity) getContext()) {

                    @Override
                    public void onNext(String address) {
                        super.onNext(address);

                        // The spinner is hidden and the copy button shown only when an address
                        // arrives.
                        enabledViewVisibility(mProgressBar, false);

                        locationText.setText(address);

                        btnCopyLocation.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On error the address text and copy button are left as they were.
                        Log.logStr(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * true makes the view VISIBLE; false makes it GONE.
     */
    private void enabledViewVisibility(View view, boolean b) {
        if (b) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
