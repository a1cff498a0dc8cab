/*
 * Wraps one private SharedPreferences file, named by PREFERENCE_NAME, with typed getters that fall
 * back to the caller's default and setters that each write one key. Every call looks the file up
 * through the given Context, so any Context of the app reads and writes the same values. Writes
 * use commit, which is synchronous, so callers on the main thread wait for the disk write.
 */
package com.melsarel.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用共用的 SharedPreferences 读写
 */
public class SharedPreferenceUtil {

	public static final String PREFERENCE_NAME = "melsarel_preference";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static void setStringValue(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}

	public static void setIntValue(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void setBooleanValue(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * All keys go through one editor and a single commit, so the batch is applied together. An
	 * empty keys array still commits an empty edit.
	 */
	public static void remove(Context context, String... keys) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		for (String key : keys) {
			editor.remove(key);
		}
		editor.commit();
	}
}
