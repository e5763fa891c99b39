/*
 * Creates and versions the SQLite file behind DatabaseManager, named from the package name plus a
 * -db suffix. A new install and a version change both end in createTables.
 */
package com.ralvadex.dm.lib.sys;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, which wipes both
	 * cache tables.
	 */
	public static final int DATABASE_VERSION = 2;
	public static final String DATABASE_NAME = Settings.PACKAGE_NAME +"-db";


	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("codand", "database onUpgrade from "+oldVersion+" to "+newVersion);
		// tables are dropped and recreated
		dropTables(db);
		createTables(db);
	}
	
	/**
	 * IF NOT EXISTS makes a repeated call harmless. id is the primary key of both tables, which
	 * the replace and conflict-ignore writes in DatabaseManager match on.
	 */
	public void createTables(SQLiteDatabase db) {
		String createCacheTable = "CREATE TABLE IF NOT EXISTS " + DatabaseManager.TBL_CACHE + " (id TEXT PRIMARY KEY, providerId TEXT, type INT, body TEXT );";
		db.execSQL(createCacheTable);

		String createResponseCacheTable = "CREATE TABLE IF NOT EXISTS " + DatabaseManager.TBL_RESPONSE_CACHE + " (id TEXT PRIMARY KEY, time INT, body TEXT );";
		db.execSQL(createResponseCacheTable);
	}
	
	public void dropTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS "+DatabaseManager.TBL_CACHE);
		db.execSQL("DROP TABLE IF EXISTS "+DatabaseManager.TBL_RESPONSE_CACHE);
	}
}
