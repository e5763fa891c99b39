/*
 * Binds a list of UserVehicle objects to item_service_car_list rows. Each row shows the model
 * image, the brand name, the model name, a last dealer visit line and, when enabled at
 * construction, a service-book mark. getView recycles rows through a ViewHolder kept in the view
 * tag and hands each row to initViewHolder. initViewHolder sizes the image, fills the texts and
 * passes image loading to the overridable loadUserVehicleImage. The image size is computed once
 * and shared by every row.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.ImageInfo;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.network.ImageDownloadHelper;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.ui.ImageViewWithOverlay;

import java.util.List;

/**
 * Адаптер для отображения списка автомобилей
 *
 */
public class ServiceCarsAdapter extends BaseListAdapter<UserVehicle> {

    private Context context;
    private List<UserVehicle> userVehicleList;
    /**
     * Fixed for the adapter's whole life. When false, the icon view is never touched, so it keeps
     * whatever visibility the layout gives it.
     */
    private boolean showServiceBookIcon;
    /**
     * Pixel size computed once in the constructor. It serves both as the row image's layout width
     * and height and as the size passed to the image download.
     */
    private Point imageSize;

    /**
     * Same as the three-argument constructor, with the service-book icon turned off.
     */
    public ServiceCarsAdapter(Context context, List<UserVehicle> userVehicleList) {
        this(context, userVehicleList, false);
    }

    public ServiceCarsAdapter(Context context, List<UserVehicle> userVehicleList, boolean showServiceBookIcon) {
        super(context, userVehicleList);
        this.context = context;
        this.userVehicleList = userVehicleList;
        this.showServiceBookIcon = showServiceBookIcon;
        // Every row image gets its size from this one call with the list-item ratio and 80, so
        // changing these arguments resizes all rows together.
        this.imageSize = Utils.getImageSizeByHeightInDp(context, Settings.LIST_ITEM_RATIO, 80);
    }

    @Override
    public int getCount() {
        return userVehicleList.size();
    }

    @Override
    public UserVehicle getItem(int position) {
        return userVehicleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a fresh row is inflated and given a ViewHolder. A recycled row already carries its
        // holder in the tag, so the cast below relies on every row having passed through this
        // branch once.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_car_list, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        UserVehicle userVehicle = getItem(position);
        initViewHolder(userVehicle, holder);

        return convertView;
    }

    /**
     * Sets every field of a possibly recycled row, even when the value is null, so no text from a
     * previous vehicle stays visible.
     */
    private void initViewHolder(UserVehicle userVehicle, ViewHolder holder) {
        holder.vehicleImageView.getLayoutParams().width = imageSize.x;
        holder.vehicleImageView.getLayoutParams().height = imageSize.y;
        holder.vehicleImageView.setMainImageScaleType(ImageView.ScaleType.CENTER_CROP);

        ImageInfo modelImage = null;

        // A vehicle without a model simply gets no image here, and the brand and model lines below
        // are cleared.
        if (userVehicle.getModel() != null) {
            modelImage = userVehicle.getModel().getImage();
        }

        loadUserVehicleImage(holder.vehicleImageView.getMainImageView(), userVehicle, modelImage);
        holder.vendorTextView.setText(userVehicle.getModel() != null ? userVehicle.getModel().getBrand().getName() : null);
        holder.modelTextView.setText(userVehicle.getModel() != null ? userVehicle.getModel().getName() : null);

        // Stays null when there is no last dealer visit date, so the text below is cleared rather
        // than keeping a recycled row's value.
        String showLastToText = null;

        if (userVehicle.getLastDealerVisitDate() != null) {
            showLastToText = context.getResources().
                    getString(R.string.DialogServiceCars_TextLastTO, UIUtils.formatRegularDate(userVehicle.getLastDealerVisitDate()));
        }

        holder.lastToTextView.setText(showLastToText);

        // показываем значок состояния отметки в сервисной книжке
        if (showServiceBookIcon) {
            holder.serviceBookIconImageView.setVisibility(View.VISIBLE);
            // A moderated VIN gets the black icon and an unmoderated one gets the grey icon.
            int icon = userVehicle.isVinModerated()
                    ? R.drawable.service_book_icon_black
                    : R.drawable.service_book_icon_grey;

            holder.serviceBookIconImageView.setImageResource(icon);
        }
    }

    /**
     * Requests the model image URL at the shared imageSize; with a null image nothing is
     * requested. It is protected and receives the whole vehicle as well as the model image, so a
     * subclass may override how the picture is chosen.
     */
    protected void loadUserVehicleImage(ImageView userVehicleImageView, UserVehicle userVehicle, ImageInfo modelImage) {
        if (modelImage != null) {
            ImageDownloadHelper.loadImage(context, userVehicleImageView, modelImage.url, imageSize);
        }
    }

    /**
     * Caches the five child views, found once per inflated row, so rebinding a recycled row needs
     * no findViewById lookups.
     */
    private static final class ViewHolder {

        private ImageViewWithOverlay vehicleImageView;

        private TextView vendorTextView;
        private TextView modelTextView;
        private TextView lastToTextView;
        private ImageView serviceBookIconImageView;

        private ViewHolder(View convertView) {
            vehicleImageView = (ImageViewWithOverlay) convertView.findViewById(R.id.ItemServiceCar_VehicleImageView);

            vendorTextView = (TextView) convertView.findViewById(R.id.ItemServiceCar_VendorTextView);
            modelTextView = (TextView) convertView.findViewById(R.id.ItemServiceCar_ModelTextView);
            lastToTextView = (TextView) convertView.findViewById(R.id.ItemServiceCar_LastToTextView);
            serviceBookIconImageView = (ImageView) convertView.findViewById(R.id.ItemServiceCar_ServiceBookIconImageView);
        }
    }
}
