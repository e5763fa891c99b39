/*
 * migrate first creates any missing tables. Then, for each DAO that DaoMaster registers, it reads
 * the table's current column names from an empty query and adds every property column that is not
 * among them, typed from the property's Java type.
 */
package com.brisanor.android.lcmn.models.database.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brisanor.android.cmn.managers.ApplicationManager;
import com.brisanor.android.lcmn.models.database.DaoMaster;
import com.brisanor.android.lcmn.models.database.upgrade.DatabaseMigration;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Moves a library database of schema 1 up one step. No older schema is described anywhere, so the
 * step brings the database to what the current DAOs read and write: the tables it lacks are
 * created, and each column of a DAO's Properties that its existing table lacks is added, keeping
 * the rows; as the kept rows have no values in those columns, the next sync is a full one.
 * DatabaseMigrationHelper2 takes the same step from schema 2.
 */
public class DatabaseMigrationHelper1 extends DatabaseMigration {
    @Override
    public void migrate(SQLiteDatabase database) {
        // true makes each create use IF NOT EXISTS, so existing tables keep their rows.
        DaoMaster.createAllTables(database, true);
        for (DaoConfig config : new RegisteredDaos(database).configs()) {
            // LIMIT 0 returns no rows but still reports the table's column names.
            Cursor cursor = database.rawQuery("SELECT * FROM \"" + config.tablename + "\" LIMIT 0", null);
            List<String> columns = Arrays.asList(cursor.getColumnNames());
            cursor.close();
            for (Property property : config.properties) {
                // Names are compared exactly, so case counts. The SQL type follows the Java type:
                // String to TEXT, byte[] to BLOB, Float or Double to REAL, and any other type,
                // e.g. Long or Boolean, to INTEGER.
                if (!columns.contains(property.columnName)) {
                    // A primitive property is NOT NULL in its table, so the kept rows get 0.
                    database.execSQL("ALTER TABLE \"" + config.tablename + "\" ADD COLUMN \"" + property.columnName + "\" "
                            + (property.type == String.class ? "TEXT" : property.type == byte[].class ? "BLOB"
                            : property.type == Float.class || property.type == Double.class ? "REAL" : "INTEGER")
                            + (property.type.isPrimitive() ? " NOT NULL DEFAULT 0" : ""));
                    // Set for each added column; one is enough to make the next sync a full one.
                    ApplicationManager.getInstance().setForceFullResync(true);
                }
            }
        }
    }

    /** The DAOs that DaoMaster registers, each with its table name and Properties. */
    private static class RegisteredDaos extends DaoMaster {
        /**
         * Building a DaoMaster registers each DAO's config in daoConfigMap, and this subclass only
         * exposes that map.
         */
        RegisteredDaos(SQLiteDatabase db) {
            super(db);
        }

        Collection<DaoConfig> configs() {
            return daoConfigMap.values();
        }
    }
}
