/*
 * Shows time slots in an expandable list. days gives the order and labels of the groups, and times
 * maps each label to that day's slot times, found by the same string. Neither collection is
 * copied, so both are read live and must agree: every label in days needs an entry in times. Child
 * rows turn each Date into text through UIUtils.formatServiceTime with the stored zone.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ralvadex.dm.lib.sys.UIUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Days as groups and their times as children; times are shown in the given zone (the device's
 * when none is given).
 */
public class TimeSlotsExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * Group order comes from this list, not from the map's key order.
     */
    private final List<String> days;
    private final Map<String, List<Date>> times;
    private final TimeZone timeZone;

    public TimeSlotsExpandableListAdapter(Context context, List<String> days, Map<String, List<Date>> times, TimeZone timeZone) {
        this.context = context;
        this.days = days;
        this.times = times;
        this.timeZone = timeZone;
    }

    @Override
    public int getGroupCount() {
        return days.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count is read from the map entry for the day's label, so two equal labels in days
        // share one list of times.
        return times.get(days.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return days.get(groupPosition);
    }

    @Override
    public Date getChild(int groupPosition, int childPosition) {
        return times.get(days.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; with hasStableIds false this does not matter.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
        view.setText(getGroup(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        // The Date is a fixed instant. Only the formatting applies the zone, so the same slot can
        // read differently in other zones.
        view.setText(UIUtils.formatServiceTime(getChild(groupPosition, childPosition), timeZone));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
