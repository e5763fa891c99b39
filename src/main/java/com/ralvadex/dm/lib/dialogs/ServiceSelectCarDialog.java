/*
 * A car picker that lists the user's vehicles with ServiceCarsAdapter, optionally with a
 * service-book icon. With a null list the constructor only sizes the window and leaves the UI
 * unbuilt until initUI is called. Tapping a row passes that vehicle to the optional callback and
 * dismisses the dialog.
 */
package com.ralvadex.dm.lib.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.ServiceCarsAdapter;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;

import java.util.List;

public class ServiceSelectCarDialog extends Dialog
{
	public interface CarSelectCallback
	{
		void callback(UserVehicle car);
	}

	private Context context = null;
	private ServiceCarsAdapter adapter = null;
	private CarSelectCallback callback;
	private boolean showServiceBookIcon;

    /**
     * Builds the dialog without the service-book icon.
     */
    public ServiceSelectCarDialog(Activity context, List<UserVehicle> cars, CarSelectCallback count) {
        this(context, cars, count, false);
    }

	public ServiceSelectCarDialog(Activity context, List<UserVehicle> cars, CarSelectCallback count, boolean showServiceBookIcon)
	{
		super(context, R.style.DlgTheme);
		this.context = context;
		callback = count;
        this.showServiceBookIcon = showServiceBookIcon;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fixed start height applies only when cars is null, since initUI resets it to wrap
		// content.
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, Settings.DIALOG_START_HEIGHT);

		// A null list leaves the content unset; initUI must be called later to fill the dialog.
		if (cars != null)
		{
			initUI(cars);
		}
	}

	/**
	 * Sets the content view and resizes the window to wrap content, replacing the fixed start
	 * height.
	 */
	protected void initUI(List<UserVehicle> cars)
	{
		setContentView(R.layout.dialog_service_select_car);
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		ListView carList = (ListView) findViewById(R.id.DialogServiceCars_List);
		// The no-cars text may be swapped for a moto or BRP variant, and it serves as the list's
		// empty view.
		UIUtils.setMotoResourceIfNeed(R.string.DialogServiceCars_TextNoMotos, (TextView) findViewById(R.id.DialogServiceCars_TextNoCars));
		UIUtils.setBRPResourceIfNeed(R.string.DialogServiceCars_TextNoBRPs, (TextView) findViewById(R.id.DialogServiceCars_TextNoCars));
		carList.setEmptyView(findViewById(R.id.DialogServiceCars_TextNoCars));

		// An empty or null list creates no adapter, so the list shows the empty view, or keeps any
		// adapter from an earlier call.
		if (cars != null && cars.size() > 0)
		{
			adapter = new ServiceCarsAdapter(context, cars, showServiceBookIcon);
		}

		carList.setAdapter(adapter);

		carList.setOnItemClickListener((parent, view, position, id) ->
        {
            if (callback != null)
            {
                // The vehicle is read from the adapter at the tapped position, and the dialog is
                // dismissed whether or not a callback is set.
                callback.callback(adapter.getItem(position));
            }
            dismiss();
        });
	}
}
