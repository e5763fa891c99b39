/*
 * Supplies a list of strings to a spinner, one row per string with no placeholder, so positions
 * map directly to list indexes. The closed spinner uses item_spinner, whose root is cast to a
 * TextView, while each dropdown row uses item_spinner_dropdown and writes into its text1 view.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;

import java.util.List;

public class CustomSexAdapter extends ArrayAdapter<String> {
    protected Context context;
    protected List<String> items;

    public CustomSexAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<String> items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
    }

    @Nullable
    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public @NonNull
    View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = convertView;

        // A recycled view is reused and only a missing one is inflated; its text is overwritten
        // below either way.
        if (view==null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_spinner, parent, false);
        }
        String item = getItem(position);

        TextView tv = (TextView) view;
        tv.setText(item);
        return view;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = convertView;

        if (view==null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_spinner_dropdown, parent, false);
        }
        String item = getItem(position);

        // The dropdown layout must contain a view with id text1, otherwise findViewById yields
        // null here.
        TextView tv = (TextView) view.findViewById(android.R.id.text1);
        tv.setText(item);

        return view;
    }
}
