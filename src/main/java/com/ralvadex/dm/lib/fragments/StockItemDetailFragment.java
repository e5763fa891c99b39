/*
 * Base for stock item detail screens, with the steps that vary left to subclasses. onCreate hands
 * getData the saved state, or the arguments on first creation. onViewCreated finds the shared
 * views and configures the photo pager and tabs. onActivityCreated then calls loadDataFromServer,
 * and onSaveInstanceState calls storeData. Subclasses call finishDataLoadingAndShowContent to swap
 * the progress view for the content, and initPhotosViewPager to size and fill the photo pager.
 */
package com.ralvadex.dm.lib.fragments;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.ImageInfo;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.ui.PagerContainer;
import com.ralvadex.dm.lib.ui.SlidingTabLayout;

import java.util.List;

public abstract class StockItemDetailFragment extends BaseFragment {


    private static final int PHOTOS_VIEW_PAGER_MARGIN_DIP = 15;

    protected LinearLayout progressLayout;
    protected LinearLayout contentLayout;

    protected TextView priceTextView;

    protected ViewPager photosViewPager;

    protected ViewPager detailsViewPager;
    protected SlidingTabLayout slidingTabLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is preferred, so a recreated screen resumes from what storeData wrote
        // instead of its original arguments.
        getData(savedInstanceState != null ? savedInstanceState : getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_item_detail, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressLayout = (LinearLayout) view.findViewById(R.id.progress_layout);
        contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        priceTextView = (TextView) view.findViewById(R.id.price_text_view);
        PagerContainer photosPagerContainer = (PagerContainer) view.findViewById(R.id.photos_pager_container);
        photosViewPager = photosPagerContainer.getViewPager();
        photosViewPager.setPageMargin(Utils.convertDipToPx(getContext(), PHOTOS_VIEW_PAGER_MARGIN_DIP));
        // Lets the pager's children draw outside their own bounds.
        photosViewPager.setClipChildren(false);

        detailsViewPager = (ViewPager) view.findViewById(R.id.details_view_pager);
        slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tab_layout);
        // Gives every tab the same width.
        slidingTabLayout.setDistributeEvenly(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadDataFromServer();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        storeData(outState);
    }

    protected static void initPhotosViewPager(ViewPager viewPager, Context context, List<ImageInfo> images, int placeholderResId) {
        // Both dimensions come from getHeight(), so the pager must already be measured. For a
        // height of 500 px the pages are 490 px high and 500 × CAR_RATIO px wide.
        final Point imageSize = new Point((int)(viewPager.getHeight() * Settings.CAR_RATIO), viewPager.getHeight() - 10);
        viewPager.getLayoutParams().width = imageSize.x;
        viewPager.getLayoutParams().height = imageSize.y;
        viewPager.setAdapter(new StockFragment.StockImagesPagerAdapter(context, images, imageSize, placeholderResId));
        viewPager.setOffscreenPageLimit(1);
        // Same start rule as the stock carousel: the second photo when there are more than two,
        // otherwise the first.
        final int startIndex = images.size() > 2 ? 1 : 0;
        viewPager.setCurrentItem(startIndex);

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops parent views from taking over the gesture, so horizontal swipes reach the
                // photo pager. Returning false still lets the pager handle the event.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

    }

    protected void finishDataLoadingAndShowContent() {
        progressLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    protected abstract void getData(Bundle savedInstanceState);

    protected abstract void initUi();

    protected abstract void loadDataFromServer();

    protected abstract void storeData(Bundle outState);

}
