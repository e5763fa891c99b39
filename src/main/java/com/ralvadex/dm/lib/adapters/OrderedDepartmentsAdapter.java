/*
 * Lists departments by name in a plain text row. getView inflates the row layout only when no
 * recycled view is given, and otherwise rewrites the text of the reused row, so each bind must set
 * the text.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.OrderedDepartment;

import java.util.List;

public class OrderedDepartmentsAdapter extends BaseAdapter {
	protected Context context = null;
	protected List<OrderedDepartment> departments = null;

	public OrderedDepartmentsAdapter(Context context, List<OrderedDepartment> departments) {
		super();
		this.context = context;
		this.departments = departments;
	}

    public int getCount() {
        return departments.size();
    }

    public OrderedDepartment getItem(int position) {
        return departments.get(position);
    }

    public long getItemId(int position) {
        // Ids are just positions, not department ids.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
		OrderedDepartment item = getItem(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.text_list_item, parent, false);
		}

		((TextView)(convertView.findViewById(R.id.text_view))).setText(item.name);

        return convertView;
    }
}
