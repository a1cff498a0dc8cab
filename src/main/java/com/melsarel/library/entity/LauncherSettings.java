/*
 * Builds the content URI for the older client's launcher desktop icons from one fixed authority,
 * with notify=true added as a query parameter; each call parses a new Uri.
 */
package com.melsarel.library.entity;

import android.net.Uri;

/**
 * 旧版客户端 (com.appwoo.txtw.activity) 桌面的数据提供者
 */
public class LauncherSettings {

	public static final String AUTHORITY = "com.appwoo.txtw.activity.launcher.settings";

	/**
	 * 桌面上的图标
	 */
	public static final class Favorites {

		public static Uri getContentUri() {
			return Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
		}
	}
}
