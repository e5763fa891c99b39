/*
 * Shows dealers in a spinner by writing each dealer's name into the ItemDealerTitle view of the
 * layout passed to the constructor. Both the closed view and the dropdown rows use that one layout
 * and reuse any recycled view, and count, items and emptiness are all read from the list kept
 * here.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.Dealer;

import java.util.List;

public class DealerSpinnerAdapter extends ArrayAdapter<Dealer> {

	private Context context;
	private List<Dealer> dealers;
	/**
	 * Kept because the same layout is inflated for both the closed spinner and its dropdown rows.
	 */
	private int resource;

	public DealerSpinnerAdapter(Context context, int resource, List<Dealer> dealers) {
		super(context, resource, dealers);
		this.context = context;
		this.dealers = dealers;
		this.resource = resource;
	}

	@Override
	public int getCount() {
		return dealers.size();
	}

	@Nullable
	@Override
	public Dealer getItem(int index) {
		return dealers.get(index);
	}

	@Override
	public View getDropDownView(int position, View convertView, final ViewGroup parent) {

		final Dealer dealer = getItem(position);

		if (convertView == null) {
			
			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Only a missing view is inflated; a recycled one just gets its text replaced. The
			// layout must contain ItemDealerTitle.
			convertView = vi.inflate(resource, parent, false);
		}

		TextView text = (TextView) convertView.findViewById(R.id.ItemDealerTitle);
		text.setText(dealer.getName());
		
		return convertView;
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {

		final Dealer dealer = getItem(position);

		if (convertView == null) {

			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(resource, parent, false);
		}

		TextView text = (TextView) convertView.findViewById(R.id.ItemDealerTitle);
		text.setText(dealer.getName());

		return convertView;
	}

	@Override
	public boolean isEmpty () {
		// Reports emptiness from the dealers list directly, matching getCount.
		return dealers.isEmpty();
	}
}
