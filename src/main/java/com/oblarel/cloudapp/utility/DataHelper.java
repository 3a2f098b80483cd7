package com.oblarel.cloudapp.utility;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database: cached news rows and the user's collections.
 */
public class DataHelper extends SQLiteOpenHelper {

	public DataHelper(Context context) {
		// Version stays 1 and onUpgrade does nothing, so a changed table schema never reaches
		// devices that already hold cloudapp.db.
		super(context, "cloudapp.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is the server id; kindid is the comment count
		db.execSQL("create table news(_id integer primary key, bid text, title text, con_abstract text,"
				+ " imageurl text, crawl_url text, kindid text, mediastate text)");
		// flag "true" = a news item, "false" = a product
		db.execSQL("create table collectinfo(_id integer primary key autoincrement, server_id text,"
				+ " phone_number text, title text, con_abstract text, clicknumber text, imageurl text,"
				+ " crawl_url text, kindid text, price text, discount_price text, flag text, mediastate text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Runs a write with bound args. */
	public void saveNewsInfo(String sql, String[] args) {
		// The sql uses ? placeholders, which args fill in order.
		getWritableDatabase().execSQL(sql, args);
	}

	/** Runs a query with bound args. */
	public Cursor getNewsInfo(String sql, String[] args) {
		// The caller owns the returned cursor and must close it.
		return getReadableDatabase().rawQuery(sql, args);
	}
}
