/*
 * Backs a ViewPager of news images with one page view per ImageInfo, all built in the constructor.
 * Each page starts its image download when it is created. With a positive compressionValue the
 * image is requested at a reduced size; otherwise it is loaded full width with a placeholder.
 * instantiateItem and destroyItem only attach and detach these prebuilt views, and tapping a page
 * opens PhotoViewerActivity2 with the whole list and the tapped index.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvadex.dm.lib.PhotoViewerActivity2;
import com.ralvadex.dm.lib.domain.ImageInfo;
import com.ralvadex.dm.lib.network.ImageDownloadHelper;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.ui.ImageViewWithOverlay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsGalleryAdapter extends PagerAdapter {

    protected List<ImageInfo> items = null;
    protected Context context;
    private List<View> pages = null;
    private double ratio;
    /**
     * -1 means no compression; only the four-argument constructor changes it.
     */
    private int compressionValue = -1;

    public NewsGalleryAdapter(Context context, List<ImageInfo> items, double ratio) {
        this.context = context;
        this.items = items;
        pages=new ArrayList<View>();
        this.ratio = ratio;
        for (int i=0; i<this.items.size(); i++) {
           addPage(i);
        }
    }

    public NewsGalleryAdapter(Context context, List<ImageInfo> items, double ratio, int compressionValue) {
        this.context = context;
        this.items = items;
        pages=new ArrayList<View>();
        this.ratio = ratio;
        // Assigned before the loop, because addPage reads it to choose the download size.
        this.compressionValue = compressionValue;
        for (int i=0; i<this.items.size(); i++) {
            addPage(i);
        }
    }

    private void addPage(int i) {
        ImageViewWithOverlay iv = new ImageViewWithOverlay(context);

        ImageView imageView = iv.getMainImageView();
        iv.setMainImageScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setIconImageGravity(Gravity.BOTTOM | Gravity.LEFT);
        iv.setShowIcon(true);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);


        // The lambda captures the page index i, so each page opens the viewer at its own image.
        iv.setOnClickListener(v -> onViewClicked(items, i));
        pages.add(iv);
        if(compressionValue > 0) {
            ImageDownloadHelper.loadImage(context, iv.getMainImageView(), items.get(i).url, getCompressedSize(items.get(i).acpectRation));
        } else {
            ImageDownloadHelper.loadFullWidthImageWithPlaceholder(context, iv.getMainImageView(), items.get(i).url, items.get(i).acpectRation);
        }
    }


    private Point getCompressedSize(double acpectRation) {
        Point p = Utils.getImageSizeByFullWidth(context, acpectRation);
        // Divides both sides of the full-width size: 1080x720 with compressionValue 2 gives
        // 540x360, and integer division drops any remainder.
        return new Point(p.x / compressionValue, p.y / compressionValue);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position);
        ((ViewPager)container).addView(view, 0);
        return view;
    }

    /**
     * Pages are only detached here, never released, because the same prebuilt view is attached
     * again by instantiateItem.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView((View)object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are their own keys: instantiateItem returns the view itself, so the comparison is
        // with that view.
        return view.equals(object);
    }

    public View getPageView(int position){
        return pages.get(position);
    }

    protected void onViewClicked(List<ImageInfo> items, int index) {
        Intent intent = new Intent(context, PhotoViewerActivity2.class);
        // The list is cast to Serializable for the intent, so the list passed to the constructor
        // must be a serializable type such as ArrayList, or the cast throws.
        intent.putExtra("photos", (Serializable) items);
        intent.putExtra("start_index", index);
        context.startActivity(intent);
    }
}
