/*
 * Carousel adapter over accessory categories, showing each category's name and image URL with a
 * stock accessory placeholder while images load.
 */
package com.ralvadex.dm.lib.ui.carousel;

import android.content.Context;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.AccessoryCategory;

import java.util.List;

public class StockAccessoriesCarouselAdapter extends CarouselAdapter<AccessoryCategory> {
    public StockAccessoriesCarouselAdapter(Context context, List<AccessoryCategory> itemList) {
        super(context, itemList, R.drawable.stock_accessory_placeholder);
    }

    @Override
    protected String getItemText(int position) {
        return getItem(position).name;
    }

    @Override
    protected String getItemImageUrl(int position) {
        // Requires each category to have a non-null image, otherwise reading its url throws.
        return getItem(position).image.url;
    }
}
