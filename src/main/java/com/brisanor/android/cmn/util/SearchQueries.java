/*
 * Builds parameterised SQL for searching text blocks and pairs it with its argument array in a
 * SearchQuery.
 */
package com.brisanor.android.cmn.util;

/**
 * The SQL that SearchManager runs against a publication's text.db (table blocks: _id, page, text,
 * text_no_accent).
 */
public class SearchQueries {

    public enum QueryType {
        BLOCKS_LIKE_SEARCH, BLOCKS_MATCH_SEARCH, BLOCKS_MATCH_SEARCH_WITH_SNIPPET
    }

    public static class SearchQuery {
        public QueryType type;
        public String sql;
        public String[] args;

        public SearchQuery(QueryType type, String sql, String[] args) {
            this.type = type;
            this.sql = sql;
            this.args = args;
        }
    }

    /**
     * Every query takes the search text as its one parameter, matched against the text without
     * accents.
     */
    public static SearchQuery build(QueryType type, String text) {
        // Rows are ordered by page and then by block id, so hits read in document order.
        String sql = "SELECT _id, page, text, text_no_accent FROM blocks WHERE text_no_accent LIKE ? ORDER BY page, _id";
        return new SearchQuery(type, sql, toArgs(text));
    }

    public static String[] toArgs(String text) {
        // Wraps the text in % wildcards for a substring match, so "sea" becomes "%sea%"; a null
        // text is treated as empty.
        return new String[] { "%" + (text == null ? "" : text) + "%" };
    }
}
