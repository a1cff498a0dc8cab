/*
 * Stand-in for the AMap 3D map SDK (its jar holds only Android native libraries, which a desktop JVM
 * cannot load): a camera move made by CameraUpdateFactory: the new centre. Called members only.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

	/**
	 * Only a centre here; SDK camera updates can also change zoom, tilt and bearing.
	 */
	final LatLng target;

	CameraUpdate(LatLng target) {
		this.target = target;
	}
}
