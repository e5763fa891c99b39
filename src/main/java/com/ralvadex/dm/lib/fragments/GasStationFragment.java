/*
 * Shows the details of the station currently selected in MultigoStore. The screen has a fuel price
 * table built by hand from the selected full station record, data-bound header fields, route, call
 * and website actions, and a two-page pager of services and reviews. onViewCreated wires up the
 * binding, view model and pager, and fills in prices only if the full record is already present.
 * Later store events delivered through Otto rebuild the prices and refresh the pager tabs. The
 * nested adapter creates the two page fragments, which read the same store singleton on their own;
 * the reviews page also rebuilds itself on the same events.
 */
package com.ralvadex.dm.lib.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.databinding.CommentsListItemBinding;
import com.ralvadex.dm.lib.databinding.FragmentStationServicesBinding;
import com.ralvadex.dm.lib.databinding.GasStationFragmentBinding;
import com.ralvadex.dm.lib.network.multigo.Comment;
import com.ralvadex.dm.lib.network.multigo.FullAZS;
import com.ralvadex.dm.lib.stores.multigo.LoadComments;
import com.ralvadex.dm.lib.stores.multigo.LoadStation;
import com.ralvadex.dm.lib.stores.multigo.MultigoStore;
import com.ralvadex.dm.lib.stores.multigo.SelectAZSEvent;
import com.ralvadex.dm.lib.sys.MixPanelHelper;
import com.ralvadex.dm.lib.sys.StatisticUtils;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.viewmodels.FullAZSViewModel;
import com.ralvadex.dm.lib.viewmodels.SimpleAZSViewModel;
import com.squareup.otto.Subscribe;

import java.util.List;

import remoto.library.api.model.LatLng;

@Deprecated
public class GasStationFragment extends BaseFragment {
    /**
     * Set in onViewCreated; initPrices and every event handler read it, so they rely on the view
     * having been created first.
     */
    private GasStationFragmentBinding binding;
    /**
     * Notified by the event handlers so that the tab titles, including the review count, are read
     * again.
     */
    StationAdditionalInfoPagerAdapter tabsAdapter;
    private FullAZSViewModel viewModel;

    private MultigoStore multigoStore;


    public static GasStationFragment newInstance() {
        GasStationFragment fragment = new GasStationFragment();
        return fragment;
    }

    public GasStationFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gas_station_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The store is a shared singleton: this fragment, its view model, the pager adapter and
        // both page fragments all read selection state from it.
        multigoStore = MultigoStore.getInstance();

        binding = GasStationFragmentBinding.bind(view);

        // Passed to registerViewModel and bound as the layout's station variable, so the bound
        // header fields come from this view model.
        viewModel = new FullAZSViewModel(multigoStore, getContext());
        registerViewModel(viewModel);
        binding.setStation(viewModel);

        tabsAdapter = new StationAdditionalInfoPagerAdapter(getChildFragmentManager(), getContext());
        binding.stationOptions.setAdapter(tabsAdapter);
        // setupWithViewPager builds one tab per adapter page, titled by getPageTitle.
        binding.stationOptionsTabs.setupWithViewPager(binding.stationOptions);

