/*
 * Stand-in for the AMap 3D map SDK (its jar holds only Android native libraries, which a desktop JVM
 * cannot load): the map of a MapView. It keeps what the app puts on it (markers, lines, camera
 * centre, map type, traffic, the info window shown) so it can be read back, and has its MapView
 * draw them. Called members only, and getPolylines/getCameraTarget/getInfoWindow to read back.
 */
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap implements Marker.Host {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	final List<Marker> markers = new ArrayList<Marker>();
	final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private InfoWindowAdapter infoWindowAdapter;
	/**
	 * This and the info window listener are only stored here and never called, while the SDK calls
	 * them when a marker or its info window is tapped.
	 */
	private OnMarkerClickListener onMarkerClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	LatLng cameraTarget;
	Marker infoWindowMarker;
	View infoWindow;
	private int mapType = MAP_TYPE_NORMAL;
	private boolean trafficEnabled;

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		mapView.invalidate();
		return marker;
	}

	/**
	 * Returns nothing in this stub, while the SDK's addPolyline returns the Polyline it adds.
	 */
	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
		mapView.invalidate();
	}

	/** Removes every marker, line and info window. */
	public void clear() {
		markers.clear();
		polylines.clear();
		infoWindowMarker = null;
		infoWindow = null;
		mapView.invalidate();
	}

	public void moveCamera(CameraUpdate update) {
		cameraTarget = update.target;
		mapView.invalidate();
	}

	/** The markers on the map (the stand-in's screen holds them all). */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public void setMapType(int type) {
		mapType = type;
		mapView.invalidate();
	}

	public int getMapType() {
		return mapType;
	}

	/**
	 * Only stored here: MapView draws no traffic, unlike the SDK, which shows a traffic layer when
	 * this is on.
	 */
	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
		mapView.invalidate();
	}


	public List<PolylineOptions> getPolylines() {
		return polylines;
	}

	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	/** The view of the info window shown, from the InfoWindowAdapter; null when none is shown. */
	public View getInfoWindow() {
		return infoWindow;
	}

	@Override
	public void onInfoWindow(Marker marker, boolean shown) {
		if (shown) {
			infoWindowMarker = marker;
			infoWindow = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		} else if (marker == infoWindowMarker) {
			infoWindowMarker = null;
			infoWindow = null;
		}
		mapView.invalidate();
	}
}
