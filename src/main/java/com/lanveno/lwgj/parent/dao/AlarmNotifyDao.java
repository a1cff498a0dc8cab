/*
 * Keeps alarm notifications per parent account in a local SQLite table. saveEntities inserts a
 * batch in one transaction and writes the new row ids back into the entities. The other methods
 * list alarms newest first, count unread ones, mark one read, or delete by id, all at once or by
 * age. All instances share one static helper tied to the application context, and each instance
 * holds the writable database that helper returned.
 */
package com.lanveno.lwgj.parent.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanveno.lwgj.parent.entity.AlarmNotifyEntity;
import com.melsarel.base.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 本地保存的告警通知。时间按 yyyy-MM-dd HH:mm:ss 文本保存，按文本比较即按时间先后
 */
public class AlarmNotifyDao {

	private static final String DB_NAME = "alarm_notify.db";
	private static final String TABLE = "alarm_notify";

	/**
	 * 整个应用共用一个连接
	 */
	private static DbHelper sHelper;

	private SQLiteDatabase mDb;

	public AlarmNotifyDao(Context context) {
		synchronized (AlarmNotifyDao.class) {
			Context application = context.getApplicationContext();
			// Using the application context keeps no activity alive. The helper is rebuilt only
			// when the application context differs from the one it was created with.
			if (sHelper == null || sHelper.context != application) {
				sHelper = new DbHelper(application);
			}
			// The database is opened under the class lock, so concurrent constructors cannot race
			// on sHelper.
			mDb = sHelper.getWritableDatabase();
		}
	}

	/**
	 * 保存从服务器取到的告警（未读）
	 */
	public void saveEntities(ArrayList<AlarmNotifyEntity> entities) {
		// If any insert throws, endTransaction runs without setTransactionSuccessful and the whole
		// batch is rolled back.
		mDb.beginTransaction();
		try {
			for (AlarmNotifyEntity entity : entities) {
				ContentValues values = new ContentValues();
				values.put("user_name", entity.getUserName());
				values.put("type", entity.getType());
				values.put("client_type", entity.getClientType());
				values.put("nick", entity.getNick());
				values.put("date_time", entity.getDateTime());
				values.put("read_flag", entity.getRead());
				// insert returns the new row id, or -1 when a row is not inserted. The id is
				// written back so updateReadState and deleteById can target the row.
				entity.setId(mDb.insert(TABLE, null, values));
			}
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
	}

	/**
	 * 账号的全部告警，最新的在前
	 */
	public ArrayList<AlarmNotifyEntity> getAlarmNotifyEntities(String userName) {
		ArrayList<AlarmNotifyEntity> entities = new ArrayList<AlarmNotifyEntity>();
		Cursor cursor = mDb.rawQuery("SELECT _id, user_name, type, client_type, nick, date_time, read_flag FROM "
				+ TABLE + " WHERE user_name = ? ORDER BY date_time DESC, _id DESC", new String[] { userName });
		try {
			while (cursor.moveToNext()) {
				AlarmNotifyEntity entity = new AlarmNotifyEntity();
				entity.setId(cursor.getLong(0));
				entity.setUserName(cursor.getString(1));
				entity.setType(cursor.getInt(2));
				entity.setClientType(cursor.getInt(3));
				entity.setNick(cursor.getString(4));
				entity.setDateTime(cursor.getString(5));
				entity.setRead(cursor.getInt(6));
				entities.add(entity);
			}
		} finally {
			cursor.close();
		}
		return entities;
	}

	/**
	 * 账号的未读告警数
	 */
	public int getUnreadCount(String userName) {
		Cursor cursor = mDb.rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE user_name = ? AND read_flag = 0",
				new String[] { userName });
		try {
			// COUNT(*) always yields one row; the 0 fallback covers only an empty cursor.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 标为已读，返回改动的条数
	 */
	public int updateReadState(AlarmNotifyEntity entity) {
		ContentValues values = new ContentValues();
		values.put("read_flag", 1);
		// The read_flag = 0 condition makes a repeat call return 0, so the result shows whether
		// this call changed anything.
		return mDb.update(TABLE, values, "_id = ? AND read_flag = 0", new String[] { String.valueOf(entity.getId()) });
	}

	public int deleteById(long id) {
		return mDb.delete(TABLE, "_id = ?", new String[] { String.valueOf(id) });
	}

	public int clear() {
		return mDb.delete(TABLE, null, null);
	}

	/**
	 * 删除该时间之前的告警
	 */
	public int removeBeforeTheDatetime(Date date) {
		// Strict less-than keeps alarms stamped exactly at the cutoff. For the string comparison
		// to follow time order, the cutoff text must share the stored format.
		return mDb.delete(TABLE, "date_time < ?", new String[] { DateTimeUtil.dateConvertDateTimeString(date) });
	}

	private static class DbHelper extends SQLiteOpenHelper {

		private final Context context;

		DbHelper(Context context) {
			// This is schema version 1. onUpgrade does nothing, so raising the version would keep
			// the existing table unchanged.
			super(context, DB_NAME, null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// read_flag defaults to 0 (unread). AUTOINCREMENT stops ids of deleted rows from being
			// reused.
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_name TEXT, type INTEGER,"
					+ " client_type INTEGER, nick TEXT, date_time TEXT, read_flag INTEGER DEFAULT 0)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
