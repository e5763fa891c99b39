/*
 * Runs full-text searches against an SQLite database named text.db under a configurable data
 * directory, using LoaderManager loaders so queries run off the main thread. init opens the
 * database, creates the results adapter and starts the highlight loader; search and runQuery store
 * the query and callback and restart a loader, which captures the query when it is created. The
 * highlight loader translates accents in the search text, runs the SQL and, for match searches,
 * turns each matching block into one row per snippet holding the offset and length of the hit.
 * close destroys the loaders, closes the database and clears state, so init has to run again
 * before further searches.
 */
package com.brisanor.android.cmn.managers;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.CursorAdapter;

import com.brisanor.android.cmn.util.JsonAssets;
import com.brisanor.android.cmn.util.SearchQueries;
import com.brisanor.android.cmn.adapters.SearchResultsAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchManager implements LoaderManager.LoaderCallbacks {

    private static final String TAG = "c";

    private static final int CURSOR_LOADER_ID = 1;
    private static final int SEARCH_LOADER_ID = 2;

    private static SearchManager instance;
    /**
     * Guards the lazy creation of the shared instance in getInstance.
     */
    private static Object lock = new Object();

    private Context context;
    private LoaderManager loaderManager;
    /**
     * Read by the loader factories at the moment a loader is created, so a new query takes effect
     * only after a restart.
     */
    private SearchQueries.SearchQuery query;
    private LoadCallback callback;

    private SQLiteDatabase database;
    private String dataDir;
    private String searchText;
    /**
     * Loaded from accent-map.json on the first highlight load; the accessors are synchronized
     * because loaders read and write it on a background thread.
     */
    private JSONObject accentMap;
    /**
     * Only stored and returned here; close resets it to 0.
     */
    private int searchMode;

    private CursorAdapter adapter;

    public CursorAdapter getAdapter() {
        return adapter;
    }

    public String getDataDir() {
        return dataDir;
    }

    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    private String getDatabasePath() {
        // dataDir is joined directly to the file name, so it must end with a separator:
        // "/data/books/" gives "/data/books/text.db".
        if (dataDir != null && dataDir.length() > 0)
            return dataDir + "text.db";

        return "";
    }

    public synchronized String getSearchText() {
        return searchText;
    }

    private synchronized void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setSearchMode(int searchMode) {
        this.searchMode = searchMode;
    }

    public int getSearchMode() {
        return searchMode;
    }

    public synchronized JSONObject getAccentMap() {
        return accentMap;
    }

    private synchronized void setAccentMap(JSONObject accentMap) {
        this.accentMap = accentMap;
    }

    public interface LoadCallback {
        void onLoadFinished(Cursor c);
    }

    public static SearchManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new SearchManager();
            }
        }

        return instance;
    }

    public boolean databaseExists() {
        File f = new File(getDatabasePath());
        return f.exists();
    }

    /**
     * When the database file is missing, this returns before the database and adapter are created,
     * leaving adapter null.
     */
    public void init(Context context, LoaderManager loaderManager) {
        this.context = context;
        this.loaderManager = loaderManager;

        if (!databaseExists())
            return;

        database = openDatabase(getDatabasePath());
        adapter = createAdapter(this.context);

        this.loaderManager.initLoader(CURSOR_LOADER_ID, null, this);
    }

    public void close() {
        if (loaderManager != null) {
            loaderManager.destroyLoader(CURSOR_LOADER_ID);
            loaderManager.destroyLoader(SEARCH_LOADER_ID);
            loaderManager = null;
        }
        if (database != null) {
            database.close();
            database = null;
        }
        query = null;
        searchMode = 0;
        searchText = null;
        callback = null;
        adapter = null;
    }

    /**
     * The query and callback are replaced for every call, so only the latest caller receives
     * results.
     */
    public void runQuery(SearchQueries.SearchQuery query, LoadCallback callback) {
        this.query = query;
        this.callback = callback;

        switch (query.type) {
            case BLOCKS_LIKE_SEARCH:
            case BLOCKS_MATCH_SEARCH:
            case BLOCKS_MATCH_SEARCH_WITH_SNIPPET:
                // Block searches use the highlight loader, whose results also feed the adapter.
                restartLoader(CURSOR_LOADER_ID);
                break;
            default:
                // initLoader registers the search loader if it is absent; the restart then
                // rebuilds it so it captures the query just stored.
                loaderManager.initLoader(SEARCH_LOADER_ID, null, this);
                restartLoader(SEARCH_LOADER_ID);
                break;
        }
    }

    public void search(String searchText, LoadCallback callback) {
        setSearchText(searchText);
        // Search text is stored before the query is built, because the highlight loader reads and
        // rewrites it from shared state.
        runQuery(SearchQueries.build(SearchQueries.QueryType.BLOCKS_MATCH_SEARCH, getSearchText()), callback);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        switch (id) {
            case CURSOR_LOADER_ID:
                return createHighlightLoader();
            case SEARCH_LOADER_ID:
                return createSearchLoader();
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // A null or non-cursor result, including the highlight loader's short-text case, still
        // reaches the callback as null so the caller can clear its results.
        Cursor c = data != null && data instanceof Cursor ? (Cursor) data : null;

        if (c == null) {
            if (callback != null)
                callback.onLoadFinished(null);
            return;
        }

        switch (loader.getId()) {
            case CURSOR_LOADER_ID:
                if (adapter != null)
                    adapter.swapCursor(c);
                if (callback != null)
                    callback.onLoadFinished(c);
                break;
            case SEARCH_LOADER_ID:
                if (callback != null) {
                    callback.onLoadFinished(c);
                    // The search loader delivers a single result and is then destroyed, while the
                    // highlight loader stays alive to keep backing the adapter.
                    destroyLoader(SEARCH_LOADER_ID);
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (loader.getId() == CURSOR_LOADER_ID) {
            // The adapter drops its cursor when the highlight loader resets, so it never reads a
            // cursor that the loader has closed.
            if (adapter != null)
                adapter.swapCursor(null);
        }
    }

    protected SQLiteDatabase openDatabase(String path) {
        // Creates the file if it is absent; the corruption handler only logs the problem.
        return SQLiteDatabase.openOrCreateDatabase(path, null, new DatabaseErrorHandler() {
            @Override
            public void onCorruption(SQLiteDatabase database) {
                Log.e(TAG, "Search database corruption.");
            }
        });
    }

    protected CursorAdapter createAdapter(Context context) {
        return new SearchResultsAdapter(context, null);
    }

    /**
     * Without an accent map, it returns the argument lowercased. With one, it works on the current
     * search text: each character found as a key is replaced everywhere by the first character of
     * its mapped value, so a map {"é":"e"} turns "café" into "cafe".
     */
    private synchronized String translateAccents(String targetLocaleString) {
        String sb_local_lc = targetLocaleString.toLowerCase();
        if (getAccentMap() != null) {
            sb_local_lc = getSearchText();

            for (int i = 0; i < sb_local_lc.length(); i++) {
                char charAt = sb_local_lc.charAt(i);
                String charString = String.valueOf(charAt);
                if (getAccentMap().length() > 0 && getAccentMap().has(charString)) {
                    String stringChar = null;

                    try {
                        stringChar = getAccentMap().getString(charString);
                    } catch (JSONException e) {
                    }

                    if (stringChar != null && stringChar.length() > 0) {
                        char newCharAt = stringChar.toCharArray()[0];
                        sb_local_lc = sb_local_lc.replace(charAt, newCharAt);
                    }
                }
            }
        }
        return sb_local_lc;
    }

    private CursorLoader createSearchLoader() {
        // Captured once, so a running loader keeps its query even if runQuery stores a new one.
        final SearchQueries.SearchQuery query = this.query;

        return new CursorLoader(context) {
            @Override
            public Cursor loadInBackground() {
                if (query == null)
                    return null;

                return database.rawQuery(query.sql, query.args);
            }
        };
    }

    private CursorLoader createHighlightLoader() {
        final SearchQueries.SearchQuery query = this.query;
        final Uri uri = Uri.parse("content://text_search");

        return new CursorLoader(context, uri, null, null, null, null) {

            private final Loader.ForceLoadContentObserver observer = new Loader.ForceLoadContentObserver();

            @Override
            public Cursor loadInBackground() {
                if (query == null)
                    return null;

                // Characters escaped with a backslash before the search text is used inside the
                // snippet pattern.
                final String stopChars[] = { ".", "^", "$", "*", "+", "?", "(", ")", "[", "{", "|", "^", "]", ";" };

                if (getAccentMap() == null) {
                    setAccentMap(JsonAssets.read(getContext(), "accent-map.json"));
                }
                // The translated text is written back, so buildSnippets and the query arguments
                // both use the accent-free form.
                setSearchText(translateAccents(getSearchText()));

                // Searches shorter than three characters return no cursor at all.
                if (getSearchText().length() < 3)
                    return null;

                // Escape regex metacharacters so the search text can be used in a pattern
                String regexpEscaped = getSearchText();
                for (String stopChar : stopChars) {
                    regexpEscaped = regexpEscaped.replace(stopChar, "\\" + stopChar);
                }

                // The query's arguments are rebuilt from the translated text and overwrite any set
                // when the query was built.
                query.args = SearchQueries.toArgs(getSearchText());
                Cursor cursor = database.rawQuery(query.sql, query.args);
                if (cursor != null) {
                    if (query.type == SearchQueries.QueryType.BLOCKS_MATCH_SEARCH) {
                        // No matching block gives null rather than an empty cursor.
                        if (!cursor.moveToFirst())
                            return null;

                        String[] columnNames = {
                                "_id",
                                "page",
                                "text",
                                "snippet_text",
                                "snippet_find_offset",
                                "snippet_find_length"
                        };

                        MatrixCursor highlightedCursor = new MatrixCursor(columnNames);

                        do {
                            // Each source block adds one row per snippet, so a block whose
                            // text_no_accent has no match adds no rows.
                            int id = cursor.getInt(cursor.getColumnIndex("_id"));
                            int page = cursor.getInt(cursor.getColumnIndexOrThrow("page"));
                            String text = cursor.getString(cursor.getColumnIndexOrThrow("text"));
                            List<Bundle> snippets = buildSnippets(cursor, text, regexpEscaped);

                            for (Bundle snippet : snippets) {
                                String str = snippet.getString("snippet_text");
                                int offset = snippet.getInt("snippet_find_offset");
                                int length = snippet.getInt("snippet_find_length");

                                Object o[] = new Object[]{
                                        id,
                                        page,
                                        text,
                                        str,
                                        offset,
                                        length
                                };
                                highlightedCursor.addRow(o);
                            }
                        } while (cursor.moveToNext());

                        // The SQL cursor is closed after copying, and the in-memory MatrixCursor
                        // is returned in its place.
                        cursor.close();
                        cursor = highlightedCursor;
                    } else {
                        // getCount makes the query execute here on the loader thread instead of
                        // when the cursor is first read; the observer makes content changes force
                        // a reload.
                        cursor.getCount();
                        cursor.registerContentObserver(observer);
                    }
                }

                cursor.setNotificationUri(context.getContentResolver(), getUri());
                return cursor;
            }
        };
    }

    /**
     * Matches run on the accent-free column, but snippet text is cut from the original text, so
     * positions assume both strings have the same length. Example: a hit at index 50 with a
     * 4-character search and 60-character text gives a window from 30 to min(74, 60) = 60, and an
     * offset of 50 - 30 + 3 = 23 inside the "..."-wrapped snippet.
     */
    private List<Bundle> buildSnippets(Cursor cursor, String text, String regexpEscaped) {
        String oldAccentText = cursor.getString(cursor.getColumnIndex("text_no_accent"));
        String searchTextVar = getSearchText();
        // A hit must begin at the start of the text or after whitespace, at a word boundary
        // followed by a word character, so matches inside words are skipped.
        String str2 = "(?<![^\\s])\\b(?=\\w)" + regexpEscaped;
        int searchLen = searchTextVar.length();

        Pattern pattern = Pattern.compile(str2, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(oldAccentText);

        List<Bundle> result = new ArrayList<Bundle>(matcher.groupCount());
        while (matcher.find()) {
            int index = matcher.start();
            int desiredMaxLength = 20;
            int startIndex = Math.max(index - desiredMaxLength, 0);
            // Up to 20 characters of context on each side, clamped to the text bounds.
            int endIndex = Math.min(index + searchLen + desiredMaxLength, text.length());
            String prefix = "...";
            String handler = prefix + text.substring(startIndex, endIndex) + prefix;

            Bundle snippet = new Bundle();
            snippet.putString("snippet_text", handler);
            // The offset counts the leading "..." so it points at the hit inside snippet_text.
            snippet.putInt("snippet_find_offset", index - startIndex + prefix.length());
            snippet.putInt("snippet_find_length", searchLen);

            result.add(snippet);
        }
        return result;
    }

    private void restartLoader(int id) {
        // Without a LoaderManager, meaning before init or after close, restarting does nothing.
        if (loaderManager != null)
            loaderManager.restartLoader(id, null, this);
    }

    private void destroyLoader(int id) {
        if (loaderManager != null)
            loaderManager.destroyLoader(id);
    }
}
