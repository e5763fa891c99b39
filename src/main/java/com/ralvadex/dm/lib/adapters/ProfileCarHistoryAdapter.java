/*
 * Feeds a ListView with a user's car history entries, each row showing an icon and title picked by
 * item type, a status line and a time range. setEditMode adds a checkbox to every row.
 * togglePosition adds or drops the item at a position in checkedItems, and removeCheckedItems
 * deletes those entries from the backing list. Each of these calls notifyDataSetChanged, so the
 * list redraws from the current items, mode and checked set.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.TimeSlot;
import com.ralvadex.dm.lib.domain.UserHistoryItem;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;

import java.util.ArrayList;
import java.util.List;

public class ProfileCarHistoryAdapter extends BaseAdapter {

    /**
     * Backing list, kept by reference rather than copied, so removeCheckedItems also removes
     * entries from the caller's list. A null argument in the constructor or setObjects gives an
     * empty list, so getCount never reads null.
     */
    protected List<UserHistoryItem> items = null;
    protected Context context;
    private boolean isInEditMode;
    /**
     * Items picked in edit mode, matched by equals through indexOf, contains and removeAll.
     */
    private List<UserHistoryItem> checkedItems;
    private final Drawable drawableTO;
    private final Drawable drawableSO;
    private final Drawable autoPartsDrawable;

    public ProfileCarHistoryAdapter(Context context, List<UserHistoryItem> objects) {
        super();
        this.context = context;
        this.items = (null == objects) ? new ArrayList<UserHistoryItem>() : objects;
        checkedItems = new ArrayList<>();
        // mutate() gives these drawables their own state, so the gray filter set below does not
        // tint other users of the same resource. One instance of each icon is shared by every row.
        drawableTO = ContextCompat.getDrawable(context, UIUtils.getServiceResourceId(UIUtils.ServiceIconMode.TO)).mutate();
        drawableSO = ContextCompat.getDrawable(context, UIUtils.getServiceResourceId(UIUtils.ServiceIconMode.SO)).mutate();
        int customGrayColor = Color.parseColor("#A9A9A9");
        drawableTO.setColorFilter(customGrayColor, PorterDuff.Mode.MULTIPLY);
        drawableSO.setColorFilter(customGrayColor, PorterDuff.Mode.MULTIPLY);

        autoPartsDrawable = ContextCompat.getDrawable(context, R.drawable.auto_parts).mutate();
        // A MULTIPLY filter scales each pixel by this color; the parts icon gets its own tint
        // value instead of the gray used for the service icons.
        int customColor = -5658199;
        autoPartsDrawable.setColorFilter(customColor, PorterDuff.Mode.MULTIPLY);
    }

    public void setObjects(List<UserHistoryItem> objects) {
        this.items = (null == objects) ? new ArrayList<UserHistoryItem>() : objects;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        isInEditMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Flips the checked state of the item at position: an item already in checkedItems is removed
     * by its index, otherwise it is appended. Calling this twice for one position leaves the set
     * as it was.
     */
    public void togglePosition(int position) {
        UserHistoryItem userHistoryItem = getItem(position);
        int i = checkedItems.indexOf(userHistoryItem);
        if (-1 != i) {
            checkedItems.remove(i);
        } else {
            checkedItems.add(userHistoryItem);
        }
        notifyDataSetChanged();
    }

    public List<UserHistoryItem> getCheckedItems() {
        return checkedItems;
    }

    /**
     * checkedItems is replaced by a new list instead of being cleared, so a list returned earlier
     * by getCheckedItems still holds the removed entries.
     */
    public void removeCheckedItems() {
        items.removeAll(checkedItems);
        checkedItems = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only fresh rows are inflated and given a ViewHolder. A recycled convertView already
        // carries its holder in its tag, and it keeps the title color set under Settings.KMR.
        if (null == convertView) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_service_history_list, parent, false);
            ViewHolder viewHolder = new ViewHolder(convertView);
            if (Settings.KMR) {
                final int primaryColor = ContextCompat.getColor(context, R.color.app_text);
                viewHolder.tvTitle.setTextColor(primaryColor);
            }
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        UserHistoryItem item = getItem(position);

        // Both branches set the checkbox image and visibility, so a recycled row never shows
        // another item's checkbox state.
        if (isInEditMode) {
            if (isCheckedPosition(item)) {
                viewHolder.checkImage.setImageResource(R.drawable.default_checkbox_on);
            } else {
                viewHolder.checkImage.setImageResource(R.drawable.default_checkbox_off);
            }
            viewHolder.checkImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkImage.setVisibility(View.GONE);
        }

        // Maintenance items use the TO icon, service items the SO icon and auto parts the tinted
        // parts icon, each with a matching title string.
        if (item.getItemType() == UserHistoryItem.ItemType.ServiceMaintenance) {
            viewHolder.ivIcon.setImageDrawable(drawableTO);
            viewHolder.tvTitle.setText(R.string.ActivityServiceHistory_Item_TO);
        } else if (item.getItemType() == UserHistoryItem.ItemType.Service) {
            viewHolder.ivIcon.setImageDrawable(drawableSO);
            viewHolder.tvTitle.setText(R.string.ActivityServiceHistory_Item_SO);
        } else if (item.getItemType() == UserHistoryItem.ItemType.AutoPart) {
            viewHolder.ivIcon.setImageDrawable(autoPartsDrawable);
            viewHolder.tvTitle.setText(R.string.ActivityServiceHistory_Item_AutoParts);
        }

        viewHolder.tvDetails.setText(UIUtils.formatStatusSO(context, item.getStatus()));
        // The date line is built from a TimeSlot of the start and end times, in the time zone
        // derived from the item's utc value. getUtc() is dereferenced here, so a null utc throws.
        viewHolder.tvDate.setText(UIUtils.formatRegularDateTime(new TimeSlot(item.getStartTime(), item.getEndTime()), Utils.getTimeZone(item.getUtc().intValue())));

        return convertView;
    }

    private boolean isCheckedPosition(UserHistoryItem item) {
        return checkedItems.contains(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UserHistoryItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after setObjects or removeCheckedItems.
        return position;
    }

    /**
     * Caches the row's child views, so each inflated row is searched with findViewById only once.
     */
    private class ViewHolder {

        private final ImageView ivIcon;
        private final TextView tvTitle;
        private final TextView tvDetails;
        private final TextView tvDate;
        private final ImageView checkImage;

        ViewHolder(View itemView) {
            ivIcon = itemView.findViewById(R.id.ItemServiceHistory_Icon);
            tvTitle = itemView.findViewById(R.id.ItemServiceHistory_Title);
            tvDetails = itemView.findViewById(R.id.ItemServiceHistory_Details);
            tvDate = itemView.findViewById(R.id.ItemServiceHistory_Date);
            checkImage = itemView.findViewById(R.id.ItemServiceHistory_CheckImage);
        }
    }
}
