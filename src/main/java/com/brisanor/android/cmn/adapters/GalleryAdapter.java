/*
 * Pages through a list of PageFrame images for a ViewPager, creating one GalleryImageView per page
 * on demand and removing it when the pager discards it. Each page's size comes from pageSize when
 * it is set (PageAdapter sets it), otherwise from the item's own frame. setScaleType affects only
 * views created after the call.
 */
package com.brisanor.android.cmn.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brisanor.android.cmn.models.publication.Frame;
import com.brisanor.android.cmn.models.publication.PageFrame;
import com.brisanor.android.cmn.ui.GalleryImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * The images of a gallery, one GalleryImageView a page; an image path that isn't absolute is
 * taken in basePath.
 */
public class GalleryAdapter extends PagerAdapter {

    protected Context context;
    protected ArrayList<PageFrame> items;
    protected String basePath;
    protected Frame pageSize;
    protected ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    public GalleryAdapter(Context context, String basePath, ArrayList<PageFrame> items) {
        this.context = context;
        this.basePath = basePath;
        this.items = items;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * Out-of-range positions and a released list give null rather than throwing.
     */
    public String getDescription(int position) {
        return items == null || position < 0 || position >= items.size() ? null : items.get(position).caption;
    }

    public void release() {
        items = null;
        context = null;
    }

    /**
     * Subclasses can override this to supply a different GalleryImageView.
     */
    protected GalleryImageView createImageView() {
        return new GalleryImageView(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageFrame item = items.get(position);
        // The title is rewritten in place, joined as plain strings with no separator added. If
        // basePath is absolute, the joined path is absolute too, so a later call for the same item
        // doesn't join it again.
        if (basePath != null && item.title != null && !new File(item.title).isAbsolute()) {
            item.title = basePath + item.title;
        }
        // Size precedence: the adapter's pageSize first, then the item's frame, then a Frame built
        // from item.column and item.row.
        Frame size = pageSize != null ? pageSize
                : item.frame != null ? item.frame : new Frame(0, 0, item.column, item.row);
        GalleryImageView view = createImageView();
        view.setScaleType(scaleType);
        view.setPage(item, size);
        container.addView(view);
        // Marked visible only once it is in the container; destroyItem clears the mark before
        // removing the view.
        view.setIsVisibleRect(true);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        GalleryImageView view = (GalleryImageView) object;
        view.setIsVisibleRect(false);
        container.removeView(view);
    }
}
