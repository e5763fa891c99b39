/*
 * Shows the user's personal offers in a list and opens one offer through the host activity, either
 * from a tap or from a carousel step via moveFrom. onActivityCreated builds the list and an
 * adapter over UserStore.getPersonalOffers(), and each onResume asks UserStore to load the offers
 * again. The two Otto @Subscribe handlers refresh the adapter when a load or review-status event
 * arrives, and only the load event also leaves the loading state. The host is kept as connector
 * only when it implements ActiveListConnector.
 */
package com.ralvadex.dm.lib.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvadex.dm.lib.ActiveListConnector;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.ProfileOffersAdapter;
import com.ralvadex.dm.lib.domain.offers.PersonalFeedItem;
import com.ralvadex.dm.lib.stores.user.PersonalOfferReviewStatusChangedEvent;
import com.ralvadex.dm.lib.stores.user.PersonalOffersLoadedEvent;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.squareup.otto.Subscribe;

public class ProfileOffersFragment extends BaseFragment {

    private ProfileOffersAdapter adapter;
    private ListView list;
    /**
     * Stays null when the host activity does not implement ActiveListConnector.
     */
    private ActiveListConnector connector;

    public static ProfileOffersFragment newInstance() {
        return new ProfileOffersFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_offers, container, false);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ActiveListConnector) {
            this.connector = (ActiveListConnector) activity;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        UserStore.getInstance().loadPersonalOffers();
    }

    @Subscribe
    public void handlePersonalOffersLoadedEvent(PersonalOffersLoadedEvent personalOffersLoadedEvent) {
        setContentVisible();
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void handlePersonalOfferReviewedEvent(PersonalOfferReviewStatusChangedEvent personalOfferReviewStatusChangedEvent) {
        adapter.notifyDataSetChanged();
    }

    protected void initUI() {
        setLoadingState();
        // The list and its empty view are looked up in the activity's view tree, not through the
        // fragment's own view.
        list = (ListView) getActivity().findViewById(R.id.ActivityProfileOffers_List);
        list.setEmptyView(getActivity().findViewById(R.id.ActivityProfileOffers_TextNoOffers));
        adapter = new ProfileOffersAdapter(getContext(), UserStore.getInstance().getPersonalOffers());
        list.setAdapter(adapter);
        initHandlers();
    }

    protected void initHandlers() {

        // Like moveFrom, this checks connector for null, so a host without
        // ActiveListConnector ignores the tap.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (connector == null) return;
            // Taps are also dropped when UIUtils.canUseInternetFeature reports false for the
            // activity.
            if (!UIUtils.canUseInternetFeature(getActivity())) return;

            PersonalFeedItem offer = adapter.getItem(position);
            // The two booleans after position are true for the first and last row; with 5 offers,
            // a tap on row 4 passes false and true.
            connector.moveToSpecials(offer.id, true, position, position == 0, position == adapter.getCount() - 1, null);
        });
    }

    /**
     * Moves to the neighbouring offer in the list.
     *
     * @param position current position of offer in list
     * @param forward 'forward' or 'back' button pressed on item carousel
     */
    public void moveFrom(int position, boolean forward) {
        // Steps one row either way; e.g. position 2 forward gives 3, and position 0 back gives -1.
        position = forward ? ++position : --position;
        // Steps past either end of the list, such as -1 or the count, do nothing.
        if (position < adapter.getCount() && position >= 0) {
            PersonalFeedItem device = adapter.getItem(position);
            // Scrolls the list to the row the carousel moved to.
            list.setSelection(position);
            if (connector != null) {
                connector.moveToSpecials(device.id, true, position, position == 0, position == adapter.getCount() - 1, null);
            }
        }
    }
}
