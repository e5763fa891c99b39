/*
 * Lists engine types for a spinner, always with a "not set" row of null id at position 0 followed
 * by the given engines. Normal and drop-down rows both go through getViewForItem, which only fills
 * the CarAttr_Name text and differs only in the layout used. getPositionById and getPositionByName
 * map saved values back to a row.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.EngineType;

import java.util.ArrayList;
import java.util.List;

public class CarEngineAdapter extends BaseAdapter {

    protected Context context;
    protected List<EngineType> engines;
    private int viewResource = R.layout.item_car_attrs_list_without_padding;

    public CarEngineAdapter(Context context, List<EngineType> enginesFromServer)
    {
        this.context = context;
        // Built first so it always sits at index 0, even when the server list is null or empty.
        EngineType engineNotSet = new EngineType();
        engineNotSet.setName(context.getResources().getString(R.string.ActivityProfileCar_TextBrandModelModNotSet));
        engineNotSet.setId(null);

        engines = new ArrayList<>();
        engines.add(engineNotSet);

        if (enginesFromServer != null && !enginesFromServer.isEmpty())
        {
            engines.addAll(enginesFromServer);
        }
    }

    public void setViewResource(int _viewResource)
    {
        viewResource = _viewResource;
    }

    @Override
    public int getCount() {

        if (engines == null)
            return 0;

        return engines.size();
    }

    /**
     * Null ids are skipped, so the "not set" row never matches. An empty list gives -1, and no
     * match gives 0, which is the "not set" row.
     */
    public int getPositionById(String id)
    {
        if (engines == null || engines.isEmpty())
            return -1;

        for (int i = 0; i < engines.size(); ++i)
        {
            EngineType engine = engines.get(i);
            if (engine.getId() != null)
            {
                if (engine.getId().equalsIgnoreCase(id))
                    return i;
            }
        }

        return 0;
    }

    /**
     * Same scheme, matched by name without regard to case. Here the "not set" row has a name and
     * can match, so passing its localized text returns 0, the same as a miss.
     */
    public int getPositionByName(String name)
    {
        if (engines == null || engines.isEmpty())
            return -1;

        for (int i = 0; i < engines.size(); ++i)
        {
            EngineType engine = engines.get(i);
            if (engine.getName() != null)
            {
                if (engine.getName().equalsIgnoreCase(name))
                    return i;
            }
        }

        return 0;
    }

    @Override
    public EngineType getItem(int position) {
        if (engines == null)
            return null;

        return engines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getViewForItem(int position, View convertView, ViewGroup parent, int resource)
    {
        final EngineType engine = getItem(position);

        // A recycled convertView is reused whatever layout it came from, so every layout passed in
        // must contain a CarAttr_Name TextView.
        final View _v = convertView == null ? LayoutInflater.from(context).inflate(resource, parent, false) : convertView;

        ((TextView) _v.findViewById(R.id.CarAttr_Name)).setText(engine.getName());

        return _v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getViewForItem(position, convertView, parent, viewResource);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return getViewForItem(position, convertView, parent, R.layout.item_car_attrs_list);
    }
}
