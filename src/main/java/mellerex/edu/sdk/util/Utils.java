/*
 * Holds a string helper that treats null and zero length alike as empty.
 */
package mellerex.edu.sdk.util;

/**
 * SDK 的工具方法
 */
public class Utils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
