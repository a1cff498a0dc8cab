/*
 * Shows a Toast with the given text for the system's long or short duration, built from the
 * caller's Context.
 */
package com.melsarel.base.utils.component;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class ToastUtil {

	public static void ToastLengthLong(Context context, String text) {
		// Must be called on a thread with a Looper, normally the main thread.
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void ToastLengthShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
