/*
 * Shared base for the stock screens. createInstance picks the fragment type for a stock type and
 * passes the new/used choice as an argument. StockImagesPagerAdapter builds an image page lazily
 * for each position, keeps it for reuse, and opens the photo viewer when an image is clicked.
 * initializeViewPager sets up a carousel with overlapping pages and turns a near-stationary touch
 * into a tap that runs the caller's action.
 */
package com.ralvadex.dm.lib.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvadex.dm.lib.PhotoViewerActivity2;
import com.ralvadex.dm.lib.StockActivity;
import com.ralvadex.dm.lib.domain.ImageInfo;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.ui.carousel.CarouselAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class StockFragment extends BaseFragment {

    private static final int VIEW_PAGER_OFFSCREEN_PAGE_LIMIT = 3;

    private static final int VIEW_PAGER_MARGIN_DIP = 200;

    private StockActivity.StockType stockType;

    /**
     * Returns null for any stock type other than new cars, used cars or accessories.
     */
    public static StockFragment createInstance(StockActivity.StockType stockType) {
        StockFragment fragment = null;
        if (stockType == StockActivity.StockType.NEW_CARS || stockType == StockActivity.StockType.USED_CARS) {
            fragment = new StockCarsFragment();
            Bundle args = new Bundle();
            args.putBoolean(StockCarsFragment.NEW_CARS_FLAG, stockType == StockActivity.StockType.NEW_CARS);
            fragment.setArguments(args);
        } else if (stockType == StockActivity.StockType.ACCESSORIES) {
            fragment = new StockAccessoriesFragment();
        }

        return fragment;
    }

    public static class StockImagesPagerAdapter extends PagerAdapter {

        protected Context context;

        protected List<ImageInfo> imageList = null;
        /**
         * Holds one slot per image, filled the first time that position is shown. destroyItem only
         * detaches the view, so the same cached view is added again later.
         */
        private List<View> pageList = null;
        private Point imageSize;
        int placeholderResId;

        public StockImagesPagerAdapter(Context context, List<ImageInfo> imageList, Point imageSize, int placeholderResId) {
            this.context = context;
            this.imageList = imageList;
            this.imageSize = imageSize;
            this.placeholderResId = placeholderResId;
            pageList = new ArrayList<>();
            for (int i = 0; i < this.imageList.size(); i++) {
                pageList.add(null);
            }
        }

        protected void onViewClicked(List<ImageInfo> images, int startPosition) {
            // A lone entry that is null or has no URL does not open the viewer, since there is no
            // real photo to show.
            if (images.size() == 1 && (images.get(0) == null || images.get(0).url == null)) {
                return;
            }
            Intent intent = new Intent(context, PhotoViewerActivity2.class);
            intent.putExtra("photos", (Serializable)images);
            intent.putExtra("start_index", startPosition);
            context.startActivity(intent);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = pageList.get(position);
            if (view == null) {
                ImageView imageView = new ImageView(context);
                view = imageView;
                pageList.set(position, view);

                // A null entry still gets a page; it is given a null URL alongside the placeholder
                // resource.
                UIUtils.initializeImageView(imageView, context, imageList.get(position) != null ? imageList.get(position).url : null,
                        placeholderResId,
                        imageSize);

                imageView.setOnClickListener(v -> onViewClicked(imageList, position));

            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }
    }

    protected interface SimpleAction {
        void execute();
    }

    protected static <T> void initializeViewPager(ViewPager viewPager, Context context, CarouselAdapter<T> pagerAdapter,
                                                  int startIndex, SimpleAction onItemSelectedAction) {
        viewPager.setAdapter(pagerAdapter);
        // The adapter also listens for page changes on the same pager, so it sees the selections
        // it renders.
        viewPager.addOnPageChangeListener(pagerAdapter);
        viewPager.setCurrentItem(startIndex);

        // Keeps three pages alive on each side of the current one.
        viewPager.setOffscreenPageLimit(VIEW_PAGER_OFFSCREEN_PAGE_LIMIT);
        //negative margin in pixels
        viewPager.setPageMargin(-1 * Utils.convertDipToPx(context, VIEW_PAGER_MARGIN_DIP));

        // The state lives in the listener, so each pager set up here measures its own gestures.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            final float SENSITIVITY = 5;
            float oldX = 0;
            float newX = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        oldX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        newX = event.getX();
                        // A tap is an up event less than 5 px across from its down event. Down at
                        // 100 and up at 103 gives 3, which runs the action and consumes the event.
                        // Up at 140 gives 40, which is returned unconsumed so the pager swipes.
                        if (Math.abs(oldX - newX) < SENSITIVITY) {
                            onItemSelectedAction.execute();
                            return true;
                        }
                        oldX = 0;
                        newX = 0;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

    }


    public StockActivity.StockType getStockType() {
        return stockType;
    }

    protected void setStockType(StockActivity.StockType stockType) {
        this.stockType = stockType;
    }
}
