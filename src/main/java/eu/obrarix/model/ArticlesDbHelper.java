/*
 * Creates the shared SQLite file at version 1 with two tables. article_views holds one row per
 * view with its creation time and pageview key. article_view_times holds encrypted start and end
 * blobs and a sent flag, linked to a view through article_view_id.
 */
package eu.obrarix.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ArticlesDbHelper extends SQLiteOpenHelper
{
    public ArticlesDbHelper(Context context) {
        super(context, "pianoarticlesviews.sqlite", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE article_views(id INTEGER primary key autoincrement, article_id VARCHAR, " +
                "service_id VARCHAR, created INTEGER, pageview_key VARCHAR);");

        db.execSQL("CREATE TABLE article_view_times(id INTEGER primary key autoincrement, " +
                "article_view_id INTEGER, start BLOB, end BLOB, sent INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
