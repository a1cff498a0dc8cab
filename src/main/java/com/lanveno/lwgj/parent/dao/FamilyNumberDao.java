/*
 * Looks up a saved family number in its own local SQLite database. The class is itself the open
 * helper and creates the table on first open. number is the primary key, so a lookup finds at most
 * one row.
 */
package com.lanveno.lwgj.parent.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melsarel.library.entity.FamilyNumberEntity;

/**
 * 本机保存的亲情号码表 family_number(name, number, type)
 */
public class FamilyNumberDao extends SQLiteOpenHelper {

	private static final String DB_NAME = "family_number.db";
	private static final String TABLE = "family_number";

	public FamilyNumberDao(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (name TEXT, number TEXT PRIMARY KEY, type INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 按号码查找，没有时返回 null
	 */
	public FamilyNumberEntity getFamilyNumberByNumber(String number) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT name, number, type FROM " + TABLE + " WHERE number = ?",
				new String[] { number });
		try {
			// An unknown number yields null, and the finally block closes the cursor on every
			// path.
			if (!cursor.moveToFirst()) {
				return null;
			}
			return new FamilyNumberEntity(cursor.getString(0), cursor.getString(1), cursor.getInt(2));
		} finally {
			cursor.close();
		}
	}
}
