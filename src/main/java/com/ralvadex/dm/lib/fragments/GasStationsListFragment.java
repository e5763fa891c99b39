/*
 * Shows the store's current stations as a ListView sorted in one fixed order chosen at creation:
 * distance, price or rating. Store events delivered through Otto rebuild the view models from
 * store.getCurrentAZSes() and re-sort them, and some events also scroll to the store's selected
 * station. Tapping a row selects that station in the store and changes the state of the host
 * RoadAssistanceActivity, so the host must be that activity.
 */
package com.ralvadex.dm.lib.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.RoadAssistanceActivity;
import com.ralvadex.dm.lib.adapters.AZSListAdapter;
import com.ralvadex.dm.lib.network.multigo.AZS;
import com.ralvadex.dm.lib.stores.multigo.AZSFilteredEvent;
import com.ralvadex.dm.lib.stores.multigo.ListsMoveToSelectedAZSEvent;
import com.ralvadex.dm.lib.stores.multigo.LoadStations;
import com.ralvadex.dm.lib.stores.multigo.MultigoStore;
import com.ralvadex.dm.lib.stores.multigo.SelectAZSEvent;
import com.ralvadex.dm.lib.stores.multigo.SelectGasTypeEvent;
import com.ralvadex.dm.lib.stores.support.LocationChangeEvent;
import com.ralvadex.dm.lib.sys.StatisticUtils;
import com.ralvadex.dm.lib.viewmodels.SimpleAZSViewModel;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

@Deprecated
public class GasStationsListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Argument key that holds the name of a SORT constant.
     */
    public static final String STATIONS_SORT_ORDER = "stations_sort_order";

    private ListView stationsList;
    private AZSListAdapter adapter;

    private MultigoStore store;

    /**
     * Set once in onCreate from the arguments and reused by every rebuild.
     */
    private Comparator<SimpleAZSViewModel> currentComparator;
    private RoadAssistanceActivity roadAssistenceActivity;


    /**
     * Nearest stations come first.
     */
    private static final Comparator<SimpleAZSViewModel> DISTANCE_COMPARATOR =
            (t1, t2) -> Double.valueOf(t1.getDistanceValue()).compareTo(t2.getDistanceValue());

    /**
     * Cheapest first, with a zero price treated as Float.MAX_VALUE so stations without a price go
     * to the end; prices 0, 45.5 and 43.2 sort as 43.2, 45.5, then the 0 station.
     */
    private static final Comparator<SimpleAZSViewModel> PRICE_COMPARATOR =
            (t1, t2) -> {
                float p1 = t1.getPriceValue();
                float p2 = t2.getPriceValue();

                p1 = p1 == 0 ? Float.MAX_VALUE : t1.getPriceValue();
                p2 = p2 == 0 ? Float.MAX_VALUE : t2.getPriceValue();

                return Float.valueOf(p1).compareTo(p2);
            };

    /**
     * The arguments are swapped, so higher ratings come first.
     */
    private static final Comparator<SimpleAZSViewModel> RATING_COMPARATOR =
            (t1, t2) -> t2.getRatingValue().compareTo(t1.getRatingValue());

    public enum SORT {
        DISTANCE(DISTANCE_COMPARATOR),
        PRICE(PRICE_COMPARATOR),
        RATING(RATING_COMPARATOR);

        private final Comparator<SimpleAZSViewModel> comparator;

        SORT(Comparator<SimpleAZSViewModel> comparator) {
            this.comparator = comparator;
        }

        public Comparator<SimpleAZSViewModel> getComparator() {
            return comparator;
        }
    }


    public GasStationsListFragment() {
        // Required empty public constructor
    }

    /**
     * Only the enum name is stored, so the chosen order survives fragment recreation through the
     * arguments bundle.
     */
    public static GasStationsListFragment newInstance(SORT sortOrder) {
        GasStationsListFragment fragment = new GasStationsListFragment();
        Bundle b = new Bundle();
        b.putString(STATIONS_SORT_ORDER, sortOrder.name());
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to DISTANCE when the key is absent. getArguments() is non-null only when the
        // fragment was created through newInstance, and valueOf throws for a name not in SORT.
        String sort = getArguments().getString(STATIONS_SORT_ORDER, SORT.DISTANCE.name());
        SORT order = SORT.valueOf(sort);
        currentComparator = order.getComparator();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gas_stations_list, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        this.roadAssistenceActivity = ((RoadAssistanceActivity) context);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        store = MultigoStore.getInstance();

        stationsList = (ListView) view.findViewById(R.id.Gas_StationsList);

        adapter = new AZSListAdapter(getActivity());
        stationsList.setAdapter(adapter);

        View emptyMessage = view.findViewById(R.id.Gas_StationsEmptyView);
        stationsList.setEmptyView(emptyMessage);

        stationsList.setOnItemClickListener(this);

        initList();
        moveToSelected();
    }

    /**
     * A null station set yields an empty list, and the ListView then shows its empty view.
     */
    private void initList() {
        Set<AZS> azses = store.getCurrentAZSes();
        ArrayList<SimpleAZSViewModel> models = new ArrayList<>();

        if (azses != null) {
            for (AZS azs : azses) {
                models.add(new SimpleAZSViewModel(getContext(), azs, store));
            }
        }

        Collections.sort(models, currentComparator);
        adapter.setObjects(models);
    }

    /**
     * Scrolls to the first row whose station equals the selected one, placing it 200 px below the
     * list top; with no match or no selection, the list stays where it is.
     */
    private void moveToSelected() {
        AZS az = store.getSelectedAZS();
        List<SimpleAZSViewModel> models = adapter.getObjects();

        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).getAzs().equals(az)) {
                stationsList.setSelectionFromTop(i, 200);
                return;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SimpleAZSViewModel model = adapter.getItem(position);
        model.setChecked(true);
        StatisticUtils.trackEvent("GasStationProfilePreviewOpen", "ScreenType", "List");
        store.setSelectedAZS(model.getAzs(), false);

        roadAssistenceActivity.setState(3);
    }

    /**
     * Called when this list's tab is reselected in GasStationsListsFragment.
     */
    public void moveToTop() {
        stationsList.smoothScrollToPosition(0);
    }

    //region HANDLERS
    @Subscribe
    public void changeFuelTypeToShow(SelectGasTypeEvent event) {
        initList();
    }

    @Subscribe
    public void onAZSLoaded(LoadStations event) {
        initList();
        moveToSelected();
    }

    @Subscribe
    public void onLocationChanged(LocationChangeEvent event) {
        initList();
    }

    @Subscribe
    public void onAZSFilterChanged(AZSFilteredEvent event) {
        initList();
    }

    @Subscribe
    public void onAZSSelected(SelectAZSEvent event) {
        initList();
        // When the selection came from the map, the list is re-sorted but not scrolled.
        if (!event.isSelectedOnMap()) {
            moveToSelected();
        }
    }

    @Subscribe
    public void onAZSSelected(ListsMoveToSelectedAZSEvent event) {
        // This event can arrive before onViewCreated has created the list and adapter, hence the
        // null checks.
        if (stationsList != null && adapter != null && adapter.getObjects() != null) {
            moveToSelected();
        }
    }
    //endregion
}
