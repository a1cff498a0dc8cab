/*
 * Stand-in for the Baidu map SDK v2 (not served by any registry): the map engine manager that the
 * Application creates once. There is no map engine here; init answers true.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}
}
