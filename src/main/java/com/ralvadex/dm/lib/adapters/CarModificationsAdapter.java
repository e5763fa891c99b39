/*
 * Lists car modifications for a spinner, always starting with a "not set" row whose id is null,
 * followed by the given modifications. getView fills CarAttr_Name in item_car_attrs_list, and
 * getPositionById maps a saved id back to a row.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.Modification;

import java.util.ArrayList;
import java.util.List;

public class CarModificationsAdapter extends BaseAdapter {

    protected Context context;
    protected List<Modification> modifications;

    public CarModificationsAdapter(Context context, List<Modification> modifications)
    {
        this.context = context;
        // Fields are set directly here. The text comes from the same string resource that
        // CarEngineAdapter uses for its "not set" row.
        Modification modificationNotSet = new Modification();
        modificationNotSet.name = context.getResources().getString(R.string.ActivityProfileCar_TextBrandModelModNotSet);
        modificationNotSet.id = null;

        this.modifications = new ArrayList<>();
        this.modifications.add(modificationNotSet);

        if (modifications != null && !modifications.isEmpty())
        {
            this.modifications.addAll(modifications);
        }
    }

    @Override
    public int getCount() {

        if (modifications == null)
            return 0;

        return modifications.size();
    }

    /**
     * Null ids are skipped, so the "not set" row never matches. An empty list gives -1, and a miss
     * gives 0, which is that same row.
     */
    public int getPositionById(String id)
    {
        if (modifications == null || modifications.isEmpty())
            return -1;

        for (int i = 0; i < modifications.size(); ++i)
        {
            Modification model = modifications.get(i);
            if (model.id != null)
            {
                if (model.id.equalsIgnoreCase(id))
                    return i;
            }
        }

        return 0;
    }

    @Override
    public Modification getItem(int position) {
        if (modifications == null)
            return null;

        return modifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * There is no getDropDownView override here, so BaseAdapter's default also draws drop-down
     * rows with this method.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Modification modification = getItem(position);

        // A recycled view is reused as is; this adapter only ever inflates item_car_attrs_list.
        final View _v = convertView == null ? LayoutInflater.from(context).inflate(R.layout.item_car_attrs_list, parent, false) : convertView;

        final TextView name = (TextView) _v.findViewById(R.id.CarAttr_Name);
        name.setText(modification.name);

        return _v;
    }
}
