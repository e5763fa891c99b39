/*
 * Lists Tax items: each row's item, together with the context and any recycled row, goes to
 * FineTaxRow.bind, which returns the view. The list and getItem come from BaseListAdapter.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralvadex.dm.lib.domain.fines.Tax;

import java.util.List;

/**
 * Rows of taxes: name, date, amount and status.
 */
public class TaxesListAdapter extends BaseListAdapter<Tax> {

    public TaxesListAdapter(Context context, List<Tax> taxes) {
        super(context, taxes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return FineTaxRow.bind(context, getItem(position), convertView, parent);
    }
}
