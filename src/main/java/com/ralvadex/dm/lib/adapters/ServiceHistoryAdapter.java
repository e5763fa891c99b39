/*
 * Shows the user's history entries as rows, each with an unread indicator, a type icon and title,
 * a status line and a date, and supports a multi-select edit mode. Callers replace the data with
 * setObjects, switch modes with setEditMode and toggle rows with togglePosition. They then read
 * getCheckedItems or call removeCheckedItems; each of these calls ends in notifyDataSetChanged so
 * the list redraws. The selection is held as object references in checkedItems, separate from the
 * row list, and getView checks it for each row's mark. Icons are loaded and tinted once in the
 * constructor and shared by all rows.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.graphics.Bitmap;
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
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Адаптер для отображения списка записей на экране "История"
 *
 */
public class ServiceHistoryAdapter extends BaseAdapter {

    private final Context context;
    /**
     * One drawable per row type, loaded once and reused for every row of that type.
     */
    private final Drawable drawableTO, drawableSO, drawableTD, drawableCredit, drawableCallMe, drawableInsurance,
                           autoPartsDrawable, accessoryRequestDrawable, drawableCall;

    private List<UserHistoryItem> userHistoryItemList;
    /**
     * Selected entries in the order they were toggled. indexOf, contains and removeAll match them
     * by equals. setObjects does not clear this list.
     */
    private List<UserHistoryItem> checkedItems;

    /**
     * Created on the first getView call and then shared by every unreviewed row.
     */
    private Bitmap indicatorBitmap;
    private boolean isInEditMode;

    /**
     * The device default zone, captured at construction. Entries without their own UTC offset are
     * shown in it.
     */
    private TimeZone defaultTimezone;

    public ServiceHistoryAdapter(Context context) {
        this.context = context;
        userHistoryItemList = new ArrayList<>();
        checkedItems = new ArrayList<>();

        int resTO = UIUtils.getServiceHistoryResourceId(UIUtils.ServiceIconMode.TO);
        // mutate() gives this drawable its own state, so the colour filter set further down does
        // not change other users of the same resource.
        drawableTO = ContextCompat.getDrawable(context, resTO).mutate();

        int resSO = UIUtils.getServiceHistoryResourceId(UIUtils.ServiceIconMode.SO);
        drawableSO = ContextCompat.getDrawable(context, resSO).mutate();

        int resTD = UIUtils.getServiceHistoryResourceId(UIUtils.ServiceIconMode.TD);
        drawableTD = ContextCompat.getDrawable(context, resTD).mutate();

        int resCallMe = UIUtils.getServiceHistoryResourceId(UIUtils.ServiceIconMode.CALL_ME);
        drawableCallMe = ContextCompat.getDrawable(context, resCallMe).mutate();

        int resCredit = UIUtils.getServiceHistoryResourceId(UIUtils.ServiceIconMode.CREDIT);
        drawableCredit = ContextCompat.getDrawable(context, resCredit).mutate();

        int resInsurance = UIUtils.getServiceHistoryResourceId(UIUtils.ServiceIconMode.INSURANCE);
        drawableInsurance = ContextCompat.getDrawable(context, resInsurance).mutate();

        autoPartsDrawable = ContextCompat.getDrawable(context, R.drawable.auto_parts).mutate();
        accessoryRequestDrawable = ContextCompat.getDrawable(context, R.drawable.stock_accessory_buy_white).mutate();
        drawableCall = ContextCompat.getDrawable(context, R.drawable.icon_service_call).mutate();

        defaultTimezone = Calendar.getInstance().getTimeZone();

        // Outside the MOTORCAR build, every icon that getView can show gets the same grey multiply
        // tint. The 0xFFA9A9A9 literal used for the auto-parts icon is the same opaque colour as
        // the parsed #A9A9A9.
        if (!Settings.MOTORCAR) {
            int greyColor = Color.parseColor("#A9A9A9");
            drawableTO.setColorFilter(greyColor, PorterDuff.Mode.MULTIPLY);
            drawableSO.setColorFilter(greyColor, PorterDuff.Mode.MULTIPLY);
            drawableTD.setColorFilter(greyColor, PorterDuff.Mode.MULTIPLY);
            drawableCallMe.setColorFilter(greyColor, PorterDuff.Mode.MULTIPLY);
            drawableCredit.setColorFilter(greyColor, PorterDuff.Mode.MULTIPLY);
            drawableInsurance.setColorFilter(greyColor, PorterDuff.Mode.MULTIPLY);
            accessoryRequestDrawable.setColorFilter(greyColor, PorterDuff.Mode.MULTIPLY);
            autoPartsDrawable.setColorFilter(0xFFA9A9A9, PorterDuff.Mode.MULTIPLY);
        }
    }

