/*
 * Backs a city spinner whose first row is a synthetic unknown City built from a string resource,
 * with the real cities shifted down by one position. getItem, getCount and getIndex all apply that
 * same offset, so for a list [A, B] the spinner has 3 rows, position 0 is the placeholder,
 * position 2 is B, and getIndex(B) returns 2.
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
import com.ralvadex.dm.lib.domain.City;

import java.util.List;

public class CustomDropdownAdapter extends ArrayAdapter<City> {
    protected Context context;
    protected List<City> items;

    public CustomDropdownAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<City> items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
    }

    @Nullable
    @Override
    public City getItem(int position) {
        // A fresh placeholder City is built on every call, and only its name is set.
        if (position == 0) {
            City city = new City();
            city.name = context.getResources().getString(R.string.City_Unknown);
            return city;
        } else {
            return items.get(position - 1);
        }
    }

    @Override
    public int getCount() {
        // One extra row for the placeholder, so an empty list still yields a count of 1.
        return items.size() + 1;
    }

    @Override
    public @NonNull View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = convertView;

        if (view==null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_spinner, parent, false);
        }
        City item = getItem(position);

        // The cast requires the root of item_spinner to be a TextView itself, unlike the dropdown
        // layout, which is searched for text1.
        TextView tv = (TextView) view;
        tv.setText(item.name);
        return view;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = convertView;

        if (view==null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_spinner_dropdown, parent, false);
        }
        City item = getItem(position);

        TextView tv = (TextView) view.findViewById(android.R.id.text1);
        tv.setText(item.name);

        return view;
    }
    /**
     * Compares by id and adds 1 so the result is a spinner position that skips the placeholder;
     * returns -1 when no city matches.
     */
    public  int getIndex(City city)
    {
        for(int i=0;i<items.size();i++)
        {
            if(city.id.equals(items.get(i).id))
                return i+1;
        }
        return -1;
    }
}
