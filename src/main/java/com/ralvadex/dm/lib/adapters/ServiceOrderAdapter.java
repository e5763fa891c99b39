/*
 * Builds list rows for service orders, each with a vehicle image, the order name, its status and
 * its last-change time. The constructor maps each user vehicle's id to its model image and
 * prepares one grey-tinted order drawable. getView looks up the order's VehicleId in that map and
 * loads the image from its URL. It falls back to the tinted drawable when the vehicle is not in
 * the map or its image has no usable URL. A new row is inflated on every call; convertView is not
 * reused.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.ImageInfo;
import com.ralvadex.dm.lib.domain.Order;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.network.ImageDownloadHelper;
import com.ralvadex.dm.lib.sys.UIUtils;

import java.util.HashMap;
import java.util.List;

public class ServiceOrderAdapter extends BaseAdapter {

    protected Context context;
    protected List<Order> orders = null;
    protected HashMap<String, ImageInfo> mapVehicleIdToImage = null;


    public ServiceOrderAdapter(Context context, List<Order> orders, List<UserVehicle> userVehicles) {
        this.context = context;
        this.orders = orders;
        this.mapVehicleIdToImage = new HashMap<>();
        for (UserVehicle uv: userVehicles) {
            // A vehicle with no model still gets a key, mapped to null, so its orders reach the
            // else branch in getView and then fall back on the null check. A later vehicle with
            // the same id overwrites an earlier one.
            this.mapVehicleIdToImage.put(uv.getId(), uv.getModel() != null ? uv.getModel().getImage() : null);
        }

        // mutate() gives this drawable its own state, so the multiply filter does not tint other
        // drawables loaded from the same resource.
        orderDrawable = context.getResources().getDrawable(R.drawable.order).mutate();
        orderDrawable.setColorFilter(0xffa9a9a9, PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        Order selItem = getItem(i);
        convertView = LayoutInflater.from(context).inflate(R.layout.item_service_order_item, parent, false);

        ImageView ivImage = (ImageView)convertView.findViewById(R.id.ItemServiceOrder_Image);

        ImageInfo carImage = null;
        // Orders whose VehicleId matches none of the user's vehicles show the generic order
        // drawable.
        if (!mapVehicleIdToImage.containsKey(selItem.VehicleId)) {
            ivImage.setImageDrawable(orderDrawable);

        } else {
            carImage = mapVehicleIdToImage.get(selItem.VehicleId);

            if (carImage != null && carImage.url != null && !carImage.url.isEmpty()) {
                // The size passed to the loader is read from the image view's current width and
                // height.
                ImageDownloadHelper.loadImage(context, ivImage, carImage.url, new Point(ivImage.getWidth(), ivImage.getHeight()));
            } else {
                ivImage.setImageDrawable(orderDrawable);
            }
        }

        TextView tvTitle = (TextView)convertView.findViewById(R.id.ItemServiceOrder_Title);
        tvTitle.setText(selItem.name);

        TextView tvDetails = (TextView)convertView.findViewById(R.id.ItemServiceOrder_Details);
        tvDetails.setText(selItem.status);

        TextView tvDate = (TextView)convertView.findViewById(R.id.ItemServiceOrder_Date);
        tvDate.setText(UIUtils.formatRegularDateTime(selItem.lastChangeDateTime));

        return convertView;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    /**
     * Shared by every row; it is assigned and tinted once in the constructor.
     */
    private Drawable orderDrawable;

    @Override
    public Order getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        // A row's id is simply its position.
        return i;
    }

}
