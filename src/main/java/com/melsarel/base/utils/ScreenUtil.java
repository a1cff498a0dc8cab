/*
 * Reads the display metrics from a Context's resources to report the screen width and height in
 * pixels, and to convert dip values to pixels.
 */
package com.melsarel.base.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * dip 转像素
	 */
	public static int getSizeOfDip(Context context, int dip) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
		// 3 dip at density 2.75 gives 8.25 + 0.5 = 8.75, which truncates to 8, and 5 dip at
		// density 1.5 gives 7.5 + 0.5 = 8.0, which stays 8.
		return (int) (dip * metrics.density + 0.5f);
	}
}
