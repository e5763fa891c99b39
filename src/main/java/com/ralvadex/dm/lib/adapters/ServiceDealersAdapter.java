/*
 * Shows a list of DealerShort entries as rows with the dealer's name and address, and finds a
 * dealer's row by id. Each getView call inflates a new item_service_dealer_list row; convertView
 * is not reused.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;

import java.util.List;

/**
 * Адаптер для отображения списка дилерцентров на экране создания записи
 *
 */
public class ServiceDealersAdapter extends BaseAdapter {

    protected Context context;
    protected List<DealerShort> dealers;


    public ServiceDealersAdapter(Context context, List<DealerShort> dealers) {
        this.context = context;
        this.dealers = dealers;
    }

    @Override
    public int getCount() {
        return dealers.size();
    }

    @Override
    public DealerShort getItem(int position) {
        return dealers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DealerShort dealer = getItem(position);
        View view = LayoutInflater.from(context).inflate(R.layout.item_service_dealer_list, parent, false);

        TextView titleTextView = (TextView) view.findViewById(R.id.ItemServiceDealer_Title);
        TextView addressTextView = (TextView) view.findViewById(R.id.ItemServiceDealer_Address);

        titleTextView.setText(dealer.getName());
        addressTextView.setText(dealer.getAddress());

        return view;
    }


    /**
     * Linear search that compares each dealer's id with dealerId and returns the first matching
     * index, or -1 if none matches. For ids a, b, c and dealerId b it returns 1.
     */
    public int getDealerPosition(String dealerId) {
        for (int i=0; i<dealers.size(); i++) {
            if (dealers.get(i).getId().equals(dealerId))
                return i;
        }
        return -1;
    }
}
