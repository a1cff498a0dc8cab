/*
 * Stand-in for the AMap 3D map SDK (its jar holds only Android native libraries, which a desktop JVM
 * cannot load): the map's UI settings. Called members only.
 */
package com.amap.api.maps;

public class UiSettings {

	private int logoPosition;

	UiSettings() {
	}

	public void setLogoPosition(int position) {
		logoPosition = position;
	}
}
