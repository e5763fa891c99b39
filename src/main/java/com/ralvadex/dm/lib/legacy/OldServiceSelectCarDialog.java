/*
 * Shows a dialog that lists the user's vehicles and reports the one tapped. The constructor sizes
 * the window and, when it is given a list, builds the UI through initUI. initUI wires a ListView
 * to the nested adapter and to an empty-state text. A tap passes the adapter's vehicle to the
 * current CarSelectCallback and then closes the dialog. The callback can be swapped at any time
 * through setCarSelectCallback.
 */
package com.ralvadex.dm.lib.legacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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

public class OldServiceSelectCarDialog extends Dialog {
	 private Activity            cnt         = null;
	 private OldServiceCarAdapter adapter     = null;
	 private CarSelectCallback   callback;
	 private List<UserVehicle>     cars;
	 
     public OldServiceSelectCarDialog(Activity context, final List<UserVehicle> cars, CarSelectCallback cb) {
             super(context, R.style.DlgTheme);
             cnt = context;
             callback = cb;
             this.cars = cars;
             // Window features must be requested before any content view is set, so this call has
             // to run ahead of initUI's setContentView.
             requestWindowFeature(Window.FEATURE_NO_TITLE);
             // This fixed start height applies only when cars is null; initUI replaces it with
             // wrap-content.
             this.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, Settings.DIALOG_START_HEIGHT);
             // With a null list no layout is set, and the dialog stays empty at its start height.
             if (cars != null) initUI(cars);
     }
     
     protected void initUI(final List<UserVehicle> cars) {
         setContentView(R.layout.dialog_service_select_car);
         // The layout is set again after setContentView so the dialog shrinks to fit the list
         // instead of keeping the start height.
         getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                          
         final ListView lstCars = (ListView) findViewById(R.id.DialogServiceCars_List);
         // Both helpers target the same no-cars TextView before it becomes the list's empty view,
         // which is what the list shows when it has no rows.
         UIUtils.setMotoResourceIfNeed(R.string.DialogServiceCars_TextNoMotos, (TextView) findViewById(R.id.DialogServiceCars_TextNoCars));
         UIUtils.setBRPResourceIfNeed(R.string.DialogServiceCars_TextNoBRPs, (TextView) findViewById(R.id.DialogServiceCars_TextNoCars));
         lstCars.setEmptyView(findViewById(R.id.DialogServiceCars_TextNoCars));

         // An empty list leaves adapter null, so the ListView has no rows and shows the empty
         // view. For example, zero vehicles gives only the no-cars text.
         if (cars != null && cars.size() > 0) adapter = new OldServiceCarAdapter(cnt, cars);
         lstCars.setAdapter(adapter);
         
         lstCars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                 // The callback is optional, and the dialog is dismissed whether or not one is
                 // set. The chosen vehicle is looked up in the adapter by list position.
                 if (callback != null) callback.callback(adapter.getItem(position));
                 dismiss();
             }
         });  
         
       }

     public void setCarSelectCallback(CarSelectCallback callback) {
        this.callback = callback;
     }
     
     private static class OldServiceCarAdapter extends BaseAdapter {
         protected Context           context;
         protected List<UserVehicle> cars;
         protected Resources         res;
         private Point imageSize;
         /**
          * The thumbnail size is worked out once here, from an 80 dp height and the list item
          * ratio, and is reused for every row.
          */
         public OldServiceCarAdapter(Context ctx, List<UserVehicle> cars){
             this.context = ctx;
             this.cars = cars;
             res = ctx.getResources();
             imageSize = Utils.getImageSizeByHeightInDp(context, Settings.LIST_ITEM_RATIO, 80);
         }
         
         @Override
         public int getCount() {
             return cars.size();
         }
         @Override
         public UserVehicle getItem(int position) {
             return cars.get(position);
         }
         @Override
         public long getItemId(int position) {
             return position;
         }
         @Override
         public View getView(int position, View convertView, ViewGroup parent) {
             UserVehicle car = getItem(position);
             // Each row is inflated anew and the recycled view is ignored. The photo view is then
             // forced to the precomputed size.
             convertView = LayoutInflater.from(context).inflate(R.layout.item_service_car_list_old, parent, false);
             ImageViewWithOverlay carImage = (ImageViewWithOverlay) convertView.findViewById(R.id.ItemServiceCar_Photo);
             carImage.getLayoutParams().width = imageSize.x;
             carImage.getLayoutParams().height = imageSize.y;
             carImage.setMainImageScaleType(ImageView.ScaleType.CENTER_CROP);             

             // The image download runs only when the vehicle has a model with an image. Otherwise
             // the freshly inflated photo view keeps the layout's default.
             ImageInfo imgInfo = null;
             if (car.getModel() != null) {
                 imgInfo = car.getModel().getImage();
             }

             if (imgInfo != null) {
                 ImageDownloadHelper.loadImage(context, carImage.getMainImageView(), imgInfo.url, imageSize);
             }
             
             TextView brand = ((TextView) convertView.findViewById(R.id.ItemServiceCar_Vendor));
             TextView model = ((TextView) convertView.findViewById(R.id.ItemServiceCar_Model));
             TextView lastTO = ((TextView) convertView.findViewById(R.id.ItemServiceCar_LastTO));
             
             if (car.getModel() != null) {
                 brand.setText(car.getModel().getBrand().getName());
                 model.setText(car.getModel().getName());
             }
             // Without a last dealer visit date the text is set to null, which leaves this line
             // blank. Otherwise the date is formatted into the TextLastTO string.
             lastTO.setText(car.getLastDealerVisitDate() != null ? res.getString(R.string.DialogServiceCars_TextLastTO, UIUtils.formatRegularDate(car.getLastDealerVisitDate())) : null);             
             return convertView;
         }
         

     }
     

     /**
      * Receives the vehicle the user tapped, just before the dialog is dismissed.
      */
     public interface CarSelectCallback {
         void callback(UserVehicle car);
     }
}
