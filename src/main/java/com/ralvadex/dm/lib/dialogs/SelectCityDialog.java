/*
 * A city picker that lists dealer entries through AdvancedCityAdapter, given the user's location
 * when the host activity tracks it. Tapping a row stores that city as the user's city, reports it
 * to the optional callback and cancels the dialog. An empty list swaps the list view for an
 * empty-state text.
 */
package com.ralvadex.dm.lib.dialogs;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvadex.dm.lib.LocationTrackingBaseActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.AdvancedCityAdapter;
import com.ralvadex.dm.lib.domain.City;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;

import java.util.List;

public class SelectCityDialog extends NotCanceledDialog
{
	public abstract static class CitySelectCallback
	{
		public abstract void callback(City cit);
	}
	public abstract static class CityRejectCallback
	{
		public abstract void callback();
	}
	private CitySelectCallback callback;

	/**
	 * Builds the dialog without a selection callback, so a tap only stores the city and closes the
	 * dialog.
	 */
	public SelectCityDialog(Context context, List<DealerShort> cities)
	{
		this(context, cities, null);
	}

	public SelectCityDialog(Context context, List<DealerShort> cities, CitySelectCallback count)
	{
		super(context, R.style.DlgTheme);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		callback = count;

		setContentView(R.layout.dialog_select_town);

		ListView cityList = (ListView) findViewById(R.id.SelectCityDialog_List);
		TextView textEmpty = (TextView) findViewById(R.id.SelectCityDialog_TextEmpty);
		// Location stays null unless the context is a LocationTrackingBaseActivity, and the
		// adapter then receives null.
		Location location = null;
		if( context instanceof LocationTrackingBaseActivity )
		{
			LocationTrackingBaseActivity auto = (LocationTrackingBaseActivity) context;
			location = auto.getLocation();
		}
		cityList.setAdapter(new AdvancedCityAdapter(getContext(), cities, location));

		// Only a non-null empty list shows the empty text. A null list keeps the list view visible
		// with the empty text hidden.
		if ( cities != null && cities.isEmpty() )
			{
			textEmpty.setVisibility(View.VISIBLE);
			cityList.setVisibility(View.GONE);
			}
		else
			{
			textEmpty.setVisibility(View.GONE);
			}

		cityList.setOnItemClickListener((parent, view, position, id) ->
        {
            // The city is stored before the callback runs, so the callback already sees the new
            // user city.
            City.setUserCity(getContext(), (City) cityList.getAdapter().getItem(position));
            if( callback != null )
            {
                callback.callback((City) cityList.getAdapter().getItem(position));
            }

            // cancel rather than dismiss, so any cancel listener set on this dialog runs after a
            // selection.
            SelectCityDialog.this.cancel();

        });
	}
}
