/*
 * Feeds a ListView with personal offer feed items. Each row shows an unread indicator, a title and
 * a long date in upper case. getView reuses recycled rows through a ViewHolder stored in the view
 * tag and restyles each row from its item.
 */
package com.ralvadex.dm.lib.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.offers.PersonalFeedItem;
import com.ralvadex.dm.lib.sys.UIUtils;

import java.util.List;

public class ProfileOffersAdapter extends BaseAdapter {

    private Context context;

    private List<PersonalFeedItem> items;

    /**
     * Built once per adapter and shared by every unreviewed row.
     */
    private Bitmap indicatorBitmap;

    public ProfileOffersAdapter(Context context, List<PersonalFeedItem> objects) {
        super();
        this.context = context;
        // The list is kept as given, with no null check, so getCount needs a non-null list.
        this.items = objects;
        indicatorBitmap = UIUtils.createIndicatorBitmap(context);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public View getView(int position, View convertView, ViewGroup parent) {
        final PersonalFeedItem item = getItem(position);
        ViewHolder viewHolder;

        // A recycled view that has no tag is inflated again instead of cast, so every row that
        // reaches the binding code has a holder.
        if(convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_offer_list, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.indicatorImageView = convertView.findViewById(R.id.ItemOffer_IndicatorImage);
            viewHolder.titleTextView = convertView.findViewById(R.id.ItemOffer_Title);
            viewHolder.dateTextView = convertView.findViewById(R.id.ItemOffer_Days);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Reviewed items get a null bitmap, which clears any indicator left on a recycled row.
        if (item.isReviewed()) {
            viewHolder.indicatorImageView.setImageBitmap(null);
        } else {
            viewHolder.indicatorImageView.setImageBitmap(indicatorBitmap);
        }
        viewHolder.titleTextView.setText(item.title);
        // Bold text depends on getReviewStatus2, not on the isReviewed check used for the
        // indicator, so the two can disagree for one item.
        viewHolder.titleTextView.setTypeface(null, (item.getReviewStatus2())? Typeface.NORMAL:Typeface.BOLD);
        String dateString = UIUtils.formatRegularDateLong(item.date).toUpperCase();
        viewHolder.dateTextView.setText(dateString);

        return convertView;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PersonalFeedItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        public TextView titleTextView;
        public TextView dateTextView;
        public ImageView indicatorImageView;
    }
}
