/*
 * Stand-in for the AMap 3D map SDK (its jar holds only Android native libraries, which a desktop JVM
 * cannot load): makes camera moves for AMap.moveCamera. Called members only.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {

	/** Centres the map on the point, keeping the zoom. */
	public static CameraUpdate changeLatLng(LatLng latLng) {
		return new CameraUpdate(latLng);
	}
}
