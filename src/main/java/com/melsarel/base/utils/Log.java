/*
 * Wrapper over android.util.Log whose debug and info output is switched by the public isDebug
 * flag.
 */
package com.melsarel.base.utils;

/**
 * 日志输出，只在调试版输出
 */
public class Log {

	/**
	 * Can be changed at runtime; setting it to false silences d and i.
	 */
	public static boolean isDebug = true;

	public static void d(String tag, String msg) {
		if (isDebug) {
			android.util.Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			android.util.Log.i(tag, msg);
		}
	}
}
