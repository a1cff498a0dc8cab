/*
 * Reads the time periods during which school numbers may be used, from a local SQLite database
 * that this helper creates. The containment check runs in SQL as a text comparison against the
 * current time formatted the same way.
 */
package com.lanveno.lwgj.parent.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanveno.lwgj.parent.entity.FamilyNumberTimePeriodEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 本机保存的学校号码可用时间段表 family_number_time_period(begin_time, end_time)，时间为 "HH:mm"
 */
public class FamilyNumberTimePeriodDao extends SQLiteOpenHelper {

	private static final String DB_NAME = "family_number_time_period.db";
	private static final String TABLE = "family_number_time_period";

	public FamilyNumberTimePeriodDao(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (begin_time TEXT, end_time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 全部时间段
	 */
	public List<FamilyNumberTimePeriodEntity> getEntities() {
		List<FamilyNumberTimePeriodEntity> list = new ArrayList<FamilyNumberTimePeriodEntity>();
		Cursor cursor = getReadableDatabase().rawQuery("SELECT begin_time, end_time FROM " + TABLE, null);
		try {
			while (cursor.moveToNext()) {
				list.add(new FamilyNumberTimePeriodEntity(cursor.getString(0), cursor.getString(1)));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * date 的时刻是否落在某个时间段内（含开始，不含结束）。时间段对所有学校号码都一样，phone 不参与比较
	 */
	public boolean isTimePeriod(String phone, Date date) {
		// Locale.US keeps the digits ASCII, so the formatted time compares correctly with the
		// stored text.
		String time = new SimpleDateFormat("HH:mm", Locale.US).format(date);
		// The check is begin <= t < end. For example, with a period of 08:00-12:00, 08:00 matches
		// and 12:00 does not. An empty table gives false.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM " + TABLE + " WHERE begin_time <= ? AND ? < end_time",
				new String[] { time, time });
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}
}
