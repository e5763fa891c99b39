/*
 * Builds list rows for service entries, each with a name and a line made from its mileage and
 * month interval. The constructor caches resources and reads the currency from the application's
 * server config. getTOInfo is a public static helper that joins a distance part and a month part
 * with a localized "or". It picks one of three month string resources from the number's last
 * digits.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.ServiceListInfo;

import java.util.List;

public class ServiceTOsAdapter extends BaseAdapter {
    protected Context context;
    protected List<ServiceListInfo> tos = null;
    protected Resources res;
    private String currency = "";

    public ServiceTOsAdapter(Context context, List<ServiceListInfo> list) {
        this.context = context;
        this.tos = list;
        this.res = context.getResources();
        // The application context must be a DmApplication; any other Application class makes this
        // cast throw ClassCastException.
        currency = ((DmApplication)context.getApplicationContext()).getServerConfig().currency;
    }

    @Override
    public int getCount() {
        return tos.size();
    }

    @Override
    public ServiceListInfo getItem(int i) {
        return tos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceListInfo selItem = getItem(position);

        convertView = LayoutInflater.from(context).inflate(R.layout.item_service_to_list, parent, false);

        TextView tvTitle = (TextView) convertView.findViewById(R.id.ItemServiceToTitle);
        TextView tvInfo = (TextView) convertView.findViewById(R.id.ItemServiceToTextInfo);

        tvTitle.setText(selItem.name);
        tvInfo.setText(getTOInfo(context, selItem.mileageEnd, selItem.monthCount));

        return convertView;
    }

    /**
     * Returns an empty string when both values are zero or negative. For example, mileage 15000
     * and months 12 give "15000 <km unit> <or> " followed by the ManyMonth text formatted with 12.
     */
    public static String getTOInfo(Context context, int mileage, int months) {
        String info = "";

        if (mileage > 0) {
            info = String.valueOf(mileage) + " " + context.getString(R.string.Units_Distance_Km);
        }

        if (months > 0) {
            // The separator is added only when a distance part exists, so months alone produce no
            // leading "or".
            if (!info.isEmpty())
                info += " " + context.getString(R.string.ActivityCarInsurance_Or) + " ";

            // Numbers ending in 11 to 19, such as 12 or 115, take the ManyMonth form, even though
            // their last digit would otherwise select another branch.
            if (months > 10 && months < 20 ||
                    months % 100 > 10 && months % 100 < 20) {
                // Each month resource is used as a format pattern that receives the month count.
                info += String.format(context.getString(R.string.ManyMonth), months);
            } else if (months % 10 == 1 || months == 1) {
                info += String.format(context.getString(R.string.OneEndingMonth), months);
            } else if (months % 10 >= 2 && months % 10 <= 4) {
                info += String.format(context.getString(R.string.SeveralMonth), months);
            } else if ((months % 10 >= 5 && months % 10 < 10) || months % 10 == 0) {
                info += String.format(context.getString(R.string.ManyMonth), months);
            }
        }

        return info;
    }
}
