package com.melsarel.library.util;

import android.content.Context;

import com.melsarel.base.utils.SharedPreferenceUtil;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * 定制商 (OEM) 信息：名称、类型、各功能开关 (1 显示，0 未设置或隐藏)、记录可查看天数和各地址。
 * 登录时由服务器返回的字段原样保存，键名即字段名
 */
public class OemConstantSharedPreference {

	private static final String PREFIX = "oem_";

	public static final String OEM_TYPE = "oem_type";
	public static final String OEM_NAME = "oem_name";
	public static final String COMPANY = "company";
	public static final String COMPANY_ADDRESS = "company_address";
	public static final String CLIENT_DOWNLOAD_PATH = "client_download_path";
	public static final String DUTY_AGREEMENT = "duty_agreement";
	public static final String LICENCE_ADDRESS = "licence_address";
	public static final String ORDER_INFO = "order_info";
	public static final String SCHOOL_ADDRESS = "school_address";
	public static final String WEIBO_ADDRESS = "weibo_address";
	public static final String WEIXIN_ADDRESS = "weixin_address";
	public static final String APK_MARKET_STATE = "apk_market_state";
	public static final String FAMILY_PHONE_MGR_STATE = "family_phone_mgr_state";
	public static final String LOCATION_MGR_STATE = "location_mgr_state";
	public static final String ONEKEY_MGR_STATE = "onekey_mgr_state";
	public static final String ONEKEY_CTRL_NET_STATE = "onekey_ctrl_net_state";
	public static final String ONEKEY_CTRL_SCREEN_STATE = "onekey_ctrl_screen_state";
	public static final String SCREENSHOT_MGR_STATE = "screenshot_mgr_state";
	public static final String SOFT_MGR_STATE = "soft_mgr_state";
	public static final String SOFT_BLACKLIST_STATE = "soft_blacklist_state";
	public static final String SOFT_CATEGORY_STATE = "soft_category_state";
	public static final String SOFT_RECORD_STATE = "soft_record_state";
	public static final String TIME_MGR_STATE = "time_mgr_state";
	public static final String TIME_TOTAL_PC_STATE = "time_total_pc_state";
	public static final String URL_MGR_STATE = "url_mgr_state";
	public static final String LOCATE_VIEW_DAYS = "locate_view_days";
	public static final String SCREENSHOT_VIEW_DAYS = "screenshot_view_days";
	public static final String SOFT_RECORD_VIEW_DAYS = "soft_record_view_days";
	public static final String URL_RECORD_VIEW_DAYS = "url_record_view_days";

	/**
	 * 记录默认可查看的天数
	 */
	public static final int DEFAULT_VIEW_DAYS = 7;

