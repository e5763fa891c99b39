/*
 * Wraps a list adapter and adds one footer row after its rows. Counts, items and view types come
 * from the wrapped adapter, and the footer sits at the position equal to its count; subclasses
 * supply the footer view.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows the wrapped adapter's rows and one footer row after them; the footer's item is null.
 */
public abstract class FooterWrapperAdapter<T> extends BaseListAdapter<T> {

    private final BaseListAdapter<T> adapter;

    public FooterWrapperAdapter(BaseListAdapter<T> adapter) {
        super(adapter.getContext(), adapter.getObjects());
        this.adapter = adapter;
    }

    public abstract View getFooterView(Context context, ViewGroup parent);

    private boolean isFooter(int position) {
        // With 3 wrapped rows, positions 0 to 2 are rows and 3 is the footer; with no rows,
        // position 0 is the footer.
        return position == adapter.getCount();
    }

    @Override
    public int getCount() {
        return adapter.getCount() + 1;
    }

    @Override
    public T getItem(int position) {
        return isFooter(position) ? null : adapter.getItem(position);
    }

    @Override
    public boolean hasFooter() {
        return true;
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer takes the next free view type, one past the wrapped adapter's types, so the
        // list does not hand a row's recycled view to the footer.
        return isFooter(position) ? adapter.getViewTypeCount() : adapter.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isFooter(position)) {
            return getFooterView(getContext(), parent);
        }
        return adapter.getView(position, convertView, parent);
    }

    @Override
    public void updateItems(List<T> objects) {
        // The wrapped adapter takes the new items first, then this adapter reads back its list so
        // both refer to the same objects.
        adapter.updateItems(objects);
        this.objects = adapter.getObjects();
        notifyDataSetChanged();
    }

    @Override
    public void addItems(List<T> objects) {
        adapter.addItems(objects);
        notifyDataSetChanged();
    }
}
