/*
 * Backs a credit term spinner with month counts read from the credit_months integer array and
 * renders each as years-and-months text. An entry of -1 at position 0 acts as a prompt. The closed
 * view shows it as a title with a down arrow, while the drop-down hides it so it cannot be picked
 * from the open list.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;

public class CreditMonthAdapter extends BaseAdapter {
    protected Context context;
    protected int[] months;
    private Resources resources;

    public CreditMonthAdapter(Context context) {
        this.context = context;
        // Values are month counts; -1 marks the prompt entry.
        this.months = context.getResources().getIntArray(R.array.credit_months);
        this.resources = context.getResources();
    }

    @Override
    public int getCount() {
        return months.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return months[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if(v == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.item_credit_month_list, parent, false);
        }
        inflateView(v, position);
        setCheckIndicator(v, position);
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if(v == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.item_credit_month_list_drop_down, parent, false);
        }

        inflateView(v, position);
        // Recycled drop-down rows may have been hidden as the prompt, so the else branch restores
        // their visibility and the 10dip padding explicitly.
        if(position == 0 && months[position] == -1) {
            v.setVisibility(View.GONE);
            v.setPadding(0, 0, 0, 0);
            v.findViewById(R.id.CarAttr_Layout).setVisibility(View.GONE);
            v.findViewById(R.id.CarAttr_Name).setVisibility(View.GONE);
        } else {
            int padding = Utils.convertDipToPx(context, 10);
            v.setVisibility(View.VISIBLE);
            v.setPadding(padding, padding, padding, padding);
            v.findViewById(R.id.CarAttr_Layout).setVisibility(View.VISIBLE);
            v.findViewById(R.id.CarAttr_Name).setVisibility(View.VISIBLE);
        }

        return v;
    }

    /**
     * Builds the label from item / 12 whole years and item % 12 remaining months, choosing the
     * year word by the year count. Counts 10 to 19 take CreditYears, a last digit of 1 takes
     * CreditOneYear, 2 to 4 take CreditOneMoreYear, and the rest take CreditYears. For example, 30
     * becomes "2 " + CreditOneMoreYear + " 6 " + CreditMonth, and 6 (0 years) becomes "6 " +
     * CreditMonth.
     */
    private void inflateView(View v, int position) {
        TextView tv = (TextView)v.findViewById(R.id.CarAttr_Name);
        String str = "";

        int item = months[position];

        int years = item / 12;
        // This local remainder shadows the months array field for the rest of the method.
        int months = (item % 12);

        // For -1 the division gives 0 years and -1 months, so the prompt must be caught before the
        // numeric branches.
        if (item == -1) {
            str = context.getResources().getString(R.string.ActivityCarCredit_CreditDurationTitle);
        }
        else {
            if (years == 0) {
                str += Integer.toString(item) + " " + resources.getString(R.string.CreditMonth);
            } else {
                str += Integer.toString(years);

                int last = years % 10;
                if (years >= 10 && years < 20) {
                    str += " " + resources.getString(R.string.CreditYears);
                }
                else if (last == 1) {
                    str += " " + resources.getString(R.string.CreditOneYear);
                }
                else if (years == 1.5) {
                    str += " " + resources.getString(R.string.CreditOneWithHalfYear);
                }
                else if (last > 1 && last < 5) {
                    str += " " + resources.getString(R.string.CreditOneMoreYear);
                }
                else {
                    str += " " + resources.getString(R.string.CreditYears);
                }

                if (months > 0) {
                    str += " " + Integer.toString(months);
                    str += " " + resources.getString(R.string.CreditMonth);
                }
            }
        }

        tv.setText(str);
    }

    /**
     * Used only for the closed view. Position 0 shows as a grey prompt with a down arrow; any
     * other selection shows in the main text colour with the theme's check icon.
     */
    private void setCheckIndicator(View v, int position) {
        TextView tv = (TextView)v.findViewById(R.id.CarAttr_Name);
        if (position == 0) {
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_down_grey600_24dp, 0);
            tv.setTextColor(context.getResources().getColor(R.color.text_secondary));
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, UIUtils.getCheckIconForCurrentTheme(context), 0);
            tv.setTextColor(context.getResources().getColor(R.color.text_main));
        }
    }

    /**
     * Linear search for an exact month count; returns -1 when the array lacks it.
     */
    public int getPositionByMonth(int month) {
        for (int i=0; i<months.length; i++) {
            if(month == months[i]) return i;
        }
        return -1;
    }
}