	/**
	 * 保存服务器返回的 OEM 信息：数字存为整数，其余存为文本
	 */
	public static void setOemInfo(Context context, JSONObject info) {
		Iterator<String> keys = info.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = info.opt(key);
			if (value instanceof Number) {
				SharedPreferenceUtil.setIntValue(context, PREFIX + key, ((Number) value).intValue());
			} else if (value != null && value != JSONObject.NULL) {
				SharedPreferenceUtil.setStringValue(context, PREFIX + key, value.toString());
			}
		}
	}

	/**
	 * 清除保存的 OEM 信息
	 */
	public static void clear(Context context) {
		String[] keys = { OEM_TYPE, OEM_NAME, COMPANY, COMPANY_ADDRESS, CLIENT_DOWNLOAD_PATH, DUTY_AGREEMENT,
				LICENCE_ADDRESS, ORDER_INFO, SCHOOL_ADDRESS, WEIBO_ADDRESS, WEIXIN_ADDRESS, APK_MARKET_STATE,
				FAMILY_PHONE_MGR_STATE, LOCATION_MGR_STATE, ONEKEY_MGR_STATE, ONEKEY_CTRL_NET_STATE,
				ONEKEY_CTRL_SCREEN_STATE, SCREENSHOT_MGR_STATE, SOFT_MGR_STATE, SOFT_BLACKLIST_STATE,
				SOFT_CATEGORY_STATE, SOFT_RECORD_STATE, TIME_MGR_STATE, TIME_TOTAL_PC_STATE, URL_MGR_STATE,
				LOCATE_VIEW_DAYS, SCREENSHOT_VIEW_DAYS, SOFT_RECORD_VIEW_DAYS, URL_RECORD_VIEW_DAYS };
		for (int i = 0; i < keys.length; i++) {
			keys[i] = PREFIX + keys[i];
		}
		SharedPreferenceUtil.remove(context, keys);
	}

	private static String getString(Context context, String key) {
		return SharedPreferenceUtil.getString(context, PREFIX + key, "");
	}

	private static int getInt(Context context, String key, int defValue) {
		return SharedPreferenceUtil.getInt(context, PREFIX + key, defValue);
	}

	public static String getOemType(Context context) {
		return getString(context, OEM_TYPE);
	}

	public static String getOemName(Context context) {
		return getString(context, OEM_NAME);
	}

	public static String getCompany(Context context) {
		return getString(context, COMPANY);
	}

	public static String getCompanyAddress(Context context) {
		return getString(context, COMPANY_ADDRESS);
	}

	public static String getClentDownLoadPath(Context context) {
		return getString(context, CLIENT_DOWNLOAD_PATH);
	}

	public static String getDutyAgreement(Context context) {
		return getString(context, DUTY_AGREEMENT);
	}

	public static String getLicenceAddress(Context context) {
		return getString(context, LICENCE_ADDRESS);
	}

	public static String getOrderInfo(Context context) {
		return getString(context, ORDER_INFO);
	}

	public static String getSchoolAddress(Context context) {
		return getString(context, SCHOOL_ADDRESS);
	}

	public static String getWeiboAddress(Context context) {
		return getString(context, WEIBO_ADDRESS);
	}

	public static String getWeixinAddress(Context context) {
		return getString(context, WEIXIN_ADDRESS);
	}

	public static int getApkMarketSate(Context context) {
		return getInt(context, APK_MARKET_STATE, 0);
	}

	public static int getFamilyPhoneMgrSate(Context context) {
		return getInt(context, FAMILY_PHONE_MGR_STATE, 0);
	}

	public static int getLocationMgrSate(Context context) {
		return getInt(context, LOCATION_MGR_STATE, 0);
	}

	public static int getOnekeyMgrSate(Context context) {
		return getInt(context, ONEKEY_MGR_STATE, 0);
	}

	public static int getOnekeyCtrlNetState(Context context) {
		return getInt(context, ONEKEY_CTRL_NET_STATE, 0);
	}

	public static int getOnekeyCtrlScreenSate(Context context) {
		return getInt(context, ONEKEY_CTRL_SCREEN_STATE, 0);
	}

	public static int getScreenshotMgrSate(Context context) {
		return getInt(context, SCREENSHOT_MGR_STATE, 0);
	}

	public static int getSoftMgrSate(Context context) {
		return getInt(context, SOFT_MGR_STATE, 0);
	}

	public static int getSoftBlackListSate(Context context) {
		return getInt(context, SOFT_BLACKLIST_STATE, 0);
	}

	public static int getSoftCategorySate(Context context) {
		return getInt(context, SOFT_CATEGORY_STATE, 0);
	}

	public static int getSoftRecordSate(Context context) {
		return getInt(context, SOFT_RECORD_STATE, 0);
	}

	public static int getTimeMgrSate(Context context) {
		return getInt(context, TIME_MGR_STATE, 0);
	}

	public static int getTimeTotalPcSate(Context context) {
		return getInt(context, TIME_TOTAL_PC_STATE, 0);
	}

	public static int getUrlMgrSate(Context context) {
		return getInt(context, URL_MGR_STATE, 0);
	}

	public static int getLocateViewDays(Context context) {
		return getInt(context, LOCATE_VIEW_DAYS, DEFAULT_VIEW_DAYS);
	}

	public static int getScreenshotViewDaysState(Context context) {
		return getInt(context, SCREENSHOT_VIEW_DAYS, DEFAULT_VIEW_DAYS);
	}

	public static int getSoftRecordViewDays(Context context) {
		return getInt(context, SOFT_RECORD_VIEW_DAYS, DEFAULT_VIEW_DAYS);
	}

	public static int getUrlRecordViewDays(Context context) {
		return getInt(context, URL_RECORD_VIEW_DAYS, DEFAULT_VIEW_DAYS);
	}
}
