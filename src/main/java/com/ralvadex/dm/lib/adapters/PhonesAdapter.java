/*
 * Shows each string of the list in one row. The phone/email item layout is inflated, or a recycled
 * row is reused, and its text view is filled. The list is kept by reference and not copied, so
 * rows follow later changes to it once the adapter is told of them.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;

import java.util.List;

/**
 * List adapter showing phone numbers, one a row.
 */
public class PhonesAdapter extends BaseAdapter {

    protected Context context;

    /**
     * Its size and order set the rows.
     */
    protected List<String> items;

    public PhonesAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is kept as it is; only its text is replaced.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_phone_email_list, parent, false);
        ((TextView) view.findViewById(R.id.PhoneEmail_Text)).setText(getItem(position));
        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they move when the list changes.
        return position;
    }
}
