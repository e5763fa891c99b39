/*
 * Turns a flat list of StockSimpleItem into two parallel lists for an expandable list. groups
 * holds each distinct name in the order first met, and children holds, at the same index, that
 * name's items in input order. The grouping runs once in the constructor, so later changes to the
 * input list do not reach the adapter. Group rows show the name with its child count; child rows
 * number their items from 1.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ralvadex.dm.lib.domain.StockSimpleItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stock cars found, grouped by their name (the model) in the order the server gives them; a
 * group's title tells how many cars it holds.
 */
public class StockResultsAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * Index i of groups and index i of children always describe the same group.
     */
    private final List<String> groups = new ArrayList<>();
    private final List<List<StockSimpleItem>> children = new ArrayList<>();

    public StockResultsAdapter(Context context, List<StockSimpleItem> items, boolean isNewStocks) {
        this.context = context;
        // LinkedHashMap keeps names in the order first met, so groups follow the input order
        // instead of hash order.
        Map<String, List<StockSimpleItem>> byName = new LinkedHashMap<>();
        for (StockSimpleItem item : items) {
            // A null name is stored under "", so these items share a group with items whose name
            // is empty.
            String name = item.name != null ? item.name : "";
            if (!byName.containsKey(name)) {
                byName.put(name, new ArrayList<>());
            }
            byName.get(name).add(item);
        }
        for (Map.Entry<String, List<StockSimpleItem>> entry : byName.entrySet()) {
            groups.add(entry.getKey());
            children.add(entry.getValue());
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every list in children has at least one item, because a list is created only when an
        // item is added to it.
        return children.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public StockSimpleItem getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups. hasStableIds returns false, so the list does not rely on
        // ids.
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
        // Example: a name that holds three items shows as "name (3)".
        view.setText(getGroup(groupPosition) + " (" + getChildrenCount(groupPosition) + ")");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        StockSimpleItem item = getChild(groupPosition, childPosition);
        // childPosition + 1 numbers the rows from 1, starting again in each group.
        view.setText((childPosition + 1) + ". " + item.name);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
