/*
 * Walking-route overlay for one leg of a route made of several legs. The start and end flags
 * choose the icons at the leg's two ends. A start point gets the start icon when its flag is set
 * and a red point otherwise. An end point gets the end icon when its flag is set and a transparent
 * image otherwise. Markers for individual walk steps are always transparent, and the line is drawn
 * in location_walk_color.
 */
package com.lanveno.lwgj.parent.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.lanveno.lwgj.parent.R;

public class AmapMultipleWalkRoute extends WalkRouteOverlay {
	private final float buslineWidth = 5f;
	private boolean start,end ;
	private Context mContext ;
	public AmapMultipleWalkRoute(Context context,AMap amap, WalkPath walkPath,LatLonPoint startLatLonPoint, LatLonPoint endLatLonPoint,boolean start,boolean end) {
		super(context,amap, walkPath, startLatLonPoint, endLatLonPoint);
		this.mContext  = context ;
		this.start = start ;
		this.end = end ;
	}
	
	@Override
	protected float getBuslineWidth() {
		// The superclass reads this value as the width of the walking line.
		return buslineWidth;
	}

	@Override
	protected void addStartAndEndMarker() {
		super.addStartAndEndMarker();
	}
	
	@Override
	protected BitmapDescriptor getStartBitmapDescriptor() {
		// For a leg that is not the first, the start point is shown as a plain red location point.
		return start ? getCustomStartMarker() : getCustomMarker()  ;
	}

	@Override
	protected BitmapDescriptor getEndBitmapDescriptor() {
		// For a leg that is not the last, the end point is drawn with a transparent image, so
		// nothing visible appears there.
		return  end ? getCustomEndMarker() :getTransparent();
	}
	
	@Override
	protected int getWalkColor() {
		return mContext.getResources().getColor(R.color.location_walk_color);
	}
	
	@Override
	protected BitmapDescriptor getWalkBitmapDescriptor() {
		return getTransparent();
	}
	
	private BitmapDescriptor getTransparent(){
		return BitmapDescriptorFactory.fromResource(R.drawable.transparent);
	}
	
	private BitmapDescriptor getCustomMarker(){
		return BitmapDescriptorFactory.fromResource(R.drawable.location_point_red);
	}

	private BitmapDescriptor getCustomStartMarker(){
		return BitmapDescriptorFactory.fromResource(R.drawable.location_point_start);
	}
	
	private BitmapDescriptor getCustomEndMarker(){
		return BitmapDescriptorFactory.fromResource(R.drawable.location_point_end);
	}
	
}
