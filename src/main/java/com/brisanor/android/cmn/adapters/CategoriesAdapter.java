/*
 * Lists the parsed sections as centred text rows in a RecyclerView. Each row is a plain TextView
 * made in code, and getItem returns the element at a given position.
 */
package com.brisanor.android.cmn.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisanor.android.cmn.models.publication.PageSection;
import com.brisanor.android.cmn.parsers.ParsedElement;

import java.util.ArrayList;

/**
 * The publication's sections, by title.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.CategoryHolder> {

    private final ArrayList<ParsedElement> sections;

    public CategoriesAdapter(ArrayList<ParsedElement> sections) {
        this.sections = sections;
    }

    public ParsedElement getItem(int position) {
        return sections.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return sections == null ? 0 : sections.size();
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // Converts 12 dp to pixels, truncating: at density 2.625 that is 31.5, so 31 px.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        // Elements that aren't a PageSection get null text, which also clears any title left from
        // the row's previous use.
        ParsedElement section = sections.get(position);
        ((TextView) holder.itemView).setText(section instanceof PageSection ? ((PageSection) section).title : null);
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        CategoryHolder(TextView view) {
            super(view);
        }
    }
}
