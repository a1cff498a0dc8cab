/*
 * Stand-in for the Baidu map SDK v2 (not served by any registry): the general event listener
 * that BMapManager.init takes. Called members only.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
