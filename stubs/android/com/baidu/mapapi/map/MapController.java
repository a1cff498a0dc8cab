/*
 * Stand-in for the Baidu map SDK v2 (not served by any registry): moves its MapView's centre and
 * zoom (at once; there is no animation). Called members only.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final MapView mapView;
	private boolean clickEnabled;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(float zoom) {
		mapView.zoom = zoom;
		mapView.invalidate();
	}

	public void enableClick(boolean enabled) {
		clickEnabled = enabled;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}
}
