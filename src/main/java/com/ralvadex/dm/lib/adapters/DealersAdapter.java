package com.ralvadex.dm.lib.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.sys.FontCache;
import com.ralvadex.dm.lib.sys.MyLocation;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.ui.DealerViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter to show dealers list.
 * 
 * 
 */
@SuppressLint("DefaultLocale")
public class DealersAdapter extends BaseAdapter {
	/** Drawable for specials count. */
	private Drawable specialsCountDrawable;

	/** Size of image. */
	private Point imageSize;

	/** Current typeface. */
	protected Typeface typeface;

	/** Current context. */
	protected Context context;

	/** List of dealers, which can be shown with headers. */
	protected List<Object> itemsByName = null;

	/** List of dealers, which can be shown by distance. */
	protected List<DealerShort> itemsByDist = null;

	/** Flag for showing list by distance or not. */
	protected boolean byDistance = false;

	/** Current location. */
	protected Location curLocation = null;

	/** Flag for showing is it default dealer or not. */
	protected boolean isDeafaultDealer = false;

	/**
	 * Callback for location.
	 * 
	 */
	MyLocation.LocationResult locResult = new MyLocation.LocationResult() {
		// Fired when MyLocation gets a fix; this fills in distances and re-sorts.
		@Override
		public void gotLocation(Location location) {
			updateDealerByLocation(location);
		}
	};

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Current context.
	 * @param items
	 *            List of dealers.
	 * @param isDeafaultDealer
	 *            Is this default dealer or not.
	 */
	public DealersAdapter(Context context, List<DealerShort> items, boolean isDeafaultDealer) {
		this.context = context;
		this.isDeafaultDealer = isDeafaultDealer;

		if (items != null)
			initData(items);

		// Location lookup starts at construction time; the callback may arrive after initData or,
		// with null items, find no data and only store the location.
		new MyLocation().init(context, locResult);

		// mutate() keeps the colour filter from changing the shared drawable used elsewhere.
		specialsCountDrawable = context.getResources().getDrawable(R.drawable.specials_count).mutate();
		specialsCountDrawable.setColorFilter(UIUtils.getMainColor(context), PorterDuff.Mode.SRC_IN);

		int width = context.getResources().getDimensionPixelOffset(R.dimen.dealers_list_item_image_width);
		int height = context.getResources().getDimensionPixelOffset(R.dimen.dealers_list_item_image_height);

		imageSize = new Point(width, height);

		typeface = FontCache.get("gfc_header.ttf", context);
	}

	/**
	 * Init data and prepare list of dealers for showing.
	 * 
	 * @param items
	 *            List of dealers, which can be shown with headers.
	 */
	protected void initData(List<DealerShort> items) {
		// The default dealer is taken out before sorting so it stays first in both lists. The
		// caller's list is changed in place and becomes itemsByDist.
		DealerShort defaultDealer = null;
		if (isDeafaultDealer && items.size() > 0) {
			defaultDealer = items.get(0);
			items.remove(0);
		}

		itemsByDist = items;

		// The name sort also reorders itemsByDist, since both share the list, until a location fix
		// re-sorts it by distance.
		Collections.sort(items, DealerShort.lessThanComparatorByNameCaseInsensitive());
        itemsByName = new ArrayList<Object>();

		if(!Settings.MOTORCAR) {

			String prevLetter = null;
			for (int i = 0; i < items.size(); i++) {
				DealerShort shop = items.get(i);
				// Adds a letter header each time the first letter changes: "Alfa, Audi, BMW" gives
				// A, Alfa, Audi, B, BMW. An empty name would throw here.
				String firstLetter = shop.getName().substring(0, 1).toUpperCase();

				if (!firstLetter.equals(prevLetter)) {
					itemsByName.add(firstLetter);
					prevLetter = firstLetter;
				}
				itemsByName.add(shop);
			}
		} else {
			// In MOTORCAR mode the name list has no letter headers.
			itemsByName.addAll(itemsByDist);
		}

		if (isDeafaultDealer && defaultDealer != null) {
			itemsByDist.add(0, defaultDealer);
			itemsByName.add(0, defaultDealer);
		}
	}

	@Override
	public int getViewTypeCount() {
		// Type 0 is a letter header (String), type 1 a dealer card.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (getItem(position) instanceof DealerShort)
			return 1;
		else
			return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);

