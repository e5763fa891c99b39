/*
 * Keeps cached data in two SQLite tables opened through DBHelper. dm_cache holds bodies tagged
 * with a type constant and a provider id, and dm_response_cache holds bodies with a time value.
 * Public methods turn CacheItem and ResponseCacheItem objects into ContentValues, or read them
 * back from cursors, then delegate to protected insert, replace, update and delete helpers. Those
 * helpers open the writable database on each call. Most methods catch database errors and return
 * -1, null or an empty list instead of throwing.
 */
package com.ralvadex.dm.lib.sys;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {

	private Context context;

	private DBHelper dbh = null;

	public static final String TBL_CACHE = "dm_cache";
	public static final String TBL_RESPONSE_CACHE = "dm_response_cache";

	/**
	 * Stored in the type column of dm_cache and used by getCacheItems as the filter.
	 */
	public static final int TYPE_DEALER = 0;
	public static final int TYPE_NEWS = 1;
	public static final int TYPE_NEWS_PROVIDER = 2;
	public static final int TYPE_ROAD_ASSIST = 3;
	public static final int TYPE_DEPARTMENT = 4;
	public static final int TYPE_SERVICE = 5;
	public static final int TYPE_BRAND = 6;
	public static final int TYPE_DEALER_OFFER = 7;
	public static final int TYPE_USER_OFFER = 8;

	/**
	 * In-memory form of one dm_cache row. Because id is the primary key, writing an item whose id
	 * already exists overwrites it, updates it or is skipped, depending on the method used.
	 */
	public static class CacheItem {
		public CacheItem(String id) { this.id = id; }
		public String id;
		public String providerId;
		public int type;
		public String body;
	}

	/**
	 * time is written to an INT column and read back with getLong.
	 */
	public static class ResponseCacheItem {
		public ResponseCacheItem(String id) { this.id = id; }
		public String id;
		public long time;
		public String body;
	}

	public DatabaseManager(Context context) {
		this.context = context;
		dbh = new DBHelper(this.context);
	}

	/**
	 * Opening the database runs DBHelper's create or upgrade first, so this reports
	 * DATABASE_VERSION once the open succeeds.
	 */
	public int getDatabaseVersion() {
		return dbh.getReadableDatabase().getVersion();
	}
	
	/**
	 * Only dm_cache is emptied; clearDatabase also empties dm_response_cache.
	 */
	public void clearCacheDatabase() {
		try {
			SQLiteDatabase wdb = dbh.getWritableDatabase();
			wdb.delete(TBL_CACHE, null, null);
		} catch (SQLiteException e) {
			Log.e("codand", "SQLiteException in DatabaseManager.clearCacheDatabase()", e);
		}
	}
	
	public void clearDatabase() {
		try {
			SQLiteDatabase wdb = dbh.getWritableDatabase();
			wdb.delete(TBL_CACHE, null, null);
			wdb.delete(TBL_RESPONSE_CACHE, null, null);
		} catch (SQLiteException e) {
			Log.e("codand", "SQLiteException in DatabaseManager.clearDatabase()", e);
		}
	}
	
	/**
	 * The helper reference becomes null, so every later call on this manager fails and destroy
	 * must be the last call.
	 */
	public void destroy() {
		dbh.close();
		dbh = null;
	}

	/**
	 * Columns are looked up by name, so column order does not matter. The cursor must contain all
	 * four columns, as queries with a null column list do.
	 */
	CacheItem populateCacheItem(Cursor c) {
		CacheItem i = new CacheItem(c.getString(c.getColumnIndex("id")));
		i.providerId = c.getString(c.getColumnIndex("providerId"));
		i.type = c.getInt(c.getColumnIndex("type"));
		i.body = c.getString(c.getColumnIndex("body"));
		
		return i;
	}

	ContentValues generateCacheItem(CacheItem i) {
		ContentValues dbv = new ContentValues();
		dbv.put("id", i.id);
		dbv.put("providerId", i.providerId);
		dbv.put("type", i.type);
		dbv.put("body", i.body);
		return dbv;
	}

	/**
	 * Reads id, time and body by name, mirroring generateResponseCacheItem.
	 */
	ResponseCacheItem populateResponseCacheItem(Cursor c) {
		ResponseCacheItem i = new ResponseCacheItem(c.getString(c.getColumnIndex("id")));
		i.time = c.getLong(c.getColumnIndex("time"));
		i.body = c.getString(c.getColumnIndex("body"));

		return i;
	}

	ContentValues generateResponseCacheItem(ResponseCacheItem i) {
		ContentValues dbv = new ContentValues();
		dbv.put("id", i.id);
		dbv.put("time", i.time);
		dbv.put("body", i.body);
		return dbv;
	}
	
	/**
	 * A null provider id means no provider filter, so every item of the type is returned.
	 */
	public ArrayList<CacheItem> getCacheItems(int type) {
		return getCacheItems(null, type);
	}
	
	public ArrayList<CacheItem> getCacheItems(String providerId, int type) {
		try {
			ArrayList<CacheItem> cacheItems = new ArrayList<CacheItem>();
			SQLiteDatabase rdb = dbh.getReadableDatabase();
			
			// type is an int and is concatenated directly, while providerId goes through a bound
			// argument. For example, "p1" with type 1 gives "type=1 AND providerId=?" with
			// arguments {"p1"}.
			String whereClause = "type=" + type;
			String[] whereArgs = new String[]{};
			if (providerId != null) {
				whereClause += " AND providerId=?";
				whereArgs = new String[]{ providerId };
			}
			
			Cursor c = rdb.query(TBL_CACHE, null, whereClause, whereArgs, null, null, null);
			
			while (c.moveToNext()) {
				cacheItems.add(populateCacheItem(c));
			}
			c.close();
			
			return cacheItems;
		} catch (SQLiteException e) {
			Log.e("codand", "SQLiteException in DatabaseManager.getCacheItemsByProvider", e);
			
			return new ArrayList<CacheItem>();
		}
	}

	public CacheItem getCacheItem(String cid) {
		try {
			SQLiteDatabase rdb = dbh.getReadableDatabase();
			Cursor c = rdb.query(TBL_CACHE, null, "id=?", new String[] { cid }, null, null, null);
			
			CacheItem ci = null;
			// id is the primary key, so at most one row matches. The result is null when none
			// matches or on an error.
			while (c.moveToNext()) {
				ci = populateCacheItem(c);
			}
			c.close();
	
			return ci;
		} catch (SQLiteException e) {
			Log.e("codand", "SQLiteException in DatabaseManager.getCacheItem", e);
			return null;
		}
	}

	public ResponseCacheItem getResponseCacheItem(String cid) {
		try {
			SQLiteDatabase rdb = dbh.getReadableDatabase();
			Cursor c = rdb.query(TBL_RESPONSE_CACHE, null, "id=?", new String[]{cid}, null, null, null);
			// The inner finally closes the cursor even when building the item throws.
			try {
				ResponseCacheItem ci = null;
				while (c.moveToNext()) {
					ci = populateResponseCacheItem(c);
				}
				return ci;
			} finally {
				c.close();
			}
		} catch (SQLiteException e) {
			Log.e("codand", "SQLiteException in DatabaseManager.getResponseCacheItem", e);
			return null;
		}
	}

	/**
	 * All rows are written in one transaction. If any replace throws, setTransactionSuccessful is
	 * skipped, endTransaction rolls back every row, and false is returned. An empty list commits
	 * nothing and returns true.
	 */
	public boolean replaceCacheItems(List<CacheItem> items) {
		boolean success = true;
		
		SQLiteDatabase wdb = null;

		try {
			// Get the writeable database
			wdb = dbh.getWritableDatabase();

			wdb.beginTransaction();
			
			DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(wdb, TBL_CACHE);

			for (CacheItem i : items) {
				// InsertHelper.replace overwrites any existing row with the same id.
				ih.replace(generateCacheItem(i));
			}
			
			wdb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		} finally {
			// wdb stays null only when opening the database failed, in which case no transaction
			// was begun.
			if (wdb != null) wdb.endTransaction();
		}
		
		return success;
	}

	public long insertCacheItem(CacheItem i) {
		// With CONFLICT_IGNORE, an existing row with the same id is left unchanged.
		return insertData(TBL_CACHE, generateCacheItem(i), false, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public long insertResponseCacheItem(ResponseCacheItem i) {
		return insertData(TBL_RESPONSE_CACHE, generateResponseCacheItem(i), false, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * replaceData writes through SQLiteDatabase.replace, which swaps out any row with the same id.
	 */
	public long replaceCacheItem(CacheItem i) {
		return replaceData(TBL_CACHE, generateCacheItem(i), false, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public long replaceResponseCacheItem(ResponseCacheItem i) {
		return replaceData(TBL_RESPONSE_CACHE, generateResponseCacheItem(i), false, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * Matches by id and returns the number of rows changed: 0 when the id is absent, -1 on an
	 * exception.
	 */
	public long updateCacheItem(CacheItem i) {
		return updateData(TBL_CACHE, generateCacheItem(i), "id=?", new String[]{ i.id });
	}

	public long updateResponseCacheItem(ResponseCacheItem i) {
		return updateData(TBL_RESPONSE_CACHE, generateResponseCacheItem(i), "id=?", new String[]{ i.id });
	}

	public long delete(CacheItem ci) {
		return delete(TBL_CACHE, "id=?", new String[]{ ci.id });
	}

	public long delete(ResponseCacheItem rci) {
		return delete(TBL_RESPONSE_CACHE, "id=?", new String[]{ rci.id });
	}

	/**
	 * Returns the number of deleted rows, or -1 on a SQLiteException; other exception types
	 * propagate to the caller.
	 */
	protected long delete(String table, String whereClause, String[] whereArgs) {
		try {
			SQLiteDatabase wdb = dbh.getWritableDatabase();
			return wdb.delete(table, whereClause, whereArgs);
		} catch (SQLiteException e) {
			Log.d("codand", "SQLiteException in DatabaseManager.delete", e);
			return -1;
		}
	}

	/**
	 * Passing -1 as the conflict algorithm selects the plain insert path below.
	 */
	protected long insertData(String table, ContentValues values, boolean throwExceptionOnError) {
		return insertData(table, values, throwExceptionOnError, -1);
	}
	
	// a conflictAlgorithm of -1 means a plain insert without conflict handling
	@SuppressLint("NewApi")
	protected long insertData(String table, ContentValues values, boolean throwExceptionOnError, int conflictAlgorithm) {
		long rowId = -1;
	
		SQLiteDatabase wdb = null;
		try {
			wdb = dbh.getWritableDatabase();
	
			// Below Froyo, insertWithOnConflict is not available, so the plain insert is used even
			// when a conflict algorithm is given. insert returns -1 on failure and insertOrThrow
			// throws, but the catch below turns that into -1 too.
			if (conflictAlgorithm == -1 || Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				if (throwExceptionOnError) {
					rowId = wdb.insertOrThrow(table, null, values);
				} else {
					rowId = wdb.insert(table, null, values);
				} 
			} else if (conflictAlgorithm != -1) {
				rowId = wdb.insertWithOnConflict(table, null, values, conflictAlgorithm); 
			}
		} catch (Exception e) {
			e.printStackTrace();
			rowId = -1;
		}
		return rowId;
	}

	/**
	 * Uses the same error handling as insertData: any exception is printed and -1 returned.
	 */
	protected long replaceData(String table, ContentValues values, boolean throwExceptionOnError, int conflictAlgorithm) {
		long rowId = -1;

		SQLiteDatabase wdb = null;
		try {
			wdb = dbh.getWritableDatabase();
			if (throwExceptionOnError) {
				rowId = wdb.replaceOrThrow(table, null, values);
			} else {
				rowId = wdb.replace(table, null, values);
			} 
		} catch (Exception e) {
			e.printStackTrace();
			rowId = -1;
		}
		return rowId;
	}

	/**
	 * The update returns the number of affected rows as an int, widened to long; -1 marks an
	 * exception.
	 */
	protected long updateData(String table, ContentValues values, String whereClause, String[] whereArgs) {
		int rowId = -1;

		SQLiteDatabase wdb = null;
		try {
			wdb = dbh.getWritableDatabase();
			rowId = wdb.update(table, values, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
			rowId = -1;
		} finally {
			if (wdb != null) wdb.inTransaction();
		}
		return rowId;
	}
}
