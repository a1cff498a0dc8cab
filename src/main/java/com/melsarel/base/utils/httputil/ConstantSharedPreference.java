/*
 * Stores and reads one client identifier string under the key sn_android through
 * SharedPreferenceUtil.
 */
package com.melsarel.base.utils.httputil;

import android.content.Context;

import com.melsarel.base.utils.SharedPreferenceUtil;

/**
 * 网络请求带的客户端标识
 */
public class ConstantSharedPreference {

	private static final String SN_ANDROID = "sn_android";

	public static void setSnAndroid(Context context, String sn) {
		SharedPreferenceUtil.setStringValue(context, SN_ANDROID, sn);
	}

	public static String getSnAndroid(Context context) {
		// Returns an empty string when no value has been stored.
		return SharedPreferenceUtil.getString(context, SN_ANDROID, "");
	}
}
