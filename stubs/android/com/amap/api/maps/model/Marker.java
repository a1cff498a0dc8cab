/*
 * Stand-in for the AMap 3D map SDK (its jar holds only Android native libraries, which a desktop JVM
 * cannot load): a marker on an AMap. showInfoWindow asks the map's InfoWindowAdapter for the window's view,
 * as the SDK does. Called members only.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;

public final class Marker {

	/** Told when this marker's info window is shown or hidden (the AMap that holds it). */
	public interface Host {
		void onInfoWindow(Marker marker, boolean shown);
	}

	private final Host host;
	private final MarkerOptions options;
	private boolean infoWindowShown;

	public Marker(Host host, MarkerOptions options) {
		this.host = host;
		this.options = options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public String getSnippet() {
		return options.getSnippet();
	}

	public ArrayList<BitmapDescriptor> getIcons() {
		ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
		if (options.getIcon() != null) {
			icons.add(options.getIcon());
		}
		return icons;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
		host.onInfoWindow(this, true);
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
		host.onInfoWindow(this, false);
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
