/*
 * Feeds a list of DateItem entries to a ListView as two kinds of rows. Items whose dateText is set
 * become a centred header text. The rest become time-slot rows showing the time, formatted in the
 * given time zone, plus an enroll label and image. Each item's own enabled flag greys out a slot
 * row's colours and, through isEnabled, tells the list whether the row can be picked. The colours
 * and the inflater are resolved once in the constructor.
 */
package com.ralvadex.dm.lib.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.dialogs.ServiceSelectDateDialog;
import com.ralvadex.dm.lib.sys.UIUtils;

import java.util.List;
import java.util.TimeZone;

/**
 * Адаптер для отображения списка дат/времени на экране записи на сервис
 *
 */
public class ServiceDatesAdapter extends BaseAdapter {

    /**
     * View type ids must lie in the range 0 to getViewTypeCount() minus 1: here 0 for slots and 1
     * for headers.
     */
    private static final int HEADER_TYPE = 1;
    private static final int ITEM_TYPE = 0;

    protected Context context;
    protected List<ServiceSelectDateDialog.DateItem> dates;
    protected TimeZone timeZone = null;

    protected Resources res;


    private LayoutInflater inflater;
    /**
     * Resolved once here. An enabled slot row uses enabledColor for its time and highlightColor
     * for its enroll text and image; a disabled one uses disabledColor for all three.
     */
    private int disabledColor, enabledColor, highlightColor;


    public ServiceDatesAdapter(Context context, List<ServiceSelectDateDialog.DateItem> dates, TimeZone timeZone) {
        this.context = context;
        this.dates = dates;
        this.timeZone = timeZone;
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        disabledColor = ContextCompat.getColor(context, R.color.app_pure_grey);
        enabledColor = ContextCompat.getColor(context, R.color.text_main);
        highlightColor = ContextCompat.getColor(context, R.color.add_auto_button_color);
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public ServiceSelectDateDialog.DateItem getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Uses the same dateText test as getView, so the list only hands back a recycled view of the
     * matching kind.
     */
    @Override
    public int getItemViewType(int position) {
        if (getItem(position).dateText != null) {
            return HEADER_TYPE;
        } else {
            return ITEM_TYPE;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret;
        ServiceSelectDateDialog.DateItem dateItem = getItem(position);

        // A header is built new on every call and ignores convertView. Its padding is 30 and 20
        // raw pixels and its text size is 16 sp.
        if (dateItem.dateText != null) {
            TextView tv = new TextView(context);
            ret = tv;
            tv.setPadding(30, 20, 30, 20);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setGravity(Gravity.CENTER);
            tv.setText(dateItem.dateText);
            tv.setTextColor(ContextCompat.getColor(context, R.color.text_main));
        } else {
            // Because of getItemViewType, a convertView reaching this branch is always a slot row
            // that already carries a Holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_timeslot, parent, false);
                convertView.setTag(new Holder(convertView));
            }
            Holder h = (Holder) convertView.getTag();
            h.timeText.setText(UIUtils.formatServiceTime(dateItem.date, timeZone));
            boolean isEnabled = isEnabled(position);
            h.timeText.setTextColor(isEnabled ? enabledColor : disabledColor);
            h.enrollImage.setColorFilter(isEnabled ? highlightColor : disabledColor);
            h.enrollText.setTextColor(isEnabled ? highlightColor : disabledColor);
            ret = convertView;
        }

        return ret;
    }

    /**
     * The list reads this to decide whether a row can be clicked. Header rows also return their
     * own item's flag.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItem(position).isEnabled;
    }

    /**
     * Holds the three child views of an item_timeslot row, found once when the row is inflated.
     */
    private class Holder {
        TextView timeText, enrollText;
        ImageView enrollImage;

        Holder(View view) {
            timeText = (TextView) view.findViewById(R.id.time);
            enrollText = (TextView) view.findViewById(R.id.enroll_text);
            enrollImage = (ImageView) view.findViewById(R.id.enroll_image);
        }
    }
}
