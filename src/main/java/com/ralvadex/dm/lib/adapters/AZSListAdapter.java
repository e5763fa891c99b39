/*
 * Feeds a list view with SimpleAZSViewModel rows through data binding. setObjects swaps in a new
 * list and notifies the view. getView inflates item_gas_stations_list once per recycled row, keeps
 * its binding in the row's tag, then binds the row's model through the BR.model variable.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvadex.dm.lib.BR;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.databinding.ItemGasStationsListBinding;
import com.ralvadex.dm.lib.viewmodels.SimpleAZSViewModel;

import java.util.ArrayList;
import java.util.List;

public class AZSListAdapter extends BaseAdapter
{
    private final Context mContext;

    /**
     * Never null, because the constructor and setObjects both fall back to an empty list. The list
     * passed to setObjects is held as given, not copied, and getObjects returns that same list.
     */
    private List<SimpleAZSViewModel> mObjects;

    public AZSListAdapter(Context context)
    {
        mContext = context;
        mObjects = new ArrayList<>();
    }

    public void setObjects(List<SimpleAZSViewModel> objects)
    {
        mObjects = objects == null ? new ArrayList<SimpleAZSViewModel>() : objects;
        notifyDataSetChanged();
    }

    public List<SimpleAZSViewModel> getObjects() { return mObjects; }

    @Override
    public int getCount() { return mObjects.size(); }

    @Override
    public SimpleAZSViewModel getItem(int position) { return mObjects.get(position); }

    @Override
    public long getItemId(int position) { return 0; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v;

        if (convertView == null)
        {
            ItemGasStationsListBinding binding = DataBindingUtil.inflate(
                    LayoutInflater.from(mContext), R.layout.item_gas_stations_list, parent, false);
            v = binding.getRoot();
            // The holder is kept on the view's tag so a recycled convertView can be rebound
            // without looking up the binding again.
            v.setTag(new ViewHolder(v));
        }
        else
        {
            v = convertView;
        }

        SimpleAZSViewModel azsFromList = getItem(position);

        ViewHolder holder = (ViewHolder) v.getTag();

        holder.binding.setVariable(BR.model, azsFromList);
        // Runs the binding now, so the returned row already shows this position's model rather
        // than updating on a later frame.
        holder.binding.executePendingBindings();

        return v;

    }

    static class ViewHolder
    {
        ViewDataBinding binding;

        public ViewHolder(View v)
        {
            binding = DataBindingUtil.bind(v);
        }
    }
}
