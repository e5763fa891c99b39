/*
 * Shows a city list with a synthetic "unknown city" row at position 0, so each real city sits one
 * position after its index in items.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.City;
import com.ralvadex.dm.lib.sys.Settings;

import java.util.List;

public class CitiesAdapter extends BaseAdapter {
    protected Context context;
    protected List<City> items;

    public CitiesAdapter(Context context, List<City> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // One extra row for the placeholder; items must not be null.
        return items.size() + 1;
    }

    @Override
    public City getItem(int position) {
        if(position == 0) {
            // A new placeholder is built on each call with only its name set, from City_Unknown,
            // so it carries no id.
            City cityUnknown = new City();
            cityUnknown.name = context.getResources().getString(R.string.City_Unknown);
            return cityUnknown;
        }
        return items.get(position - 1);
    }

    /**
     * Returns the adapter position of the city with the same id, which is its index plus one:
     * index 2 gives position 3. Returns -1 when absent. item.id must be non-null because equals is
     * called on it.
     */
    public int getIndex(City item) {
        for (int i=0; i<items.size(); i++) {
            if(item.id.equals(items.get(i).id)) return i + 1;
        }
        return -1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.item_city_list, container, false);
        }

        City city = getItem(position);
        // The root of the item_city_list layout must itself be the TextView.
        TextView tv = (TextView)v;
        tv.setText(city.name);
        if (Settings.MOTORCAR) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }

        return v;
    }
}
