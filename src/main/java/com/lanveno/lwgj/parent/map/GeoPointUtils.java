/*
 * Converts a LocationEntity's degree coordinates into the two Baidu map forms used here: an
 * integer microdegree GeoPoint for overlays, and a LocationData that carries the degrees
 * unchanged.
 */
package com.lanveno.lwgj.parent.map;

import com.baidu.mapapi.map.LocationData;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lanveno.lwgj.parent.entity.LocationEntity;

/**
 * 定位点与百度地图坐标的转换
 */
public class GeoPointUtils {

	/**
	 * 度转为百度地图的微度 (度 * 1E6)
	 */
	public static GeoPoint translateLocationEntityToGeoPoint(LocationEntity locationEntity) {
		// The int cast truncates toward zero, so 22.5431236 degrees becomes 22543123.
		return new GeoPoint((int) (locationEntity.getLatitude() * 1E6), (int) (locationEntity.getLongitude() * 1E6));
	}

	/**
	 * 定位点转为“我的位置”图层的位置数据
	 */
	public static LocationData translateLocationEntityToLocationData(LocationEntity locationEntity) {
		LocationData locationData = new LocationData();
		// Unlike the GeoPoint, there is no scaling: LocationData takes plain degrees.
		locationData.latitude = locationEntity.getLatitude();
		locationData.longitude = locationEntity.getLongitude();
		return locationData;
	}
}
