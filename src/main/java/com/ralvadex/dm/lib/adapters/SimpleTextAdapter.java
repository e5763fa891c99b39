/*
 * Abstract base that shows one line of text per item, taken from the subclass's getText, using the
 * item_car_attrs_list layout. The row's TextView is cached in a ViewHolder stored as the view's
 * tag, so recycled rows skip the lookup. The context and the items come from BaseListAdapter.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;

import java.util.List;

public abstract class SimpleTextAdapter<T> extends BaseListAdapter<T> {

    public SimpleTextAdapter(Context context, List<T> items) {
        super(context, items);
    }

    private class ViewHolder {
        final TextView textView;

        ViewHolder(View view) {
            this.textView = (TextView) view.findViewById(R.id.CarAttr_Name);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates and tags a view only when none is offered for reuse; a recycled view already
        // carries its holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_car_attrs_list, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.textView.setText(getText(position));

        return convertView;
    }

    /**
     * Subclasses return the text shown for the item at this position.
     */
    public abstract String getText(int position);
}
