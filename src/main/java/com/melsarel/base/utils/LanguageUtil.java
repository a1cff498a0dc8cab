/*
 * Classifies the default locale into one of three language codes for the app.
 */
package com.melsarel.base.utils;

import java.util.Locale;

/**
 * 当前界面语言
 */
public class LanguageUtil {

	/**
	 * @return 0 简体中文，1 繁体中文（台湾、香港、澳门），2 其他语言按英文
	 */
	public static int getLanguage() {
		Locale locale = Locale.getDefault();
		if (!"zh".equals(locale.getLanguage())) {
			return 2;
		}
		String country = locale.getCountry();
		// zh_HK gives 1, while zh_CN or plain zh gives 0.
		return "TW".equals(country) || "HK".equals(country) || "MO".equals(country) ? 1 : 0;
	}
}
