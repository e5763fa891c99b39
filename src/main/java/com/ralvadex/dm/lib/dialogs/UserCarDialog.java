/*
 * Presents the user's vehicles in a list dialog, with a fixed footer row inflated below the items.
 * Each vehicle image comes first from a thumbnail saved in internal storage under the vehicle id.
 * The inherited loading in ServiceCarsAdapter runs only when no such thumbnail is found.
 */
package com.ralvadex.dm.lib.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.FooterWrapperAdapter;
import com.ralvadex.dm.lib.adapters.ServiceCarsAdapter;
import com.ralvadex.dm.lib.domain.ImageInfo;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.stores.user.vehicles.UserVehiclesStore;

import java.util.List;

public class UserCarDialog extends DmBaseListDialog<UserVehicle> {

    public UserCarDialog(@NonNull Context context, @NonNull List<UserVehicle> userVehicles)
    {
        // The car adapter is wrapped in the footer adapter before it reaches the base dialog,
        // which gets an empty string as its third argument.
        super(context, new UserVehicleFooterAdapter(new UserCarsAdapter(context, userVehicles)), "");
    }

    private static class UserCarsAdapter extends ServiceCarsAdapter {

        public UserCarsAdapter(Context context, List<UserVehicle> userVehicles) {
            super(context, userVehicles);
        }

        @Override
        protected void loadUserVehicleImage(ImageView imageView, UserVehicle vehicle, ImageInfo imageInfo) {
            Bitmap bitmap = UserVehiclesStore.loadVehicleThumbnailImageFromInternalStorage(getContext(), vehicle.getId());
            // A null bitmap means no stored thumbnail exists for this id.
            if (bitmap == null) {
                super.loadUserVehicleImage(imageView, vehicle, imageInfo);
            } else
                imageView.setImageBitmap(bitmap);
        }
    }

    private static class UserVehicleFooterAdapter extends FooterWrapperAdapter<UserVehicle> {

        public UserVehicleFooterAdapter(UserCarsAdapter adapter) {
            super(adapter);
        }

        @Override
        public View getFooterView(Context context, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // attachToRoot is false so the list attaches the row itself, while parent still
            // supplies the layout parameters.
            return inflater.inflate(R.layout.dialog_add_car_item, parent, false);
        }
    }
}
