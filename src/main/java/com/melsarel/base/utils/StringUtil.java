/*
 * Static string helpers: emptiness tests, mobile-number and email format checks through
 * precompiled patterns, a six-digit random number, tolerant int parsing and unsigned byte reading.
 */
package com.melsarel.base.utils;

import java.util.Random;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * The second digit must be 3 to 9, followed by nine more digits. "13800000000" matches and
	 * "12800000000" does not.
	 */
	private static final Pattern CELLPHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * null 或 "" 为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * null、空串、只含空白或文本 "null" 都算空
	 */
	public static boolean isNullOrInfiniteEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	/**
	 * 11 位、1 开头的手机号码
	 */
	public static boolean isCellphone(String str) {
		return str != null && CELLPHONE.matcher(str.trim()).matches();
	}

	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/**
	 * 六位随机数字 (100000 - 999999)
	 */
	public static int random6Num() {
		// nextInt(900000) returns 0 to 899999, so the sum always has exactly six digits.
		return 100000 + new Random().nextInt(900000);
	}

	public static int stringToInt(String str, int defaultValue) {
		// Null input throws on trim and non-numeric text throws on parse; both fall to
		// defaultValue, as does " 12a ". Input " 42 " gives 42.
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * 字节按无符号取值 (0 - 255)
	 */
	public static int getUnsignedByte(byte b) {
		// Masking removes sign extension: byte -1 becomes 255 and 0x7F stays 127.
		return b & 0xFF;
	}
}
