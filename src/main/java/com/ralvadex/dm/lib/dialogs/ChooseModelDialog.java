/*
 * Presents car models in a DmBaseListDialog titled with the choose-model string. A list of models
 * goes into the adapter at construction. An Observable is instead handed to the base class
 * together with an adapter that starts with null items. CarModelBaseAdapter gives each row the
 * model's name and image URL and uses Settings.LIST_ITEM_RATIO.
 */
package com.ralvadex.dm.lib.dialogs;

import android.content.Context;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.SimpleImageTextAdapter;
import com.ralvadex.dm.lib.domain.CarModel;
import com.ralvadex.dm.lib.sys.Settings;

import io.reactivex.Observable;

import java.util.List;

public class ChooseModelDialog extends DmBaseListDialog<CarModel> {

    public ChooseModelDialog(Context context, List<CarModel> objects) {
        super(context, createAdapter(context, objects), getTitle(context));
    }


    public ChooseModelDialog(Context context, Observable<List<CarModel>> modelsList) {
        super(context, new CarModelBaseAdapter(context), modelsList, getTitle(context));

    }
    
    private static SimpleImageTextAdapter<CarModel> createAdapter(Context context, List<CarModel> models) {
        return new CarModelBaseAdapter(context, models);
    }

    /**
     * Static so the constructors can compute the title inside the super() call.
     */
    private static String getTitle(Context context) {
        return  context.getString(R.string.StockDialogs_ChooseModel);
    }

    private static class CarModelBaseAdapter extends SimpleImageTextAdapter<CarModel> {

        public CarModelBaseAdapter(Context context, List<CarModel> objects) {
            super(context, objects, Settings.LIST_ITEM_RATIO, true);
        }

        public CarModelBaseAdapter(Context context) {
            super(context, null, Settings.LIST_ITEM_RATIO, true);
        }

        @Override
        public String getText(int position) {
            return getItem(position).getName();
        }

        @Override
        public String getImageUrl(int position)
        {
            // A model without an image gives a null URL instead of failing.
            return getItem(position).getImage() != null ? getItem(position).getImage().url : null;
        }
    }
}
