/*
 * Stand-in for the Baidu map SDK v2 (not served by any registry): the position a MyLocationOverlay
 * shows, in degrees. Called members only.
 */
package com.baidu.mapapi.map;

public class LocationData {

	public double latitude;
	public double longitude;
}
