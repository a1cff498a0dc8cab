/*
 * Stand-in for the AMap 3D map SDK (its jar holds only Android native libraries, which a desktop JVM
 * cannot load): a marker picture, here the drawable resource it comes from. Called members only, and
 * getResId so a test can tell the pictures apart.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptor {

	private final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}
}
