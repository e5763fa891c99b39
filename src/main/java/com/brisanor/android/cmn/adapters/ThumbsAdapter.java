/*
 * Shows each page's image as a thumbnail in a RecyclerView. Every cell is a fixed 120 dp high and
 * as wide as that height times ratio, and the image is decoded from its file each time a cell is
 * bound.
 */
package com.brisanor.android.cmn.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brisanor.android.cmn.models.publication.PageVO;

import java.io.File;
import java.util.ArrayList;

/**
 * Page thumbnails (PageVO.image) at the pages' aspect ratio (width / height).
 */
public class ThumbsAdapter extends RecyclerView.Adapter<ThumbsAdapter.ThumbHolder> {

    private static final int THUMB_HEIGHT_DP = 120;

    private final ArrayList<PageVO> pages;
    private final double ratio;

    public ThumbsAdapter(ArrayList<PageVO> pages, double ratio) {
        this.pages = pages;
        this.ratio = ratio;
    }

    public PageVO getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getItemCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        int height = (int) (THUMB_HEIGHT_DP * parent.getResources().getDisplayMetrics().density);
        // Example: at density 2 the height is 240 px and a ratio of 0.75 makes the width 180 px;
        // both are truncated to whole pixels.
        view.setLayoutParams(new RecyclerView.LayoutParams((int) (height * ratio), height));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ThumbHolder(view);
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        PageVO page = pages.get(position);
        String path = page.image == null ? null : page.image.path;
        ImageView view = (ImageView) holder.itemView;
        // Setting null when the file is missing clears the bitmap that a recycled cell still shows
        // from its previous page.
        view.setImageBitmap(path != null && new File(path).exists() ? PagesAdapter.decode(path) : null);
        // page.name becomes the cell's accessibility text.
        view.setContentDescription(page.name);
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        ThumbHolder(ImageView view) {
            super(view);
        }
    }
}
