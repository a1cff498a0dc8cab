/*
 * Stand-in for AMap's walking-route overlay (com.amap.api.maps.overlay, shipped as source with the
 * SDK's demos, in no served jar): one walk from a start to an end point on an AMap. Called members
 * only: the constructor and the drawing hooks that subclasses override; addStartAndEndMarker puts
 * the two end markers on the map with the hooks' pictures.
 */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

public class WalkRouteOverlay {

	protected AMap mAMap;
	protected WalkPath walkPath;
	protected LatLng startPoint;
	protected LatLng endPoint;

	public WalkRouteOverlay(Context context, AMap amap, WalkPath walkPath, LatLonPoint start, LatLonPoint end) {
		this.mAMap = amap;
		this.walkPath = walkPath;
		this.startPoint = new LatLng(start.getLatitude(), start.getLongitude());
		this.endPoint = new LatLng(end.getLatitude(), end.getLongitude());
	}

	protected void addStartAndEndMarker() {
		mAMap.addMarker(new MarkerOptions().position(startPoint).icon(getStartBitmapDescriptor()).title("起点"));
		mAMap.addMarker(new MarkerOptions().position(endPoint).icon(getEndBitmapDescriptor()).title("终点"));
	}

	protected float getBuslineWidth() {
		return 18f;
	}

	/** The SDK's own pictures are not here: no picture. */
	protected BitmapDescriptor getStartBitmapDescriptor() {
		return null;
	}

	protected BitmapDescriptor getEndBitmapDescriptor() {
		return null;
	}

	protected BitmapDescriptor getWalkBitmapDescriptor() {
		return null;
	}

	protected int getWalkColor() {
		return 0xFF6DB74D;
	}
}
