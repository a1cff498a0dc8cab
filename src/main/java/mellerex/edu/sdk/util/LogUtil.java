/*
 * Sends SDK messages to Android's debug log only while the shared static switch is on.
 */
package mellerex.edu.sdk.util;

/**
 * SDK 的日志
 */
public class LogUtil {

	public static boolean isDebug = true;

	public static void Log(String tag, String msg) {
		if (isDebug) {
			android.util.Log.d(tag, msg);
		}
	}
}
