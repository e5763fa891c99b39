/*
 * Feeds a ListView with one row per dealer Q&A thread, showing the dealer name and an unread
 * indicator. addItem appends a thread only when no stored thread has the same dealerId, then asks
 * the list to redraw. getView binds rows through a ViewHolder stored in the view tag.
 */
package com.ralvadex.dm.lib.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.DealerQADescription;
import com.ralvadex.dm.lib.sys.UIUtils;

import java.util.List;

public class QAListAdapter extends BaseAdapter {

    protected List<DealerQADescription> dataItems = null;
    protected Context context;
    private LayoutInflater inflater;
    private Bitmap indicatorBitmap;


    public QAListAdapter(Context context, List<DealerQADescription> data) {
        this.context = context;
        dataItems = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One indicator bitmap is made here and shared by every row that shows it.
        indicatorBitmap = UIUtils.createIndicatorBitmap(context);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public View getView(int position, View convertView, ViewGroup parent) {
        final DealerQADescription item = getItem(position);
        ViewHolder viewHolder;

        // A recycled view without a tag is inflated again instead of cast, so the holder below is
        // never null.
        if(convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.item_qa_messages, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.titleTextView = convertView.findViewById(R.id.ItemQAMessages_ThreadsListTitle);
            viewHolder.indicatorImageView = convertView.findViewById(R.id.ItemQAMessages_IndicatorImage);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.titleTextView.setText(item.dealerName);
        // Reviewed threads clear the bitmap and hide the view, and unreviewed ones set both again,
        // because a recycled row may carry either state.
        if (item.isReviewed()) {
            viewHolder.indicatorImageView.setImageBitmap(null);
            viewHolder.indicatorImageView.setVisibility(View.GONE);
        } else {
            viewHolder.indicatorImageView.setImageBitmap(indicatorBitmap);
            viewHolder.indicatorImageView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * A thread whose dealerId is already present is dropped silently and nothing is redrawn. New
     * threads are added to the constructor's list in place.
     */
    public void addItem(DealerQADescription dealerQADescription){
        if (!checkDealerExists(dealerQADescription.dealerId)){
            dataItems.add(dealerQADescription);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Linear scan that calls equals on each stored dealerId, so the argument may be null but
     * stored ids may not. Cost grows with the number of threads.
     */
    private boolean checkDealerExists(String dealerId){
        for(int i=0;i<dataItems.size();i++){
            if(dataItems.get(i).dealerId.equals(dealerId)){
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return dataItems.size();
    }

    @Override
    public DealerQADescription getItem(int position) {
        return dataItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        public TextView titleTextView;
        public ImageView indicatorImageView;
    }

}
