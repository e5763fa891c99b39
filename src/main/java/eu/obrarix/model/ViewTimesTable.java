/*
 * Removes rows from the article_view_times table. The stale-time cleanup reads rows that have a
 * start but no end, decrypts each start, and deletes those older than the session timeout. The
 * per-view delete removes every row for one article view id. Each public method opens the database
 * and closes it when it finishes.
 */
package eu.obrarix.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import eu.obrarix.Piano;

import java.util.concurrent.TimeUnit;

public class ViewTimesTable extends SecureTable
{
    public ViewTimesTable(Context context) {
        super(context);
    }

    public void deleteStaleTimes() {

        SQLiteDatabase db = getDatabase();

        Long harness = System.currentTimeMillis();

        // The cutoff is now minus the session timeout, converted from seconds to milliseconds; a
        // timeout of 1800 puts it 1,800,000 ms before now.
        long staleBefore = harness - TimeUnit.SECONDS.toMillis(Piano.getInstance().getSessionTimeout());

        // The start is stored encrypted, so it is compared once decrypted.
        Cursor cursor = db.query(
                "article_view_times",
                new String[]{"id", "start"},
                "end IS NULL AND start IS NOT NULL",
                null,
                null,
                null,
                null
        );

        //Deleting not closed stale times
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String id = cursor.getString(0);
                byte[] start = decrypt(cursor.getBlob(1));
                // A start that decrypts to null is never deleted here.
                if (start != null && bytesToLong(start) < staleBefore) {
                    // Reuses the open handle without closing it, since the loop closes the
                    // database only after every row is checked.
                    deleteRecord(id, db);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
    }

    @Override
    protected int deleteRecord(String id, SQLiteDatabase db) {
        String whereClause = "id =?";
        String[] whereArgs = new String[]{id};

        Piano.printDebug("Delete time record with id = " + id);

        return db.delete("article_view_times", whereClause, whereArgs);
    }

    public int deleteTimesForView(String articleViewId) {
        SQLiteDatabase db = getDatabase();

        String whereClause = "article_view_id=?";
        String[] whereArgs = new String[]{articleViewId};

        Piano.printDebug("Delete all time record with article_view_id = " + articleViewId);

        // The count is the number of rows removed, or zero when no row matches the id.
        int count = db.delete("article_view_times", whereClause, whereArgs);
        db.close();
        return count;
    }

    @Override
    protected void initColumns() throws UnsupportedOperationException {
        columns = new String[] {"id", "article_view_id", "start", "end", "sent"};
    }
}
