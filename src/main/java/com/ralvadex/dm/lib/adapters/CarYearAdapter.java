/*
 * Offers model years newest first behind a "year not set" string row. It maps that row to -1, so
 * callers can treat the year selection as a plain integer.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CarYearAdapter extends BaseAdapter {
    protected Context context;
    /**
     * Mixed list: a String placeholder at index 0, then Integer years, hence the Object element
     * type.
     */
    protected List<Object> years;
    private int viewResource = R.layout.item_car_attrs_list_without_padding;

    public CarYearAdapter(Context context, List<Integer> years) {
        this.context = context;

        this.years = new ArrayList<>();
        this.years.add(context.getResources().getString(R.string.ActivityProfileCar_TextCarYearNotSet));
        // If the first two years ascend, the whole list is taken as ascending and reversed in
        // place, which changes the caller's list too: [2015, 2016, 2017] becomes [2017, 2016,
        // 2015]. A null list throws here.
        if (years.size() > 1
                && years.get(0) < years.get(1))
            Collections.reverse(years);

        this.years.addAll(years);
    }

    public void setViewResource(int viewResource) {
        this.viewResource = viewResource;
    }

    @Override
    public int getCount() {
        return years.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        Object item = years.get(position);
        if (item == null
                || item instanceof String)
           item = Integer.valueOf(-1);

        return item;
    }

    /**
     * Inverse of getItem: -1 maps to the placeholder row 0. Other years are autoboxed and found
     * with indexOf, which gives -1 when the year is absent.
     */
    public int getItemPosition(int year) {
        if (year == -1)
            return 0;
        return years.indexOf(year);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(viewResource, container, false);
        }

        TextView tv = (TextView)v.findViewById(R.id.CarAttr_Name);
        tv.setText(years.get(position).toString());

        return v;
    }
}
