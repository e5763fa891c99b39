/*
 * Supplies car model rows to a spinner, always with a "not set" row of null id at position 0.
 * getView uses a configurable text layout and getDropDownView an image layout. Both go through
 * getViewForItem, which fills the name and, for the image layout only, sizes and loads the model
 * photo. getPositionById maps a saved model id back to a row.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.CarModel;
import com.ralvadex.dm.lib.network.ImageDownloadHelper;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.Utils;

import java.util.ArrayList;
import java.util.List;

public class CarModelsAdapter extends BaseAdapter {

    protected Context context;
    private Point imageSize;
    protected List<CarModel> models;
    private int viewResource = R.layout.item_car_attrs_list_without_padding;

    public CarModelsAdapter(Context context, List<CarModel> models)
    {
        this.context = context;
        // Added before the given models so it stays at index 0 even for a null or empty list.
        CarModel modelNotSet = new CarModel();
        modelNotSet.setName(context.getResources().getString(R.string.ActivityProfileCar_TextModelNotSet));
        modelNotSet.setId(null);

        this.models = new ArrayList<>();
        this.models.add(modelNotSet);

        if (models != null && !models.isEmpty())
        {
            this.models.addAll(models);
        }
        // Kept in dp; loading and the view size both convert it to pixels.
        imageSize = Utils.getImageSizeByHeightInDp(context, Settings.LIST_ITEM_RATIO, 80);
    }

    public void setViewResource(int _viewResource)
    {
        viewResource = _viewResource;
    }

    @Override
    public int getCount() {

        if (models == null)
            return 0;

        return models.size();
    }

    /**
     * Null ids are skipped, so the "not set" row never matches. An empty list gives -1, and a miss
     * gives 0.
     */
    public int getPositionById(String id)
    {
        if (models == null || models.isEmpty())
            return -1;

        for (int i = 0; i < models.size(); ++i)
        {
            CarModel model = models.get(i);
            if (model.getId() != null)
            {
                if (model.getId().equalsIgnoreCase(id))
                    return i;
            }
        }

        return 0;
    }

    @Override
    public CarModel getItem(int position) {
        if (models == null)
            return null;

        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getViewForItem(position, convertView, parent, viewResource);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return getViewForItem(position, convertView, parent, R.layout.item_car_attrs_image_list);
    }

    public View getViewForItem(int position, View convertView, ViewGroup parent, int resource)
    {
        final CarModel model = getItem(position);

        // A new view is inflated on every call and convertView is not used, so the returned view
        // always has the layout given by resource.
        final View _v = LayoutInflater.from(context).inflate(resource, parent, false);

        final TextView name = (TextView) _v.findViewById(R.id.CarAttr_Name);
        name.setText(model.name);

        // The photo exists only in the image layout; text layouts show the name alone.
        if (resource == R.layout.item_car_attrs_image_list)
        {
            final ImageView photo = (ImageView) _v.findViewById(R.id.CarAttr_Photo);

            // The "not set" row hides its photo and shows text only.
            if (position == 0 && model.id == null)
            {
                photo.setVisibility(View.GONE);
                name.setText(model.name);
            }
            else
            {
                // imageSize holds dp, so the width, the height and the load size are each
                // converted to pixels. A model with no image skips the download.
                photo.getLayoutParams().height = Utils.convertDipToPx(context, imageSize.y);
                photo.getLayoutParams().width = Utils.convertDipToPx(context, imageSize.x);
                photo.setVisibility(View.VISIBLE);
                if (model.image != null)
                {
                    ImageDownloadHelper.loadImage(context, photo, model.image.url, Utils.convertDipToPx(context, imageSize));
                }
            }
        }

        return _v;
    }

}
