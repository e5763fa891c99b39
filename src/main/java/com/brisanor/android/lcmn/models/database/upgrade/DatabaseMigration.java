/*
 * One schema migration step; a subclass applies its changes to the SQLite database it is given.
 */
package com.brisanor.android.lcmn.models.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

public abstract class DatabaseMigration {
    public abstract void migrate(SQLiteDatabase database);
}