        binding.stationOptions.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is services and page 1 is reviews, matching the adapter's getItem order;
                // other positions track nothing.
                switch (position) {
                    case 0:
                        StatisticUtils.trackEvent("GasStationFeaturesOpened");
                        break;
                    case 1:
                        StatisticUtils.trackEvent("GasStationFeedbackOpened");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        binding.stationRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the station position into the route library's LatLng type before opening
                // the route screen.
                UIUtils.startRouteActivity(getContext(), new LatLng(viewModel.getAzs().getPosition().latitude, viewModel.getAzs().getPosition().longitude));
            }
        });

        binding.gasStationPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same phone value from the view model is sent to analytics first and then
                // handed to the dialer.
                MixPanelHelper.sendCallFromGasStationEvent(viewModel.getPhoneData());
                Utils.callPhone(getContext(), viewModel.getPhoneData(), null);
            }
        });

        binding.stationSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gotoUrl(getContext(), multigoStore.getSelectedFullAZS().site);
            }
        });

        // Full details may still be loading here; in that case the LoadStation handler calls
        // initPrices later.
        if (multigoStore.getSelectedFullAZS() != null) {
            initPrices();
        }

        StatisticUtils.trackEvent("GasStationProfileOpened");
    }

    @Subscribe
    public void handleSelectAZS(SelectAZSEvent event) {
        // A new station was selected, so prices are rebuilt, tab titles are refreshed and the
        // pager returns to the services page.
        initPrices();
        tabsAdapter.notifyDataSetChanged();
        binding.stationOptions.setCurrentItem(0);
    }

    @Subscribe
    public void handleFullStationLoad(LoadStation load) {
        initPrices();
        tabsAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void handleCommentsLoad(LoadComments load) {
        // Only the review count in the tab title needs updating here; the reviews page rebuilds
        // its own list from the same event.
        tabsAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds one price row for each type in MultigoStore.fuelTypes from the selected full
     * station; does nothing while that record is null.
     */
    private void initPrices() {
        if (multigoStore.getSelectedFullAZS() != null) {

            FullAZS azs = multigoStore.getSelectedFullAZS();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Old rows are removed first, so repeated calls, one per event, never duplicate rows.
            binding.stationPricesContainer.removeAllViews();
            boolean anyPrice = false;

            for (int type : MultigoStore.fuelTypes) {
                String name = MultigoStore.getGasTypeName(type, getContext());
                String price = SimpleAZSViewModel.getStringPrice(SimpleAZSViewModel.extractPrice(azs, type));
                // " - " is the formatted text for a missing price, and such fuel types get no row;
                // if only two fuel types have prices, exactly two rows are added.
                if (" - ".equals(price)) {
                    continue;
                } else {
                    anyPrice = true;
                }

                String date = UIUtils.formatRegularDate(FullAZSViewModel.extractDate(azs, type));
                View priceView = inflater.inflate(R.layout.gas_station_price_table_row, binding.stationPrices, false);
                ((TextView) priceView.findViewById(R.id.fuel_type_name)).setText(name);
                ((TextView) priceView.findViewById(R.id.fuel_type_price)).setText(price);
                ((TextView) priceView.findViewById(R.id.fuel_type_date)).setText(date);

                binding.stationPricesContainer.addView(priceView);
            }

            // The whole price block is hidden when every fuel type was skipped.
            binding.stationPrices.setVisibility(anyPrice ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Supplies exactly two pages. FragmentPagerAdapter keeps page fragments it has already
     * created, so notifyDataSetChanged refreshes titles, not page content.
     */
    private static class StationAdditionalInfoPagerAdapter extends FragmentPagerAdapter {

        Context context;

        public StationAdditionalInfoPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return StationServicesFragment.newInstance();
            } else if (position == 1) {
                return StationCommentsFragment.newInstance();
            } else {
                // Not reached while getCount returns 2.
                return null;
            }
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return context.getString(R.string.FuelStaionServices);
            } else if (position == 1) {
                // The reviews title embeds the store's current comment count; for example, 3
                // comments are passed to the string resource as the argument 3.
                return context.getString(R.string.FuelStaionReviews, MultigoStore.getInstance().getCommentsForSelectedAZS().size());
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Page 0 shows the selected station's services through data binding to its own
     * FullAZSViewModel, with no manual refresh code.
     */
    public static class StationServicesFragment extends BaseFragment {

        public static StationServicesFragment newInstance() {
            return new StationServicesFragment();
        }

        public StationServicesFragment() {
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_station_services, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            FullAZSViewModel viewModel = new FullAZSViewModel(MultigoStore.getInstance(), getContext());
            FragmentStationServicesBinding binding = FragmentStationServicesBinding.bind(view);
            binding.setStation(viewModel);
            registerViewModel(viewModel);
        }
    }

    /**
     * Page 1 lists the selected station's comments, rebuilt from the store on view creation and on
     * selection or comment-load events.
     */
    public static class StationCommentsFragment extends BaseFragment {

        LinearLayout commentsList;

        public static StationCommentsFragment newInstance() {
            StationCommentsFragment fragment = new StationCommentsFragment();
            return fragment;
        }

        public StationCommentsFragment() {
            // Required empty public constructor
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_station_comments, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Rows are added to this LinearLayout directly rather than through an adapter, so
            // every row is inflated again on each rebuild.
            commentsList = (LinearLayout) view.findViewById(R.id.comments_list);


            initComments();
        }

        @Subscribe
        public void handleSelectAZS(SelectAZSEvent event) {
            initComments();
        }

        @Subscribe
        public void handleCommentsLoad(LoadComments event) {
            initComments();
        }

        /**
         * Clears the list and refills it from the store's comments for the selected station;
         * commentsList must already have been set by onViewCreated.
         */
        private void initComments() {
            List<Comment> comments = MultigoStore.getInstance().getCommentsForSelectedAZS();
            LayoutInflater inflater = LayoutInflater.from(getContext());

            commentsList.removeAllViews();

            // With no comments, a single centred, bold 18sp message with 10dp padding fills the
            // list instead.
            if (comments.size() == 0) {
                TextView emptyMessage = new TextView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                int padding = Utils.convertDipToPx(getActivity(), 10);
                emptyMessage.setGravity(Gravity.CENTER);
                emptyMessage.setPadding(padding, padding, padding, padding);
                emptyMessage.setLayoutParams(params);
                emptyMessage.setTypeface(emptyMessage.getTypeface(), Typeface.BOLD);
                emptyMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                emptyMessage.setText("Отзывы не найдены");
                commentsList.addView(emptyMessage);

            } else {
                for (int i = 0; i < comments.size(); i++) {
                    View commentView = inflater.inflate(R.layout.comments_list_item, commentsList, false);
                    Comment comment = comments.get(i);
                    // Each comment's position field is set to its index in this list before it is
                    // bound to its row, overwriting any earlier value on that Comment object.
                    comment.position = i;
                    CommentsListItemBinding commentBinding = CommentsListItemBinding.bind(commentView);
                    commentBinding.setComment(comment);

                    commentsList.addView(commentView);
                }
            }
        }
    }
}
