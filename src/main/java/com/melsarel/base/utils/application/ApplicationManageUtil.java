/*
 * Asks the package manager whether a package is installed, and passes an uninstall request for a
 * package to the system through StartActivityUtil.
 */
package com.melsarel.base.utils.application;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melsarel.base.utils.StartActivityUtil;

/**
 * 已安装应用的查询和卸载
 */
public class ApplicationManageUtil {

	/**
	 * 该包名的应用是否已安装
	 */
	public static boolean checkIsIntalledByPkgName(Context context, String packageName) {
		try {
			// The lookup throws when the package is not installed, and any exception is treated as
			// not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 打开系统的卸载界面卸载该应用
	 */
	public static void unInstallByPackageName(Context context, String packageName) {
		// The package: URI names the target of ACTION_DELETE. When the Context is not an Activity,
		// StartActivityUtil adds the new-task flag.
		StartActivityUtil.startActivity(context, new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
	}
}
