/*
 * Reads versionName from the package manager, either for this app or for any installed package.
 */
package com.melsarel.base.utils.application;

import android.content.Context;

/**
 * 应用版本名
 */
public class ApplicationVersionUtils {

	/**
	 * 本应用的版本名
	 */
	public static String getVersionName(Context context) {
		// Uses the calling Context's own package name, so the result is this app's version.
		return getVersionNameByPackageName(context, context.getPackageName());
	}

	/**
	 * 已安装应用的版本名，未安装为 null
	 */
	public static String getVersionNameByPackageName(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (Exception e) {
			return null;
		}
	}
}
