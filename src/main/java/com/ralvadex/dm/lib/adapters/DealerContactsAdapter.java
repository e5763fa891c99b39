/*
 * Lists dealer contacts by showing each entry's dealerName in an item_phone_email_list row, using
 * the list position as the item id.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.DealerContact;

import java.util.List;

public class DealerContactsAdapter extends BaseAdapter {

	protected Context context;

    protected List<DealerContact> items;
    
    public DealerContactsAdapter(Context context, List<DealerContact> items) {
        this.context = context;
        this.items = items;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        String text = getItem(position).dealerName;

        // A new row is inflated on every call; convertView is ignored, so no view is reused.
        View view = LayoutInflater.from(context).inflate(R.layout.item_phone_email_list, parent, false);
        TextView tv = (TextView) view.findViewById(R.id.PhoneEmail_Text);
        tv.setText(text);
		return view;
	}

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DealerContact getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list order changes.
        return position;
    }
}
