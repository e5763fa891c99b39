/*
 * Lists the state history of an order, one row per State with a shared icon, the state name and
 * its date and time. The icon is loaded once, mutated and tinted with a fixed color by MULTIPLY,
 * so every row shows the same drawable instance. getView inflates a new row on every call and does
 * not reuse convertView.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.State;
import com.ralvadex.dm.lib.sys.UIUtils;

import java.util.List;

/**
 * Адаптер для работы с историей состояния заказа
 */
public class OrderStateAdapter extends BaseAdapter {
	protected Context context = null;
	protected List<State> states = null;
    private  Drawable orderDrawable;

	public OrderStateAdapter(Context context, List<State> states) {
		super();
		this.context = context;
		this.states = states;

        // mutate() keeps the color filter on this copy, so other users of the order drawable are
        // not tinted.
        orderDrawable = context.getResources().getDrawable(R.drawable.order).mutate();
        orderDrawable.setColorFilter(0xffa9a9a9, PorterDuff.Mode.MULTIPLY);
	}

    public int getCount() {
        return states.size();
    }

    public State getItem(int position) {
        return states.get(position);
    }

    public long getItemId(int position) {
        // Ids are positions, so they are not stable if the list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        State item = getItem(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_state_order, parent, false);

        ((ImageView)view.findViewById(R.id.ItemServiceOrder_Image)).setImageDrawable(orderDrawable);
		((TextView) view.findViewById(R.id.ItemServiceOrder_Title)).setText(item.name);
		((TextView) view.findViewById(R.id.ItemServiceOrder_Date)).setText(UIUtils.formatRegularDateTime(item.date));

        return view;
    }
}
