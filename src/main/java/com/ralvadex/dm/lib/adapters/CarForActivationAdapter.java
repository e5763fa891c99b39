/*
 * Shows the user's vehicles as rows of brand, model and thumbnail, built on ArrayAdapter, which
 * holds the list and answers getItem. getView reuses rows through a tag-cached ViewHolder and
 * fills the texts from the vehicle's model. It then takes the thumbnail from the first available
 * source: a bitmap saved in internal storage under the vehicle id, the vehicle's thumbnail URL,
 * the model's image URL, or a bundled placeholder.
 */
package com.ralvadex.dm.lib.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.network.ImageDownloadHelper;
import com.ralvadex.dm.lib.stores.user.vehicles.UserVehiclesStore;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.Utils;

import java.util.List;

public class CarForActivationAdapter extends ArrayAdapter<UserVehicle>
{
    private Context mContext;

    public CarForActivationAdapter(List<UserVehicle> vehicles, Context context)
    {
        // The layout id is also given to ArrayAdapter, although getView inflates item_car itself.
        super(context, R.layout.item_car, vehicles);
        this.mContext = context;
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent)
    {
        // Read from the list given to the constructor, through ArrayAdapter.
        UserVehicle currentVehicle = getItem(position);

        View rowView;
        ViewHolder holder;

        if (convertView == null)
        {
            holder = new ViewHolder();

            LayoutInflater viewInflater = LayoutInflater.from(getContext());
            rowView = viewInflater.inflate(R.layout.item_car, parent, false);

            // Cache the views into the object's tag, so they can be reused without
            // "findById" method
            holder.tvBrand = (TextView) rowView.findViewById(R.id.tvCarBrand);
            holder.tvModel = (TextView) rowView.findViewById(R.id.tvCarModel);
            holder.ivThumbnail = (ImageView) rowView.findViewById(R.id.ivCarThumbnail);

            rowView.setTag(holder);
        }
        else
        {
            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();
        }

        // Texts are updated only for a non-null item with a model, so a recycled row could keep old text; the
        // thumbnail lookup below reads the vehicle regardless.
        if (currentVehicle != null && currentVehicle.getModel() != null)
        {
            holder.tvBrand.setText(currentVehicle.getModel().getBrand().getName());
            holder.tvModel.setText(currentVehicle.getModel().getName());
        }

        Bitmap bm = UserVehiclesStore.loadVehicleThumbnailImageFromInternalStorage(
                mContext, currentVehicle.getId());

        // With no stored bitmap, the image is fetched from a URL or the placeholder is used; a
        // stored copy is always preferred when present.
        if (bm == null)
        {
            if (currentVehicle.getThumbnail() != null && currentVehicle.getThumbnail().getUrl() != null)
            {
                // The target size is computed in dp from a height of 80 and the list-item ratio,
                // then converted to pixels for the download.
                Point p = Utils.convertDipToPx(mContext, Utils.getImageSizeByHeightInDp(mContext, Settings.LIST_ITEM_RATIO, 80));

                ImageDownloadHelper.loadImage(mContext, holder.ivThumbnail, currentVehicle.getThumbnail().getUrl(), p);
            }
            else if (currentVehicle.getModel() != null && currentVehicle.getModel().getImage() != null)
            {
                Point p = Utils.convertDipToPx(mContext, Utils.getImageSizeByHeightInDp(mContext, Settings.LIST_ITEM_RATIO, 80));

                ImageDownloadHelper.loadImage(mContext, holder.ivThumbnail, currentVehicle.getModel().getImage().getUrl(), p);
            }
            else
            {
                // Set explicitly so that a recycled row does not keep another vehicle's picture.
                holder.ivThumbnail.setImageResource(R.drawable.car_photo_placeholder);
            }
        }
        else
        {
            holder.ivThumbnail.setImageBitmap(bm);
        }

        return rowView;
    }

    /**
     * Static, since it only caches the three views that are looked up once per inflated row.
     */
    private static class ViewHolder
    {
        TextView tvBrand;
        TextView tvModel;
        ImageView ivThumbnail;
    }
}
