/*
 * Runs a ViewPager as a 3D-style carousel: each page is a CarouselLayout with text and an image
 * supplied by subclasses. The adapter caches page views by position so that its own page-change
 * callbacks can scale and rotate the current, neighbouring and next-but-one pages as the user
 * scrolls. Page-change events are forwarded to an optional extra listener after the adapter has
 * used them.
 */
package com.ralvadex.dm.lib.ui.carousel;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.DrawableRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

public abstract class CarouselAdapter<T> extends PagerAdapter implements ViewPager.OnPageChangeListener {
    public static final float SMALL_SCALE = 0.8f;
    public static final float BIG_SCALE = 1.0f;
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
    /**
     * Alpha limits and minDegree are static and are only read through the getters; minDegree is
     * the Y rotation applied to pages away from the centre.
     */
    private static float maxAlpha = 1f;
    private static float minAlpha = 0.6f;
    private static float minDegree = 40f;
    private CarouselLayout currentCarouselLayout = null;
    private CarouselLayout nextCarouselLayout = null;
    private CarouselLayout previousCarouselLayout = null;
    private CarouselLayout previousPreviousCarouselLayout = null;
    private CarouselLayout nextNextCarouselLayout = null;
    private boolean swipedLeft = false;
    /**
     * Position of the last selected page, compared in onPageSelected to get the swipe direction.
     * The constructor overwrites the initial value with the final index.
     */
    private int lastPage = 9;

    private Context context;
    private List<T> itemsList;
    int placeholderImageResourceId;

    /**
     * One slot per item, filled by instantiateItem and cleared by destroyItem. getView reads it,
     * so a page not currently instantiated shows up as null.
     */
    private CarouselLayout[] carouselLayouts = null;

    private int currentPosition;
    private float scale;
    private boolean isBlurred;
    private ViewPager.OnPageChangeListener additionalOnPageChangeListener = null;


    public CarouselAdapter(Context context, List<T> itemList, @DrawableRes int placeholderImageResourceId) {
        this.context = context;
        itemsList = itemList;
        lastPage = itemList.size() - 1;
        carouselLayouts = new CarouselLayout[itemList.size()];
        this.placeholderImageResourceId = placeholderImageResourceId;
    }

    public static float getMinDegree() {
        return minDegree;
    }

    public static float getMinAlpha() {
        return minAlpha;
    }

    public static float getMaxAlpha() {
        return maxAlpha;
    }

    @Override
    public int getCount() {
        return itemsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CarouselLayout carouselLayout;
        // Reuses the cached view for this position. Only a newly inflated view is added to the
        // container, since destroyItem removes and forgets views together.
        if (carouselLayouts[position] != null) {
            carouselLayout = carouselLayouts[position];
        } else {
            carouselLayout = null;
        }

        if (carouselLayout == null) {
            carouselLayout = (CarouselLayout) LayoutInflater.from(context).inflate(R.layout.carousel_view, container, false);
            container.addView(carouselLayout);
            carouselLayouts[position] = carouselLayout;
        }

        // currentPosition comes from setPrimaryItem, so pages created away from the centre start
        // at 0.8 scale and rotated by minDegree.
        if (position == currentPosition) {
            scale = 1;
        } else {
            scale = .8f;
            isBlurred = true;
        }

        previousCarouselLayout = getView(position - 1);
        currentCarouselLayout = getView(position);
        nextCarouselLayout = getView(position + 1);

        String itemText = getItemText(position);
        ((TextView) carouselLayout.findViewById(R.id.text)).setText(itemText);

        ImageView imageView = (ImageView) carouselLayout.findViewById(R.id.image);
        String itemImageUrl = getItemImageUrl(position);
        Point displaySize = new Point(container.getWidth(), container.getHeight());
        UIUtils.initializeImageView(imageView, context, itemImageUrl, placeholderImageResourceId, displaySize);

        carouselLayout.setScaleBoth(scale);
        if (isBlurred) {
            ViewHelper.setRotationY(carouselLayout, minDegree);
        }

        return carouselLayout;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
        if (v >= 0 && v <= 1) {
            v *= v;

            currentCarouselLayout = getView(i);
            nextCarouselLayout = getView(i + 1);
            previousCarouselLayout = getView(i - 1);
            nextNextCarouselLayout = getView(i + 2);

            if (nextNextCarouselLayout != null) {
                ViewHelper.setRotationY(nextNextCarouselLayout, -minDegree);
            }

            if (currentCarouselLayout != null) {
                currentCarouselLayout.setScaleBoth(BIG_SCALE - DIFF_SCALE * v);
                ViewHelper.setRotationY(currentCarouselLayout, 0);
            }

            if (nextCarouselLayout != null) {
                nextCarouselLayout.setScaleBoth(SMALL_SCALE + DIFF_SCALE * v);
                ViewHelper.setRotationY(nextCarouselLayout, -minDegree);
            }

            if (previousCarouselLayout != null) {
                ViewHelper.setRotationY(previousCarouselLayout, minDegree);
            }

            if (swipedLeft == true) {
                if (nextCarouselLayout != null) {
                    ViewHelper.setRotationY(nextCarouselLayout, -minDegree + minDegree * v);
                }
                if (currentCarouselLayout != null) {
                    ViewHelper.setRotationY(currentCarouselLayout, 0 + minDegree * v);
                }
            } else {
                if (nextCarouselLayout != null) {
                    ViewHelper.setRotationY(nextCarouselLayout, -minDegree + minDegree * v);
                }
                if (currentCarouselLayout != null) {
                    ViewHelper.setRotationY(currentCarouselLayout, 0 + minDegree * v);
                }
            }
        }
        if (additionalOnPageChangeListener != null) {
            additionalOnPageChangeListener.onPageScrolled(i, v, i2);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Moving to the same or a higher index counts as a left swipe.
        if (lastPage <= position) {
            swipedLeft = true;
        } else if (lastPage > position) {
            swipedLeft = false;
        }

        lastPage = position;

        if (additionalOnPageChangeListener != null) {
            additionalOnPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (additionalOnPageChangeListener != null) {
            additionalOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Clearing the slot makes instantiateItem inflate a fresh view for this position and makes
        // getView return null for it meanwhile.
        container.removeView(carouselLayouts[position]);
        carouselLayouts[position] = null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Records the page the pager treats as current, which instantiateItem uses to pick full
        // scale.
        currentCarouselLayout = (CarouselLayout) object;
        currentPosition = position;
    }

    protected abstract String getItemImageUrl(int position);

    protected abstract String getItemText(int position);

    public T getItem(int position) {
        return itemsList.get(position);
    }

    public void setAdditionalOnPageChangeListener(ViewPager.OnPageChangeListener additionalOnPageChangeListener) {
        this.additionalOnPageChangeListener = additionalOnPageChangeListener;
    }

    /**
     * Returns null both for positions outside the list and for positions with no live view, so
     * callers only need a null check.
     */
    private CarouselLayout getView(int position) {
        if (position < 0 || position >= carouselLayouts.length) {
            return null;
        } else {
            return carouselLayouts[position];
        }
    }
}
