/*
 * Resolves resource IDs at run time from the calling context's own package name.
 */
package mellerex.edu.sdk.util;

import android.content.Context;

/**
 * 按名字取宿主应用的资源 ID，SDK 不带自己的 R
 */
public class MResource {

	/**
	 * @param type 资源类型，如 "layout"、"id"
	 * @param name 资源名
	 * @return 资源 ID，找不到为 0
	 */
	public static int getIdByName(Context context, String type, String name) {
		// A result of 0 means no resource of that type and name exists in the host package.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
