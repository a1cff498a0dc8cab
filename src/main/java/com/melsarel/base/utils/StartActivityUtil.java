/*
 * Starts activities from any Context, either by class or by a prepared Intent. The class form
 * builds an explicit Intent and delegates to the Intent form.
 */
package com.melsarel.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 启动界面。非 Activity 的 Context 启动时加 FLAG_ACTIVITY_NEW_TASK
 */
public class StartActivityUtil {

	public static void startActivity(Context context, Class<?> cls) {
		startActivity(context, new Intent(context, cls));
	}

	public static void startActivity(Context context, Intent intent) {
		// Application or Service contexts have no task to launch into, and the platform rejects
		// such starts without this flag. The caller's Intent object is modified in place.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
