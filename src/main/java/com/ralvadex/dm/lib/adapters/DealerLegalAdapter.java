/*
 * Supplies a dealer's legal entities to a spinner, showing each entry's Name. When there is more
 * than one entity the constructor puts a placeholder with a null LegalId at the front, so callers
 * must allow for position 0 not being a real entity.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.DealerLegal;

import java.util.ArrayList;
import java.util.List;

public class DealerLegalAdapter extends BaseAdapter {

	private List<DealerLegal> legals;
	private Context context;


	public DealerLegalAdapter(Context context, List<DealerLegal> legals) {
		this.context = context;
		this.legals = legals;
		// A null list becomes an empty one, giving a count of 0 rather than a failure.
		if (this.legals == null)
			this.legals = new ArrayList<DealerLegal>();
		// The placeholder goes into the caller's list itself, not a copy; two entries become three
		// with the placeholder at 0, while zero or one entry is left as is.
		if(this.legals.size() > 1) {
			DealerLegal legal = new DealerLegal();
			legal.LegalId = null;
			legal.Name = context.getResources().getString(R.string.Sex_Not);
			this.legals.add(0, legal);
		}
	}

	public int getCount() {
		return legals.size();
	}

	public DealerLegal getItem(int position) {
		return legals.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DealerLegal legal = getItem(position);
		
		View view = LayoutInflater.from(context).inflate(R.layout.item_dealer_legal, parent, false);

		TextView name = (TextView) view.findViewById(R.id.name);
		name.setText(legal.Name);
		
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		DealerLegal legal = getItem(position);
		
		// Same binding as getView but with a layout without padding; both inflate a new view on
		// every call.
		View view = LayoutInflater.from(context).inflate(R.layout.item_dealer_legal_without_padding, parent, false);
		
		TextView name = (TextView) view.findViewById(R.id.name);
		name.setText(legal.Name);
		
		return view;
	}
}
