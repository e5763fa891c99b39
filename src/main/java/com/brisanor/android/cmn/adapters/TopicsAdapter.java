/*
 * Shows a list of parsed publication elements as plain text rows, one per entry, labelled with the
 * title of each PageItem. getView reuses a recycled TextView when one is passed in, or builds a
 * new one, and then gives it padding scaled to the screen density.
 */
package com.brisanor.android.cmn.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisanor.android.cmn.ReaderActivity;
import com.brisanor.android.cmn.models.publication.PageItem;
import com.brisanor.android.cmn.parsers.ParsedElement;

import java.util.ArrayList;

/**
 * The publication's topics (PageItem entries), by title.
 */
public class TopicsAdapter extends BaseAdapter {

    private final ReaderActivity activity;
    private final ArrayList<ParsedElement> entries;

    public TopicsAdapter(ReaderActivity activity, ArrayList<ParsedElement> entries) {
        this.activity = activity;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return entries == null ? 0 : entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        // 12 dp converted to pixels; for example, at density 2.0 each side gets 24 px.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        ParsedElement entry = entries.get(position);
        // Entries that are not a PageItem get null text, which also clears a title left on a
        // recycled view.
        view.setText(entry instanceof PageItem ? ((PageItem) entry).name : null);
        return view;
    }
}
