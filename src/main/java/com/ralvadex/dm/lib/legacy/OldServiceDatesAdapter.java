/*
 * Shows a mixed list of String headings and Date entries as plain text rows for choosing a service
 * date. Strings are left-aligned and disabled, so they act as section labels. Dates are centered,
 * formatted in the given time zone, and are the only rows a user can select.
 */
package com.ralvadex.dm.lib.legacy;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.sys.UIUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class OldServiceDatesAdapter extends BaseAdapter {
    protected Context          context;
    protected Resources        res;
    protected ArrayList<Object> dates;
    protected TimeZone timeZone = null;
    
    public OldServiceDatesAdapter(Context ctx, ArrayList<Object> items, TimeZone timeZone) {
        this.context = ctx;
        this.dates = items;
        this.timeZone = timeZone;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        Object item = getItem(position);
        
        // A fresh TextView is built on every call and the recycled view v is ignored, so no state
        // from a previous row can carry over.
        TextView textView = new TextView(this.context);
        textView.setPadding(30, 20, 30, 20);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(ContextCompat.getColor(context, R.color.text_main));
        
        if (item instanceof String) {
            textView.setGravity(Gravity.LEFT);
            textView.setText(item.toString());
        } else if (item instanceof Date) {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setText(UIUtils.formatServiceTime((Date) item, timeZone));
        }
        return textView;
    }
    
    
    @Override
    public int getCount() {
        return this.dates.size();
    }

    @Override
    public Object getItem(int position) {
        return this.dates.get(position);
    }
    
    @Override
    public boolean isEnabled(int position) {
        Object item = getItem(position);
        return (item instanceof Date);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

}
