/*
 * Feeds transmission types to a list or spinner, with a synthetic "not set" entry at position 0
 * ahead of the caller's items. The constructor builds that combined list once, and lookups by id
 * or name return positions in it. The closed view and the drop-down rows go through one binder
 * that only sets the name text; they differ only in the layout inflated.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.TransmissionType;

import java.util.ArrayList;
import java.util.List;

public class CarTransmissionAdapter extends BaseAdapter {
    protected Context context;
    protected List<TransmissionType> transmissions;
    /**
     * Layout for the closed view, which setViewResource can replace; drop-down rows always use
     * item_car_attrs_list.
     */
    private int viewResource = R.layout.item_car_attrs_list_without_padding;

    public CarTransmissionAdapter(Context context, List<TransmissionType> transmissions) {
        this.context = context;

        // The placeholder has a null id, so getPositionById can never match it, and its name comes
        // from a string resource. The list is a fresh copy, so it holds at least this entry even
        // when the argument is null or empty.
        TransmissionType transmissionUnknown = new TransmissionType();
        transmissionUnknown.setName(context.getResources().getString(R.string.ActivityProfileCar_TextBrandModelModNotSet));
        transmissionUnknown.setId(null);
        this.transmissions = new ArrayList<>();
        this.transmissions.add(transmissionUnknown);
        if(transmissions != null && !transmissions.isEmpty()) {
            this.transmissions.addAll(transmissions);
        }
    }

    public void setViewResource(int viewResource) {
        this.viewResource = viewResource;
    }

    @Override
    public int getCount() {
        if(transmissions == null) return 0;
        else return transmissions.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Case-insensitive id search that skips null ids. When nothing matches, including for a null
     * argument, it returns 0, the placeholder position, so the selection falls back to "not set".
     */
    public int getPositionById(String id) {
        if(transmissions == null || transmissions.isEmpty()) return -1;

        for(int i=0; i<transmissions.size(); i++) {
            TransmissionType item = transmissions.get(i);
            if(item.getId() != null
                    && item.getId().equalsIgnoreCase(id)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same scheme by name; unlike the id search, this one can match the placeholder's own name.
     */
    public int getPositionByName(String name) {
        if(transmissions == null || transmissions.isEmpty()) return -1;

        for(int i=0; i<transmissions.size(); i++) {
            TransmissionType item = transmissions.get(i);
            if(item.getName() != null
                    && item.getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public TransmissionType getItem(int position) {
        if(transmissions == null) return null;
        else return transmissions.get(position);
    }

    /**
     * Reuses convertView when one is given, otherwise inflates the passed layout; that layout must
     * contain a CarAttr_Name TextView.
     */
    public View getViewForItem(int position, View convertView, ViewGroup container, int viewResource) {
        TransmissionType f = getItem(position);

        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(viewResource, container, false);
        }

        TextView tv = (TextView)v.findViewById(R.id.CarAttr_Name);
        tv.setText(f.getName());

        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        return getViewForItem(position, convertView, container, viewResource);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup container) {
        return getViewForItem(position, convertView, container, R.layout.item_car_attrs_list);
    }
}
