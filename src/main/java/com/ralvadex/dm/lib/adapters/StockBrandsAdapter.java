/*
 * Adapts a brand list to SimpleImageTextAdapter with a ratio of 1. It supplies each brand's name
 * as text and its image URL, or null when the brand has no image. It also returns the placeholder
 * resource given by the caller.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;

import com.ralvadex.dm.lib.domain.Brand;

import java.util.List;

public class StockBrandsAdapter extends SimpleImageTextAdapter<Brand> {

    private int placeholderImageResourceId;

    public StockBrandsAdapter(Context context, List<Brand> brands, boolean isViewWithImage, int placeholderImgId) {
        super(context, brands, 1, isViewWithImage);

        this.placeholderImageResourceId = placeholderImgId;
    }

    @Override
    public String getImageUrl(int position) {
        // A brand without an image yields a null URL, leaving the image to initializeImageView
        // with the placeholder.
        return getItem(position).getImage() != null ? getItem(position).getImage().url : null;
    }

    @Override
    public String getText(int position) {
        return getItem(position).getName();
    }

    @Override
    protected int getPlaceholderRes() {
        return placeholderImageResourceId;
    }
}
