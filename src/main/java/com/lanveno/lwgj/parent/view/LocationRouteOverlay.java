/*
 * Shows one day's track on the location map through LocationItemizedOverlay. setRouteData copies
 * the points, adds one item per point, and swaps the newest and oldest markers for the end and
 * start markers. The kept copy answers getFirstLocationEntity and maps a tapped LocationEntity
 * back to its item index.
 */
package com.lanveno.lwgj.parent.view;

import android.app.Activity;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.entity.LocationEntity;
import com.lanveno.lwgj.parent.map.GeoPointUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一天的轨迹：每个定位点一个标记，按列表顺序连成线。列表按时间从新到旧，
 * 第一个点（最新）标为终点，最后一个点标为起点
 */
public class LocationRouteOverlay extends LocationItemizedOverlay {

	private Activity activity;
	private List<LocationEntity> routeData = new ArrayList<LocationEntity>();

	public LocationRouteOverlay(Activity activity, LocationMapView mapView) {
		super(activity.getResources().getDrawable(R.drawable.location_point_red), mapView);
		this.activity = activity;
		updateAppendString(activity.getString(R.string.str_location_child));
	}

	public void setRouteData(List<LocationEntity> locationEntities) {
		// Copying means later edits to the caller's list do not change the route.
		routeData = new ArrayList<LocationEntity>(locationEntities);
		for (LocationEntity locationEntity : routeData) {
			addItemData(locationEntity);
		}
		// With a single point the item keeps the red marker, since start and end would be the same
		// item.
		if (size() > 1) {
			getItem(0).setMarker(activity.getResources().getDrawable(R.drawable.location_point_end));
			getItem(size() - 1).setMarker(activity.getResources().getDrawable(R.drawable.location_point_start));
		}
	}

	/**
	 * 最新的定位点，没有时为 null
	 */
	public LocationEntity getFirstLocationEntity() {
		return routeData.isEmpty() ? null : routeData.get(0);
	}

	public GeoPoint getFirstGeoPoint() {
		LocationEntity first = getFirstLocationEntity();
		return first == null ? null : GeoPointUtils.translateLocationEntityToGeoPoint(first);
	}

	/**
	 * 点选轨迹上的一个定位点：显示它的气泡并移到它
	 */
	public void onTap(LocationEntity locationEntity) {
		// indexOf compares with equals; a point not in the route is ignored.
		int index = routeData.indexOf(locationEntity);
		if (index >= 0) {
			onTap(index);
		}
	}
}
