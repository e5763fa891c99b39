/*
 * Maps BillingTransaction to the TRANSACTION_ENTRY table for greenDAO. Column positions are fixed
 * by Properties: ordinal n is the nth column in createTable, offset + n when reading a cursor, and
 * bind index n + 1 when writing. Adding or reordering a column therefore means changing all of
 * these together. The date is kept as epoch milliseconds in an INTEGER column, and null fields
 * become SQL NULL in both directions.
 */
package com.brisanor.android.billing.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO of the TRANSACTION_ENTRY table.
 */
public class BillingTransactionDao extends AbstractDao<BillingTransaction, Long> {
    public static final String TABLENAME = "TRANSACTION_ENTRY";

    public static class Properties {
        /**
         * Only id is marked as the primary key, and it maps to the _id column.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property transactionIdentifier = new Property(1, String.class, "transactionIdentifier", false, "TRANSACTION_IDENTIFIER");
        public final static Property productIdentifier = new Property(2, String.class, "productIdentifier", false, "PRODUCT_IDENTIFIER");
        public final static Property transactionDate = new Property(3, Date.class, "transactionDate", false, "TRANSACTION_DATE");
        public final static Property transactionReceipt = new Property(4, String.class, "transactionReceipt", false, "TRANSACTION_RECEIPT");
        public final static Property transactionSignature = new Property(5, String.class, "transactionSignature", false, "TRANSACTION_SIGNATURE");
    }

    public BillingTransactionDao(DaoConfig config, BillingDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true, creating a table that already exists does nothing instead of raising an
        // SQLite error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSACTION_ENTRY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"TRANSACTION_IDENTIFIER\" TEXT," +
                "\"PRODUCT_IDENTIFIER\" TEXT," +
                "\"TRANSACTION_DATE\" INTEGER," +
                "\"TRANSACTION_RECEIPT\" TEXT," +
                "\"TRANSACTION_SIGNATURE\" TEXT);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BillingTransaction entity) {
        // The statement is reused across rows, so old bindings are cleared first. A null field is
        // then left unbound, which SQLite stores as NULL, and a null id lets AUTOINCREMENT choose
        // the key.
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        bindString(stmt, 2, entity.getTransactionIdentifier());
        bindString(stmt, 3, entity.getProductIdentifier());
        if (entity.getTransactionDate() != null) {
            // Stored as Date.getTime(), milliseconds since the epoch; readEntity turns it back
            // into a Date with new Date(long).
            stmt.bindLong(4, entity.getTransactionDate().getTime());
        }
        bindString(stmt, 5, entity.getTransactionReceipt());
        bindString(stmt, 6, entity.getTransactionSignature());
    }

    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset, the same column readEntity reads as id.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public BillingTransaction readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first so that NULL stays null; getLong would return 0
        // for it instead.
        return new BillingTransaction(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    public void readEntity(Cursor cursor, BillingTransaction entity, int offset) {
        // Reads a fresh entity and copies it in through populateFrom. A null date is passed on as
        // 0, so the target entity gets a Date at the epoch rather than null.
        BillingTransaction read = readEntity(cursor, offset);
        entity.setId(read.getId());
        entity.populateFrom(new com.brisanor.android.billing.util.PurchaseInfo(read.getTransactionIdentifier(), read.getProductIdentifier(),
                read.getTransactionDate() == null ? 0 : read.getTransactionDate().getTime(), read.getTransactionReceipt(), read.getTransactionSignature()));
    }

    @Override
    protected Long updateKeyAfterInsert(BillingTransaction entity, long rowId) {
        // Writes the SQLite row id back into the entity, so a later update or delete can find the
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BillingTransaction entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