    public void setObjects(List<UserHistoryItem> userHistoryItemList) {
        // A null list becomes an empty one, so getCount never fails. A non-null list is kept by
        // reference, so removeCheckedItems later removes entries from the caller's own list.
        this.userHistoryItemList = userHistoryItemList == null ? new ArrayList<>() : userHistoryItemList;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        isInEditMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Adds the entry at this position to the selection if it is absent, and removes it otherwise.
     * For example, toggling row 2 twice leaves the selection as it was.
     */
    public void togglePosition(int position) {
        UserHistoryItem historyItem = getItem(position);
        int index = checkedItems.indexOf(historyItem);
        if (index != -1) {
            checkedItems.remove(index);
        } else {
            checkedItems.add(historyItem);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live selection list, not a copy.
     */
    public List<UserHistoryItem> getCheckedItems() {
        return checkedItems;
    }

    /**
     * Removes every selected entry from the row list, then starts a new empty selection. A list
     * obtained earlier from getCheckedItems therefore still holds the removed entries.
     */
    public void removeCheckedItems() {
        userHistoryItemList.removeAll(checkedItems);
        checkedItems = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return userHistoryItemList.size();
    }

    @Override
    public UserHistoryItem getItem(int position) {
        return userHistoryItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The KMR title colour is set only when a row is first inflated, and a recycled row keeps
        // it from then on.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_history_list, parent, false);
            holder = new ViewHolder(convertView);

            if (Settings.KMR) {
                holder.titleTextView.setTextColor(ContextCompat.getColor(context,R.color.app_text));
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (indicatorBitmap == null) {
            indicatorBitmap = UIUtils.createIndicatorBitmap(context);
        }

        UserHistoryItem historyItem = getItem(position);

        // Unreviewed entries show the shared indicator. Reviewed ones set it to null, which also
        // clears an indicator left by a recycled row.
        if (historyItem.isReviewed()) {
            holder.indicatorImageView.setImageBitmap(null);
        } else {
            holder.indicatorImageView.setImageBitmap(indicatorBitmap);
        }

        // In edit mode the check box replaces the chevron. The checked icon depends on the current
        // theme; the unchecked one does not.
        if (isInEditMode) {
            if (isCheckedPosition(historyItem)) {
                holder.checkImage.setImageResource(UIUtils.getCheckIconForCurrentTheme(context));
            } else {
                holder.checkImage.setImageResource(R.drawable.ic_unchecked);
            }
            holder.checkImage.setVisibility(View.VISIBLE);
            holder.chevronImage.setVisibility(View.GONE);
        } else {
            holder.checkImage.setVisibility(View.GONE);
            holder.chevronImage.setVisibility(View.VISIBLE);
        }

        // Starts null, so an unmatched type clears a recycled row's icon and falls back to the
        // generic title.
        Drawable drawable = null;
        int titleResId;

        if (historyItem.getItemType() == UserHistoryItem.ItemType.ServiceMaintenance) {
            drawable = drawableTO;
            titleResId = R.string.ActivityServiceHistory_Item_TO;
        } else if (historyItem.getItemType() == UserHistoryItem.ItemType.Service) {
            drawable = drawableSO;
            titleResId = R.string.ActivityServiceHistory_Item_SO;
        } else if (historyItem.getItemType() == UserHistoryItem.ItemType.TestDrive) {
            drawable = drawableTD;
            titleResId = R.string.ActivityServiceHistory_Item_TD;
        } else if (historyItem.getItemType() == UserHistoryItem.ItemType.Call
                || historyItem.getItemType() == UserHistoryItem.ItemType.CallAccessory
                || historyItem.getItemType() == UserHistoryItem.ItemType.CallStock) {

            // All three call types share one icon. Their title depends on build flags, checked in
            // this order: IS_AUTOCENTER, IS_BRP, MOTO, then the default callback text.
            drawable = drawableCallMe;

            if (Settings.IS_AUTOCENTER) {
                titleResId = R.string.ActivityServiceHistory_Item_Callback_Autocenter;
            } else if (Settings.IS_BRP) {
                titleResId = R.string.ActivityServiceHistory_Item_Callback_BRP;
            } else if (Settings.MOTO) {
                titleResId = R.string.ActivityServiceHistory_Item_Callback_Motocenter;
            } else {
                titleResId = R.string.ActivityServiceHistory_Item_Callback;
            }
        } else if (historyItem.getItemType() == UserHistoryItem.ItemType.Credit) {
            drawable = drawableCredit;
            titleResId = R.string.ActivityServiceHistory_Item_Credit;
        } else if (historyItem.getItemType() == UserHistoryItem.ItemType.Insurance) {
            drawable = drawableInsurance;
            titleResId = R.string.ActivityServiceHistory_Item_Insurance;
        } else if (historyItem.getItemType() == UserHistoryItem.ItemType.Accessory) {
            drawable = accessoryRequestDrawable;
            titleResId = R.string.ActivityServiceHistory_Item_AccessoryRequest;
        } else if (historyItem.getItemType() == UserHistoryItem.ItemType.AutoPart) {
            drawable = autoPartsDrawable;
            titleResId = R.string.ActivityServiceHistory_Item_AutoParts;
        } else {
            titleResId = R.string.ActivityServiceHistory_TextTitle;
        }
        holder.iconImageView.setImageDrawable(drawable);

        holder.titleTextView.setText(titleResId);
        holder.detailsTextView.setText(UIUtils.formatStatusTO(context, historyItem.getStatus()));

        // Wraps the start and end times in a TimeSlot so formatRegularDateTime receives both,
        // together with the zone chosen in printDate.
        printDate(new TimeSlot(historyItem.getStartTime(), historyItem.getEndTime()), historyItem.getUtc(), holder.dateTextView);

        return convertView;
    }

    /**
     * Uses the entry's UTC offset, turned into a zone by Utils.getTimeZone, when one is present.
     * Otherwise it falls back to the zone captured at construction.
     */
    private void printDate(TimeSlot timeSlot, Integer utc, TextView dateTextView) {

        TimeZone zone = defaultTimezone;

        if (utc != null) {
            zone = Utils.getTimeZone(utc.intValue());
        }

        String text = UIUtils.formatRegularDateTime(timeSlot, zone);
        dateTextView.setText(text);
    }

    /**
     * Relies on contains, so matching follows UserHistoryItem.equals rather than the row position.
     */
    private boolean isCheckedPosition(UserHistoryItem historyItem) {
        return checkedItems.contains(historyItem);
    }

    /**
     * Caches the seven child views of an item_service_history_list row, found once when the row is
     * inflated.
     */
    private class ViewHolder {
        ImageView indicatorImageView;
        ImageView iconImageView;
        TextView titleTextView;
        TextView detailsTextView;
        TextView dateTextView;
        ImageView checkImage;
        ImageView chevronImage;

        ViewHolder(View view) {
            indicatorImageView = (ImageView) view.findViewById(R.id.ItemServiceHistory_IndicatorImage);
            iconImageView = (ImageView) view.findViewById(R.id.ItemServiceHistory_Icon);
            titleTextView = (TextView) view.findViewById(R.id.ItemServiceHistory_Title);
            detailsTextView = (TextView) view.findViewById(R.id.ItemServiceHistory_Details);
            dateTextView = (TextView) view.findViewById(R.id.ItemServiceHistory_Date);
            checkImage = (ImageView) view.findViewById(R.id.ItemServiceHistory_CheckImage);
            chevronImage = (ImageView) view.findViewById(R.id.ItemServiceHistory_Chevron);
        }
    }


}
