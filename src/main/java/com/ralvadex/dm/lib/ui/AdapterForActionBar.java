/*
 * Supplies an array of strings to an action bar spinner, rendering each one through one of two
 * layouts that share the same label id. getView builds the collapsed title row and getDropDownView
 * builds each row of the open list, and both inflate a fresh view on every call.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;

public class AdapterForActionBar extends BaseAdapter implements SpinnerAdapter {

	String[] strings;
	Context context;

	public AdapterForActionBar(Context context, String[] strings) {
		this.context = context;
		this.strings = strings;
	}

	public int getCount() {
		return strings.length;
	}

	public Object getItem(int position) {
		return strings[position];
	}

	/**
	 * Every item reports id 0, so ids cannot tell items apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getDropDownView (int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attachToRoot false lets the spinner add the row itself while the parent's
		// layout params still apply.
		View lineView = inflater.inflate(R.layout.item_ab_spinner, parent, false);
		TextView label = (TextView) lineView.findViewById(R.id.ActionBar_Item_Text);
		label.setText(strings[position]);
		return lineView;
	}

	public View getView (int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View lineView = inflater.inflate(R.layout.item_ab_spinner_title, parent, false);
		TextView label = (TextView) lineView.findViewById(R.id.ActionBar_Item_Text);
		label.setText(strings[position]);
		return lineView;
	}
}
