package com.melsarel.library.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 本机信息
 */
public class PhoneInfoUtil {

	/**
	 * 本机的设备标识 (ANDROID_ID)，取不到为 null
	 */
	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 是否插有可用的 SIM 卡
	 */
	public static boolean isSimExist(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
	}
}
