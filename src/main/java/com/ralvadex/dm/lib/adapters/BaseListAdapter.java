/*
 * Generic base for list adapters that hold a context and a list of items, with each item's
 * position used as its id. updateItems replaces the list and addItems appends to it, and both
 * notify the view.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import com.ralvadex.dm.lib.sys.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter
{
    protected Context context;
    protected List<T> objects;

    public BaseListAdapter(Context context, List<T> objects)
    {
        this.context = context;
        this.objects = objects == null ? new ArrayList<T>() : objects;
    }

    @Override
    public int getCount() { return objects.size(); }

    @Override
    public T getItem(int position) { return objects.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    public boolean hasHeader() { return false; }

    public boolean hasFooter() { return false; }

    public Context getContext() { return context; }

    public List<T> getObjects() { return objects; }

    public void updateItems(List<T> objects)
    {
        this.objects = objects;
        notifyDataSetChanged();
    }

    /**
     * Appends into the held list itself, so the list given to the constructor or to updateItems
     * must allow adding. Null or empty input changes nothing and sends no notification.
     */
    public void addItems(List<T> objects)
    {
        if (!Utils.isNullOrEmpty(objects))
        {
            this.objects.addAll(objects);
            notifyDataSetChanged();
        }
    }
}
