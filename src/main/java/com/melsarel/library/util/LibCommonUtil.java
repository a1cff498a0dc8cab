/*
 * Builds the parameter map that every request in this library starts from, using values stored by
 * LibConstantSharedPreference and the base library, and keeps a few stored values of its own. The
 * paged overload adds page fields to a fresh common map. getServiceTimeOfLocal and
 * setServiceTimeOffset work as a pair around one stored offset.
 */
package com.melsarel.library.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.application.ApplicationVersionUtils;
import com.melsarel.base.utils.httputil.ConstantSharedPreference;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 库的共用方法
 */
public class LibCommonUtil {

	private static final String PARENT_LOGIN_PWD = "parentLoginPwd";
	private static final String SERVICE_TIME_OFFSET = "serviceTimeOffset";

	/**
	 * 每个请求都带的参数：家长账号、当前设备绑定 ID、客户端标识
	 */
	public static Map<String, Object> getHttpMapParameter(Context context) {
		// A new map on each call, so callers can add keys or overwrite user_name and bind_id
		// without affecting other requests.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_name", LibConstantSharedPreference.getParentUserName(context));
		// Is -1 when no device has been selected.
		map.put("bind_id", LibConstantSharedPreference.getBindId(context));
		map.put("sn", ConstantSharedPreference.getSnAndroid(context));
		return map;
	}

	/**
	 * 分页请求的参数，页码从 1 开始
	 */
	public static Map<String, Object> getHttpMapParameter(Context context, int pageNum, int pageSize) {
		Map<String, Object> map = getHttpMapParameter(context);
		map.put("page_num", pageNum);
		map.put("page_size", pageSize);
		return map;
	}

	/**
	 * 按与服务器的时间差校正后的当前时间
	 */
	public static Date getServiceTimeOfLocal(Context context) {
		// Adds the stored offset in milliseconds. The 1000L keeps the product in long, so a large
		// offset cannot overflow int. Example: an offset of 30 gives now plus 30000 ms; with
		// nothing stored the offset is 0 and local time is returned.
		return new Date(System.currentTimeMillis() + SharedPreferenceUtil.getInt(context, SERVICE_TIME_OFFSET, 0) * 1000L);
	}

	/**
	 * 保存服务器时间与本机时间的差 (秒，服务器减本机)
	 */
	public static void setServiceTimeOffset(Context context, int seconds) {
		SharedPreferenceUtil.setIntValue(context, SERVICE_TIME_OFFSET, seconds);
	}

	public static String getParentLoginPwd(Context context) {
		return SharedPreferenceUtil.getString(context, PARENT_LOGIN_PWD, "");
	}

	public static void setParentLoginPwd(Context context, String pwd) {
		SharedPreferenceUtil.setStringValue(context, PARENT_LOGIN_PWD, pwd);
	}

	/**
	 * 已安装应用的版本 (版本名，显示用)，未安装为空串
	 */
	public static String getVersionName(Context context, String packageName) {
		String versionName = ApplicationVersionUtils.getVersionNameByPackageName(context, packageName);
		// A null from the version lookup becomes an empty string, so callers need no null check.
		return versionName == null ? "" : versionName;
	}

	/**
	 * 用浏览器打开网址
	 */
	public static void openWebUrl(Context context, String url) {
		StartActivityUtil.startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * 清除保存的 OEM 信息
	 */
	public static void clearOemSpInfo(Context context) {
		// Clears only the OEM info store; the tip mode saved by getOemInfo stays in the other
		// preferences.
		OemConstantSharedPreference.clear(context);
	}
}
