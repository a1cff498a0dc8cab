/*
 * Turns a byte array into Base64 text with the Android codec, for carrying binary data in text
 * fields.
 */
package com.melsarel.base.utils.rsautil;

import android.util.Base64;

/**
 * 编码工具
 */
public class Coder {

	/**
	 * BASE64 编码 (不换行)
	 */
	public static String encryptBASE64(byte[] data) throws Exception {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
