/*
 * Fills a dashboard grid or list with one icon-and-caption cell per DashboardItem. Cells are
 * recycled through a ViewHolder kept in the view's tag, so the two child lookups happen only when
 * a cell is first inflated. On every bind the icon bitmap is decoded again from the item's
 * resource id, and an indicator drawable is attached to the right of the caption only for items
 * whose flag asks for it.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.DashboardItem;
import com.ralvadex.dm.lib.sys.UIUtils;

import java.util.List;

public class DashboardImageAdapter extends BaseAdapter {
    private Context mContext;

    private List<DashboardItem> items;

    public DashboardImageAdapter(Context context, List<DashboardItem> items) {
        mContext = context;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public DashboardItem getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.dashboard_layout, parent, false);

            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.dashboard_icon_text);
            holder.icon = (ImageView) convertView.findViewById(R.id.dashboard_icon_img);

            // Storing the holder in the tag is what lets the else branch recover the child views
            // of a recycled cell.
            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        DashboardItem item = items.get(position);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Asks the decoder for a mutable bitmap rather than an immutable one.
        options.inMutable = true;

        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), item.getResourceId(), options);
        if(item.getDrawIndicatorFlag()) {
            BitmapDrawable indicator = new BitmapDrawable(mContext.getResources(), UIUtils.createIndicatorBitmap(mContext));
            holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, indicator, null);
        }else{
            // Clearing is required because a recycled cell may still carry the indicator from the
            // item it showed before.
            holder.text.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }
        holder.icon.setImageBitmap(bitmap);

        holder.text.setText(items.get(position).getText());

        return convertView;
    }

    private static class ViewHolder {
        public ImageView icon;
        public TextView text;
    }
}
