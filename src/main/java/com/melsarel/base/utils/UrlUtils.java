/*
 * Validates web addresses with one case-insensitive pattern, then derives the registrable domain
 * from the host that the pattern's first group captures.
 */
package com.melsarel.base.utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网址工具
 */
public class UrlUtils {

	/**
	 * 可带 http/https/ftp 协议头、端口和路径的域名或 IP 网址，如 www.example.com、http://10.0.0.1:8080/a
	 */
	private static final Pattern URL = Pattern.compile(
			"^(?:(?:https?|ftp)://)?((?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z]{2,}|\\d{1,3}(?:\\.\\d{1,3}){3})(?::\\d{1,5})?(?:[/?#]\\S*)?$",
			Pattern.CASE_INSENSITIVE);

	/**
	 * 二级域名后缀，其下一级才是顶级域名，如 example.com.cn
	 */
	private static final Pattern SECOND_LEVEL = Pattern.compile("^(?:com|net|org|gov|edu)\\.[a-z]{2}$");

	/**
	 * 是否为合法网址
	 */
	public static boolean isRightURL(String url) {
		return url != null && URL.matcher(url.trim()).matches();
	}

	/**
	 * 网址的顶级域名（小写），如 http://news.example.com.cn/a 得 example.com.cn；IP 网址得 IP；不合法时为空串
	 */
	public static String getTopDomain(String url) {
		// Null becomes an empty string, so the match fails and the method returns "" instead of
		// throwing.
		Matcher matcher = URL.matcher(url == null ? "" : url.trim());
		if (!matcher.matches()) {
			return "";
		}
		String host = matcher.group(1).toLowerCase(Locale.US);
		if (host.matches("[\\d.]+")) {
			return host;
		}
		String[] labels = host.split("\\.");
		int n = labels.length;
		if (n < 2) {
			return host;
		}
		String last2 = labels[n - 2] + "." + labels[n - 1];
		// For news.example.com.cn the labels are news, example, com, cn; last2 is com.cn, which
		// matches SECOND_LEVEL, so the result is example.com.cn. For news.example.com, last2 is
		// example.com, which does not match, so it is returned as is.
		if (n >= 3 && SECOND_LEVEL.matcher(last2).matches()) {
			return labels[n - 3] + "." + last2;
		}
		return last2;
	}
}
