/*
 * Shows a single-choice list of providers by name, highlighting the selected row with the main
 * text color and drawing the others grey. A click stores the new position, refreshes all rows so
 * the highlight moves, then tells the optional listener. selectedPosition may hold any int;
 * getSelectedPosition and getSelectedObject turn out-of-range values into -1 and null.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.Provider;

import java.util.ArrayList;
import java.util.List;

public class PreferredBrandAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private OnItemSelectedListener listener;
    /**
     * -1 means nothing is selected; the constructor may store a value outside the list.
     */
    private int selectedPosition = -1;

    private List<Provider> providers;


    public PreferredBrandAdapter(Context context, List<Provider> providers, int selectedPosition) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.selectedPosition = selectedPosition;

        setObjects(providers);
    }

    public void setObjects(List<Provider> objects) {
        // A null list becomes an empty one, so getCount and getSelectedPosition never see null.
        providers = objects == null ? new ArrayList<>() : objects;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        // Clamps stale or invalid values. Example: selectedPosition 3 with 2 providers returns -1,
        // and so does any negative value.
        if (selectedPosition < 0 || selectedPosition >= providers.size()) {
            return -1;
        }
        return selectedPosition;
    }

    public Provider getSelectedObject() {
        return getSelectedPosition() == -1 ? null : getItem(getSelectedPosition());
    }

    @Override
    public int getCount() {
        return providers.size();
    }

    @Override
    public Provider getItem(int i) {
        return providers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_preferred_brand_dialog, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        final Provider item = getItem(position);
        final ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.text.setText(item.name);

        // Compares the raw field, so an out-of-range selection highlights no row; both colors are
        // set because the row may be recycled.
        if (selectedPosition == position) {
            holder.text.setTextColor(ContextCompat.getColor(context, R.color.text_main));
        } else {
            holder.text.setTextColor(ContextCompat.getColor(context, R.color.app_pure_grey));
        }

        // The listener is set again on every bind, so a recycled row reports its current position;
        // notifyDataSetChanged redraws the old and new highlight before the listener runs.
        convertView.setOnClickListener(view -> {
            selectedPosition = position;
            notifyDataSetChanged();

            if (listener != null) {
                listener.onItemSelected(selectedPosition);
            }
        });

        return convertView;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    private class ViewHolder {
        private TextView text;

        public ViewHolder(View itemView) {
            // The row layout's root view must itself be a TextView, since it is cast directly.
            this.text = (TextView) itemView;

        }
    }
}
