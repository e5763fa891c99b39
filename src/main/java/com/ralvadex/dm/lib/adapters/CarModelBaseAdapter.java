/*
 * Plugs CarModelBase items into SimpleImageTextAdapter, taking each row's text from the model name
 * and its image from the model image URL, sized by the list-item ratio.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;

import com.ralvadex.dm.lib.domain.CarModelBase;
import com.ralvadex.dm.lib.sys.Settings;

import java.util.List;

public class CarModelBaseAdapter extends SimpleImageTextAdapter<CarModelBase> {

    public CarModelBaseAdapter(Context context, List<CarModelBase> objects) {
        super(context, objects, Settings.LIST_ITEM_RATIO, true);
    }

    @Override
    public String getText(int position) {
        return getItem(position).name;
    }

    @Override
    public String getImageUrl(int position) {
        return getItem(position).image.url;
    }
}
