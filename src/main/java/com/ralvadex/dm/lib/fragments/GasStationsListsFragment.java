/*
 * Hosts the station lists in a ViewPager with a TabLayout, opening on page 1, with each page
 * supplied by GasStationsListsPagerAdapter. Selecting a tab moves the pager and records the sort
 * type in analytics. Reselecting a tab scrolls that page's GasStationsListFragment back to the
 * top.
 */
package com.ralvadex.dm.lib.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.GasStationsListsPagerAdapter;
import com.ralvadex.dm.lib.sys.StatisticUtils;

@Deprecated
public class GasStationsListsFragment extends BaseFragment {

    private GasStationsListsPagerAdapter tabsAdapter;

    public GasStationsListsFragment() {
        // Required empty public constructor
    }

    public static GasStationsListsFragment newInstance() {
        GasStationsListsFragment fragment = new GasStationsListsFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gas_stations_lists, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ViewPager stationsLists = (ViewPager) view.findViewById(R.id.Gas_StationsLists);
        TabLayout listsTabs = (TabLayout) view.findViewById(R.id.Gas_StationsListsTabs);

        tabsAdapter = new GasStationsListsPagerAdapter(getChildFragmentManager(), getActivity());
        stationsLists.setAdapter(tabsAdapter);
        listsTabs.setupWithViewPager(stationsLists);
        // Called before the tab listener below is installed, so opening on page 1 records no
        // sort-type event.
        stationsLists.setCurrentItem(1);
        listsTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The pager is moved here explicitly so that it follows tab taps while this
                // listener is set.
                stationsLists.setCurrentItem(tab.getPosition());
                String type = "";
                // Positions 0, 1 and 2 are reported as Nearest, Price and Rating; any other
                // position falls back to Nearest.
                switch (tab.getPosition()){
                    case 0:
                        type = "Nearest";
                        break;
                    case 1:
                        type = "Price";
                        break;
                    case 2:
                        type = "Rating";
                        break;
                    default:
                        type = "Nearest";
                }
                StatisticUtils.trackEvent("GasStationsListSortType", "Type", type);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // The adapter can return null for a page that has not been created yet, and the
                // instanceof check then skips it.
                Fragment f = tabsAdapter.getRegisteredFragment(tab.getPosition());
                if (f != null && f instanceof GasStationsListFragment) {
                    ((GasStationsListFragment) f).moveToTop();
                }
            }
        });

        // Keeps up to three pages on each side of the current one alive, so list pages are not
        // destroyed and rebuilt when switching tabs.
        stationsLists.setOffscreenPageLimit(3);
    }
}
