/*
 * Works on article_views together with its timing rows in article_view_times. getUnsentViews joins
 * the two tables, sums each view's decrypted durations into one JSON entry, and records which
 * timing rows were included. flushSentIds later marks exactly those rows sent, so it must run only
 * after that same batch has been uploaded. deleteSentViews removes views older than the session
 * timeout whose timing rows are all sent, along with those rows.
 */
package eu.obrarix.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import eu.obrarix.Piano;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleViewsTable extends SecureTable
{
    /**
     * Ids of the timing rows counted by the last getUnsentViews call, or null when nothing is
     * pending. calculateDuration appends to this list, so getUnsentViews must create it first.
     */
    protected ArrayList<String> sentIds;

    public ArticleViewsTable(Context context) {
        super(context);
    }

    @Override
    protected int deleteRecord(String id, SQLiteDatabase db) {
        String whereClause = "id =?";
        String[] whereArgs = new String[]{id};

        Piano.printDebug("Delete view record with id = " + id);

        return db.delete("article_views", whereClause, whereArgs);
    }

    public void deleteSentViews(ViewTimesTable times) {

        // The cutoff is in milliseconds but truncated to whole seconds. At now = 1,000,000,500 ms
        // this gives 1,000,000 s minus 14400 s, which is 985,600,000 ms.
        Long harness = TimeUnit.SECONDS.toMillis(
                TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
                        - Piano.getInstance().getSessionTimeout()
        );

        String where = "P.created <?";
        String[] parameters = new String[]{Long.valueOf(harness).toString()};

        String tableTime = "article_view_times";
        String table = "article_views";
        // COUNT(PT.sent) counts the non-null flags and SUM adds them, so with flags of 0 or 1 the
        // two match only when every timing row is sent. Rows with flags 1, 1, 0 give sum 2 and
        // count 3, so that view is kept.
        String query = "SELECT P.id, SUM (PT.sent) AS sent" +
                ", COUNT (PT.sent) AS count FROM " + table + " as P " +
                "LEFT JOIN " + tableTime + " as PT on P.id = PT.article_view_id" +
                " WHERE " + where +" GROUP BY P.id";

        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.rawQuery(query, parameters);

        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            ArrayList<String> ids = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                long sum = cursor.getLong(1);
                long count = cursor.getLong(2);
                String id = cursor.getString(0);
                // Every time record of this view has been sent
                if (sum == count) {
                    ids.add(id);
                    times.deleteTimesForView(id);
                }
                cursor.moveToNext();
            }
            // Views are deleted only after the cursor pass, so the result set does not change
            // while it is read; their timing rows were already removed inside the loop.
            for (String id: ids) {
                deleteRecord(id, db);
            }
            ids.clear();
        }
        cursor.close();
        db.close();
    }

    public JSONArray getUnsentViews() {

        String tableTime = "article_view_times";
        String table = "article_views";
        JSONArray result = null;

        String where = "PT.end !=? AND PT.start !=? AND sent =?";
        String[] parameters = new String[] {"NULL", "NULL", "0"};

        String query =
                "SELECT P.id, P.pageview_key FROM " + table + " as P " +
                        "LEFT JOIN " + tableTime + " as PT on P.id = PT.article_view_id" +
                        " WHERE " + where + " GROUP BY P.id";

        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.rawQuery(query, parameters);

        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
            // Reset for each batch; the ids gathered here are the ones flushSentIds will mark.
            sentIds = new ArrayList<>();
            result = new JSONArray();
            while (!cursor.isAfterLast()) {
                // Total duration of all decryptable timing rows for this view; the call also
                // appends those rows' ids to sentIds.
                int durationMs = calculateDuration(cursor.getString(0));

                JSONObject object = new JSONObject();
                try {
                    // Sent as whole seconds, truncated, so 95,999 ms becomes 95; "p" carries the
                    // view's pageview key.
                    object.put("t", TimeUnit.MILLISECONDS.toSeconds(durationMs));
                    object.put("p", cursor.getString(1));
                } catch (JSONException e) {
                }

                result.put(object);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();

        // Returns null when no rows match, which sendAnalytics treats as nothing to send.
        return result;
    }

    /**
     * Sets sent to 1 for each collected timing row by id, then drops the list so a repeated
     * success callback does nothing.
     */
    public void flushSentIds() {
        if (sentIds == null || sentIds.isEmpty()) {
            return;
        }
        Piano.logDebug("Article views table", "Sent analytics count " + sentIds.size());

        SQLiteDatabase db = getDatabase();
        for (String id: sentIds) {
            markTimeSent(id, db);
        }
        db.close();

        sentIds.clear();
        sentIds = null;
    }

    /**
     * Rows whose start or end fails to decrypt are skipped and left out of sentIds, so they stay
     * unsent. Each duration is end minus start in milliseconds: start 1,000 and end 6,500 add
     * 5,500.
     */
    protected int calculateDuration(String articleViewId) {

        String tableTime = "article_view_times";
        int result = 0;

        String whereClause = "article_view_id =?";
        String[] whereArgs = new String[]{articleViewId};
        // One string holding three names; the query lists them in this order, which fixes the
        // indices 0, 1 and 2 read below.
        String[] columns = new String[]{"start, end, id"};

        SQLiteDatabase db = getDatabase();

        Cursor cursor = db.query(
                tableTime,
                columns,
                whereClause,
                whereArgs,
                null,
                null,
                null
        );

        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
            while (!cursor.isAfterLast()) {
                byte[] startBytes = decrypt(cursor.getBlob(0));
                byte[] endBytes = decrypt(cursor.getBlob(1));
                if (startBytes == null || endBytes == null) {
                    cursor.moveToNext();
                    continue;
                }
                long start = bytesToLong(startBytes);
                long end = bytesToLong(endBytes);
                long roz = end - start;
                Piano.printDebug("Calculate duration for id = " + cursor.getString(2) +
                    " start = " + TimeUnit.MILLISECONDS.toSeconds(start) +
                    " end = " + TimeUnit.MILLISECONDS.toSeconds(end) +
                    " roz = " + TimeUnit.MILLISECONDS.toSeconds(roz)
                );
                result += roz;
                sentIds.add(cursor.getString(2));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return result;
    }

    protected void markTimeSent(String id, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("sent", "1");

        String[] whereArgs = new String[]{id};

        // columns[0] is "id" from initColumns, so this matches the timing row's own id.
        db.update("article_view_times", values, columns[0] + "=?", whereArgs);
    }

    @Override
    protected void initColumns() throws UnsupportedOperationException {
        columns = new String[] {"id", "article_id", "service_id", "pageview_key", "created"};
    }
}
