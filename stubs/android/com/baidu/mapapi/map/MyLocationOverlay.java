/*
 * Stand-in for the Baidu map SDK v2 (not served by any registry): one position marker on a MapView
 * (drawn as a dot). dispatchTap is what a tap on it calls. Called members only.
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public class MyLocationOverlay extends Overlay {

	private LocationData data;
	private Drawable marker;
	private boolean compassEnabled = true;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public LocationData getMyLocation() {
		return data;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	Drawable getMarker() {
		return marker;
	}

	public void disableCompass() {
		compassEnabled = false;
	}

	public boolean isCompassEnable() {
		return compassEnabled;
	}

	protected boolean dispatchTap() {
		return false;
	}
}
