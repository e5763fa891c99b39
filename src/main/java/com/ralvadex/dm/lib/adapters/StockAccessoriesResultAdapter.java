/*
 * Shows stock accessories as an expandable list, grouped either by model or by brand plus
 * category. The constructor groups the flat input once. Groups keep the order in which their first
 * member appears, and each group is sorted by ascending price. A group header shows the name
 * computed from the group's first item. A child row shows a vendor/model title, the item name,
 * formatted price text and the first image URL with a placeholder. The grouping type is fixed for
 * the adapter's lifetime.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.StockAccessoryBase;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StockAccessoriesResultAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<List<StockAccessoryBase>> accessoryGroupsList;

    /**
     * Drives both the grouping in the constructor and the header names in getGroupView, so both
     * use the same rule.
     */
    GroupingType groupingType;

    public StockAccessoriesResultAdapter(Context context, List<StockAccessoryBase> accessories,
                                         GroupingType groupingType) {
        this.context = context;
        this.groupingType = groupingType;
        // Groups are built into new lists once, so later changes to the input list do not appear
        // here.
        this.accessoryGroupsList = groupStockAccessories(groupingType, accessories);
    }

    @Override
    public int getGroupCount() {
        return accessoryGroupsList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return accessoryGroupsList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return accessoryGroupsList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return accessoryGroupsList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.stock_accessory_group_header, parent, false);
        }

        // A group is created only when an item is added to it, so every group has at least one
        // element at index 0.
        StockAccessoryBase firstElementOfGroup = accessoryGroupsList.get(groupPosition).get(0);

        String groupName = getGroupName(groupingType, firstElementOfGroup);

        TextView groupNameTextView = (TextView) convertView.findViewById(R.id.group_name_text_view);
        groupNameTextView.setText(groupName);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.stock_accessory_list_item, parent, false);
        }
        ImageView iconImageView = (ImageView) convertView.findViewById(R.id.icon_image_view);
        TextView titleTextView = (TextView) convertView.findViewById(R.id.title_text_view);
        TextView typeTextView = (TextView) convertView.findViewById(R.id.type_text_view);
        TextView priceTextView = (TextView) convertView.findViewById(R.id.price_text_view);

        StockAccessoryBase accessoryResult = accessoryGroupsList.get(groupPosition).get(childPosition);

        String accessoryTitleText = getAccessoryTitle(accessoryResult);

        // The item's name is shown on the type line; a null name shows as empty text.
        String accessoryTypeText = accessoryResult.name != null ? accessoryResult.name : "";

        String priceText = UIUtils.getStockAccessoryPriceText(accessoryResult);

        titleTextView.setText(accessoryTitleText);
        typeTextView.setText(accessoryTypeText);
        priceTextView.setText(priceText);

        // Recomputed for each child, but it depends only on the context and constants, so every
        // row gets the same size.
        Point imageSize = Utils.getImageSizeByHeightInDp(context, Settings.LIST_ITEM_RATIO, 80);
        // Uses the first image URL, or null when the list is null or empty, in which case the
        // placeholder applies.
        String imageUrl = accessoryResult.imageUrls == null || accessoryResult.imageUrls.isEmpty() ? null : accessoryResult.imageUrls.get(0).getUrl();
        int placeholder = R.drawable.stock_accessory_placeholder;
        UIUtils.initializeImageView(iconImageView, context, imageUrl, placeholder, imageSize);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Appends the vendor, then a space and the model unless Settings.SPORTCAR is set. For example,
     * vendor "V" and model "M" give "V M". A null vendor with a model gives " M", and both null
     * give "".
     */
    private String getAccessoryTitle(StockAccessoryBase accessory) {
        StringBuilder titleBuilder = new StringBuilder();

        if (accessory.vendor != null) {
            titleBuilder.append(accessory.vendor);
        }

        if (accessory.model != null && !Settings.SPORTCAR) {
            titleBuilder.append(" ").append(accessory.model);
        }

        return titleBuilder.toString();
    }

    /**
     * BY_MODEL returns the model, which may be null. BY_BRAND_AND_CATEGORY concatenates brand and
     * category, so brand "B" and category "C" give "B C", and a null part becomes the text "null".
     * A null grouping type returns null.
     */
    private String getGroupName(GroupingType groupingType, StockAccessoryBase stockAccessoryBase) {
        String groupName = null;

        if (groupingType == GroupingType.BY_MODEL) {
            groupName = stockAccessoryBase.model;
        } else if (groupingType == GroupingType.BY_BRAND_AND_CATEGORY) {
            groupName = stockAccessoryBase.brandName + " " + stockAccessoryBase.categoryName;
        }

        return groupName;
    }

    private List<List<StockAccessoryBase>> groupStockAccessories(GroupingType grouping, List<StockAccessoryBase> stockAccessories) {
        Map<String, List<StockAccessoryBase>> accessoryGroupsMap = new LinkedHashMap<>();

        for (StockAccessoryBase stockAccessory : stockAccessories) {
            String groupName = getGroupName(grouping, stockAccessory);

            List<StockAccessoryBase> accessoryGroup = null;
            // A null group name is a valid LinkedHashMap key, so all items with a null name share
            // one group. Insertion order keeps groups in first-seen order.
            if (accessoryGroupsMap.containsKey(groupName)) {
                accessoryGroup = accessoryGroupsMap.get(groupName);
            } else {
                accessoryGroup = new ArrayList<>();
                accessoryGroupsMap.put(groupName, accessoryGroup);
            }
            accessoryGroup.add(stockAccessory);
        }

        List<List<StockAccessoryBase>> accessoryGroupsList = new ArrayList<>();
        for (List<StockAccessoryBase> accessoryGroup : accessoryGroupsMap.values()) {
            // Sorts each group by ascending price; for example, prices 500, 200, 300 become 200,
            // 300, 500. Collections.sort is stable, so items with equal prices keep their input
            // order.
            Collections.sort(accessoryGroup, (accessory1, accessory2) -> accessory1.price - accessory2.price);

            accessoryGroupsList.add(accessoryGroup);
        }

        return accessoryGroupsList;
    }

    public enum GroupingType {
        BY_MODEL,
        BY_BRAND_AND_CATEGORY,
    }

}