		if (item instanceof DealerShort) { // Dealer card view
			View dealerView;
			if (convertView == null) {
				dealerView = LayoutInflater.from(context).inflate(R.layout.item_dealer_card_simple, parent, false);

				DealerViewHolder holder = UIUtils.initDealerCard(context, dealerView);
				dealerView.setTag(holder);
			} else {
				dealerView = convertView;
			}

			// The holder is only stored in the tag; the card is filled in by initDealerCard.
			DealerViewHolder holder = (DealerViewHolder) dealerView.getTag();
			DealerShort dealer = (DealerShort) item;
			UIUtils.initDealerCard(context, dealerView, dealer, Settings.DEALER_LIST_ITEM_RATIO, curLocation);

			ImageView countImage = (ImageView) dealerView.findViewById(R.id.ItemDealerCountIcon);
			ViewGroup locContainer = (ViewGroup) dealerView.findViewById(R.id.ItemDealerLocationContainer);

			if(Settings.MOTORCAR) {
				locContainer.setVisibility(curLocation == null ? View.GONE : View.VISIBLE);
				countImage.setVisibility(View.GONE);
			} else {
				countImage.setVisibility(View.VISIBLE);
				locContainer.setVisibility(View.GONE);

				countImage.setImageDrawable(specialsCountDrawable);
			}

			return dealerView;
		} else { // Letter view
			View headerView;

			if (convertView == null) {
				headerView = LayoutInflater.from(context).inflate(R.layout.item_dealer_header_list, parent, false);
			} else if (convertView.findViewById(R.id.ItemDealer_Header) == null) {
				headerView = LayoutInflater.from(context).inflate(R.layout.item_dealer_header_list, parent, false);
			} else {
				headerView = convertView;
			}

			TextView headerTv = (TextView) headerView.findViewById(R.id.ItemDealer_Header);
			headerTv.setText((String) item);

			// Headers are hidden when sorting by distance, though that list holds only dealers.
			headerView.setVisibility(byDistance ? View.GONE : View.VISIBLE);

			return headerView;
		}
	}

	@Override
	public int getCount() {
		// Returns 0 until initData has run, for example when the constructor got null items.
		if (itemsByDist == null || itemsByName == null)
			return 0;
		if (byDistance)
			return itemsByDist.size();
		return itemsByName.size();
	}

	@Override
	public Object getItem(int position) {
		if (itemsByDist == null || itemsByName == null)
			return null;
		if (byDistance)
			return itemsByDist.get(position);
		return itemsByName.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Letter headers cannot be clicked.
		return getItem(position) instanceof DealerShort;
	}

	/**
	 * Set show type: sort by name or distance.
	 * 
	 * @param byDistance
	 *            Byname = false, bydist = true
	 */
	public void setByDistance(boolean byDistance) {
		this.byDistance = byDistance;
		notifyDataSetChanged();
	}

	/**
	 * Get current location.
	 * 
	 * @return Current location (can be null if no location).
	 */
	public Location getCurrentLocation() {
		return curLocation;
	}

	/**
	 * Set current location if it is not set yet.
	 * 
	 * @param location
	 *            Current location.
	 */
	public void setCurrentLocation(Location location) {
		// Only the first location is applied; later calls are ignored once a location is set.
		if (curLocation == null)
			updateDealerByLocation(location);
	}

	/**
	 * Updates dealer distances for the given location and re-sorts the list by distance.
	 * 
	 * @param location
	 *            Current location.
	 */
	private void updateDealerByLocation(Location location) {
		curLocation = location;

		if (itemsByName == null || itemsByDist == null)
			return;

		// Both lists hold the same DealerShort objects, so this pass and the next set each
		// distance twice with the same result.
		for (Object obj : itemsByName) {
			if (obj instanceof DealerShort) {
				DealerShort ds = (DealerShort) obj;
				// A zero latitude or longitude means no coordinates; Integer.MAX_VALUE sorts those
				// dealers last.
				if (ds.getLatitude() == 0 || ds.getLongitude() == 0) {
					ds.setDistance(Integer.MAX_VALUE);
				} else
					ds.setDistance(Utils.calcDistance(ds, curLocation));
			}
		}

		for (Object obj : itemsByDist) {
			if (obj instanceof DealerShort) {
				DealerShort ds = (DealerShort) obj;
				if (ds.getLatitude() == 0 || ds.getLongitude() == 0) {
					ds.setDistance(Integer.MAX_VALUE);
				} else
					ds.setDistance(Utils.calcDistance(ds, curLocation));
			}
		}

		DealerShort defaultDealer = null;
		// The default dealer is removed before the distance sort and put back first, so it stays
		// at the top whatever its distance.
		if (isDeafaultDealer && itemsByDist.size() > 0) {
			defaultDealer = itemsByDist.get(0);
			itemsByDist.remove(0);
		}

		Collections.sort(itemsByDist, DealerShort.lessThanComparatorByDistance());

		if (isDeafaultDealer && defaultDealer != null)
			itemsByDist.add(0, defaultDealer);

		notifyDataSetChanged();
	}
}
