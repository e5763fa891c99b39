/*
 * Carousel adapter over car models, showing each model's name and image URL with a stock car
 * placeholder while images load.
 */
package com.ralvadex.dm.lib.ui.carousel;

import android.content.Context;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.CarModelBase;

import java.util.List;

public class StockCarsCarouselAdapter extends CarouselAdapter<CarModelBase> {
    public StockCarsCarouselAdapter(Context context, List<CarModelBase> itemList) {
        super(context, itemList, R.drawable.stock_car_placeholder);
    }

    @Override
    protected String getItemText(int position) {
        return getItem(position).name;
    }

    @Override
    protected String getItemImageUrl(int position) {
        // Requires each model to have a non-null image, otherwise reading its url throws.
        return getItem(position).image.url;
    }
}
