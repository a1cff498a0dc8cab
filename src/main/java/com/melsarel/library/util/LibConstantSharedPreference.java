/*
 * Wraps one preference key per setting in typed getters and setters over SharedPreferenceUtil, and
 * every default is given in the getter. The defaults carry meaning: a bind ID of -1 means no
 * device, exit defaults to true so a fresh install counts as logged out, and version defaults to
 * 1. getBindId and getParentUserName feed the common request parameters in LibCommonUtil.
 */
package com.melsarel.library.util;

import android.content.Context;

import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.StringUtil;

/**
 * 登录账号和当前设备等共用的本地设置
 */
public class LibConstantSharedPreference {

	/**
	 * These key strings are what is saved on disk; renaming one loses the value already stored
	 * under it.
	 */
	private static final String BIND_ID = "bindId";
	private static final String BIND_PHONE = "bindPhone";
	private static final String FARE_EXPIRE_DATE = "lib_fareExpireDate";
	private static final String GD_TELECOM = "gdTelecom";
	private static final String PARENT_EXIT = "parentExit";
	private static final String PARENT_LOGIN_USER_NAME = "parentLoginUserName";
	private static final String PARENT_USER_NAME = "parentUserName";
	private static final String PRODUCT_VERSION = "productVersion";
	private static final String TIP_MODE = "tipMode";
	private static final String VERSION = "version";
	private static final String YXT_GZ_START_ACTION = "yxtGzStartAction";
	private static final String INVITE_OR_SHARE = "inviteOrShare";
	private static final String LOGIN_CLIENT_TYPE = "loginClientType";

	/**
	 * 当前选中设备的绑定 ID，未选中为 -1
	 */
	public static int getBindId(Context context) {
		return SharedPreferenceUtil.getInt(context, BIND_ID, -1);
	}

	public static void setBindId(Context context, int bindId) {
		SharedPreferenceUtil.setIntValue(context, BIND_ID, bindId);
	}

	/**
	 * 家长绑定的手机号码
	 */
	public static String getBindPhone(Context context) {
		return SharedPreferenceUtil.getString(context, BIND_PHONE, "");
	}

	public static void setBindPhone(Context context, String phone) {
		SharedPreferenceUtil.setStringValue(context, BIND_PHONE, phone);
	}

	/**
	 * 服务到期日 yyyy-MM-dd，未同步为 null
	 */
	public static String getFareExpireDateString(Context context) {
		// A null default, unlike the other string getters, lets callers tell a date that was never
		// synced from an empty one.
		return SharedPreferenceUtil.getString(context, FARE_EXPIRE_DATE, null);
	}

	public static void setFareExpireDateString(Context context, String date) {
		SharedPreferenceUtil.setStringValue(context, FARE_EXPIRE_DATE, date);
	}

	/**
	 * 广东电信定制版为 1；没有 OEM 类型时为 0
	 */
	public static int getGDTelecom(Context context, String oemType) {
		// The OEM type gates the stored flag: when StringUtil.isEmpty reports the type empty, this
		// returns 0 even if 1 was saved.
		return StringUtil.isEmpty(oemType) ? 0 : SharedPreferenceUtil.getInt(context, GD_TELECOM, 0);
	}

	public static void setGDTelecom(Context context, int value) {
		SharedPreferenceUtil.setIntValue(context, GD_TELECOM, value);
	}

	/**
	 * 家长是否已退出登录 (还未登录过也算已退出)
	 */
	public static boolean getParentExit(Context context) {
		// Defaults to true, so before any login the parent counts as logged out.
		return SharedPreferenceUtil.getBoolean(context, PARENT_EXIT, true);
	}

	public static void setParentExit(Context context, boolean exit) {
		SharedPreferenceUtil.setBooleanValue(context, PARENT_EXIT, exit);
	}

	/**
	 * 登录时输入的用户名
	 */
	public static String getParentLoginUserName(Context context) {
		// Stored apart from the server account name below; requests send the account name, not
		// this value.
		return SharedPreferenceUtil.getString(context, PARENT_LOGIN_USER_NAME, "");
	}

	public static void setParentLoginUserName(Context context, String userName) {
		SharedPreferenceUtil.setStringValue(context, PARENT_LOGIN_USER_NAME, userName);
	}

	/**
	 * 服务器上的家长账号名
	 */
	public static String getParentUserName(Context context) {
		// Sent as user_name by LibCommonUtil.getHttpMapParameter; an empty string when never set.
		return SharedPreferenceUtil.getString(context, PARENT_USER_NAME, "");
	}

	public static void setParentUserName(Context context, String userName) {
		SharedPreferenceUtil.setStringValue(context, PARENT_USER_NAME, userName);
	}

	public static int getProductVersion(Context context) {
		return SharedPreferenceUtil.getInt(context, PRODUCT_VERSION, 0);
	}

	public static void setProductVersion(Context context, int version) {
		SharedPreferenceUtil.setIntValue(context, PRODUCT_VERSION, version);
	}

	/**
	 * 到期提示方式，1 为显示订购信息
	 */
	public static int getTipMode(Context context) {
		// Written by getOemInfo from the server's tip_mode; 0 when never set.
		return SharedPreferenceUtil.getInt(context, TIP_MODE, 0);
	}

	public static void setTipMode(Context context, int tipMode) {
		SharedPreferenceUtil.setIntValue(context, TIP_MODE, tipMode);
	}

	/**
	 * 用户版本 1 家庭版 2 校园版
	 */
	public static int getVersion(Context context) {
		// This class has no setter for this key, so here it only reads a stored value or returns
		// 1.
		return SharedPreferenceUtil.getInt(context, VERSION, 1);
	}

	/**
	 * 从开放平台启动时带的动作
	 */
	public static String getYxtGzStartAction(Context context) {
		return SharedPreferenceUtil.getString(context, YXT_GZ_START_ACTION, "");
	}

	public static void setYxtGzStartAction(Context context, String action) {
		SharedPreferenceUtil.setStringValue(context, YXT_GZ_START_ACTION, action);
	}

	/**
	 * No getter in this class reads this key or the login client type key below.
	 */
	public static void setInviteOrShare(Context context, int value) {
		SharedPreferenceUtil.setIntValue(context, INVITE_OR_SHARE, value);
	}

	public static void setLoginClientType(Context context, int type) {
		SharedPreferenceUtil.setIntValue(context, LOGIN_CLIENT_TYPE, type);
	}
}
