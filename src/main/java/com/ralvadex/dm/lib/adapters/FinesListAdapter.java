/*
 * Shows a list of fines, each row built by FineTaxRow, the same row that taxes use.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralvadex.dm.lib.domain.fines.Fine;

import java.util.List;

/**
 * Rows of fines: name, date, amount and status.
 */
public class FinesListAdapter extends BaseListAdapter<Fine> {

    public FinesListAdapter(Context context, List<Fine> fines) {
        super(context, fines);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passing convertView through lets FineTaxRow reuse the recycled row.
        return FineTaxRow.bind(context, getItem(position), convertView, parent);
    }
}
