/*
 * Fills one fine or tax row with its name, bill date, amount and status text, reusing the row view
 * the list passes in, or inflating item_fine_tax when there is none.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.fines.BaseFineTax;
import com.ralvadex.dm.lib.sys.UIUtils;

/**
 * The list row that fines and taxes share.
 */
class FineTaxRow {

    static View bind(Context context, BaseFineTax item, View convertView, ViewGroup parent) {
        // A recycled view already has this layout, so only its four texts are reset; a missing
        // bill date sets an empty date text.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_fine_tax, parent, false);
        ((TextView) view.findViewById(R.id.item_fine_tax_name)).setText(item.name);
        ((TextView) view.findViewById(R.id.item_fine_tax_date))
                .setText(item.dateBill != null ? UIUtils.formatRegularDate(item.dateBill) : "");
        ((TextView) view.findViewById(R.id.item_fine_tax_amount)).setText(UIUtils.formatCurrency(item.amount, "р."));
        ((TextView) view.findViewById(R.id.item_fine_tax_status)).setText(UIUtils.getFineTaxStatusString(context, item.status));
        return view;
    }
}
