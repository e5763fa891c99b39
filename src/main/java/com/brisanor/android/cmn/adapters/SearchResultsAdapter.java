/*
 * Shows the rows of a search-result Cursor as TextViews made in code. bindView reads the page
 * number and, if the cursor has a snippet_text column, the snippet with the match's offset and
 * length; otherwise it reads the plain text. It then stores a PageAdapter record as the view's
 * tag.
 */
package com.brisanor.android.cmn.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.brisanor.android.cmn.managers.SearchManager;
import com.brisanor.android.cmn.models.publication.PageItem;

/**
 * The rows of a text search: each shows its snippet with the match in bold, and carries the page
 * it was found on as its tag.
 */
public class SearchResultsAdapter extends CursorAdapter {

    /**
     * A search result: the page (item.pageIndex, with the snippet as its description) in the
     * publication that dataDir holds.
     */
    public static class PageAdapter {
        public final PageItem item;
        /**
         * Read from SearchManager each time a row is bound.
         */
        private final String dataDir;

        public PageAdapter(PageItem item, String dataDir) {
            this.item = item;
            this.dataDir = dataDir;
        }

        public String getDataDir() {
            return dataDir;
        }
    }

    public SearchResultsAdapter(Context context, Cursor cursor) {
        // Flags 0 registers no content observer, so changes to the data show only when a new
        // cursor is supplied.
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        TextView view = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int page = cursor.getInt(cursor.getColumnIndexOrThrow("page"));
        int snippetColumn = cursor.getColumnIndex("snippet_text");
        // getColumnIndex gives -1 when snippet_text is absent, which selects the text column
        // instead; getColumnIndexOrThrow fails only if that column is missing too.
        String text = cursor.getString(snippetColumn >= 0 ? snippetColumn : cursor.getColumnIndexOrThrow("text"));
        SpannableString snippet = new SpannableString(text);
        if (snippetColumn >= 0) {
            int offset = cursor.getInt(cursor.getColumnIndexOrThrow("snippet_find_offset"));
            int length = cursor.getInt(cursor.getColumnIndexOrThrow("snippet_find_length"));
            // The bold span is added only when it fits inside the text. For "the quick fox",
            // offset 4 with length 5 bolds "quick"; offset 10 with length 5 would end past 13 and
            // is skipped.
            if (offset >= 0 && offset + length <= text.length()) {
                snippet.setSpan(new StyleSpan(Typeface.BOLD), offset, offset + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        ((TextView) view).setText(snippet);
        view.setTag(new PageAdapter(new PageItem(page, null, text, null), SearchManager.getInstance().getDataDir()));
    }
}
