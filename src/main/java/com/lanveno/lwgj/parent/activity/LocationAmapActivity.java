/*
 * Reuses the whole flow of FamilyLocationActivity and overrides its hooks to use an AMap map view
 * and AMap-specific server calls. Because setMapView is replaced, the inherited map field stays
 * null, so the base lifecycle code never touches it. This class forwards every lifecycle step to
 * its own map instead.
 */
package com.lanveno.lwgj.parent.activity;

import android.content.Intent;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.entity.LocationAmapEntity;
import com.lanveno.lwgj.parent.entity.LocationConfigEntity;
import com.lanveno.lwgj.parent.entity.LocationEntity;
import com.lanveno.lwgj.parent.factory.LocationAmapFactory;
import com.lanveno.lwgj.parent.view.AMapMapView;

import java.util.Collections;
import java.util.Map;

/**
 * 家人位置（高德地图，孩子端 4.3 及以上）：同 FamilyLocationActivity，地图换成 AMapMapView，
 * 用高德的新接口 (SystemInfo 的 *_AMAP)，没有“我的位置”。取到新位置时发广播
 * ACTION_LOCATION_AMAP_UPADTE；历史轨迹为 LocationAmapHistoryActivity
 */
public class LocationAmapActivity extends FamilyLocationActivity {

	public static final String ACTION_LOCATION_AMAP_UPADTE = "com.melsarel.location.amap.update";
	public static final String NAME_KEY_LOCATION_AMAP_INFO = "locationAmapEntity";

	private AMapMapView mAMapView;

	@Override
	protected int getContentLayout() {
		return R.layout.location_amap;
	}

	@Override
	protected void setMapView(Bundle savedInstanceState) {
		// The AMap map view has to get onCreate with the saved state before it is used.
		mAMapView = (AMapMapView) findViewById(R.id.mapview_amap);
		mAMapView.onCreate(savedInstanceState);
	}

	@Override
	protected Class<?> getHistoryActivity() {
		return LocationAmapHistoryActivity.class;
	}

	@Override
	protected void switchShowMode(boolean isSatellite) {
		mAMapView.getMap().setMapType(isSatellite ? AMap.MAP_TYPE_SATELLITE : AMap.MAP_TYPE_NORMAL);
		// Normal mode shows traffic, and satellite mode hides it.
		mAMapView.getMap().setTrafficEnabled(!isSatellite);
	}

	@Override
	protected Map<String, Object> downloadLatestLocation() {
		// No address lookup is done here, unlike the base download.
		return new LocationAmapFactory().getLatestLocationAmap(this);
	}

	@Override
	protected void showLatestLocation(LocationEntity location) {
		// The cast requires that the location returned by downloadLatestLocation is a
		// LocationAmapEntity.
		LocationAmapEntity amapEntity = (LocationAmapEntity) location;
		// Cleared first so only the newest point and its info window remain.
		mAMapView.clearAllElement();
		mAMapView.drawLocationRouteOverlay(Collections.singletonList(amapEntity), true);
		mAMapView.showWindowInfo(amapEntity);
		sendBroadcast(new Intent(ACTION_LOCATION_AMAP_UPADTE).setPackage(getPackageName()).putExtra(NAME_KEY_LOCATION_AMAP_INFO, amapEntity));
	}

	@Override
	protected Map<String, Object> uploadLocationConfig(LocationConfigEntity locationConfig) {
		// Unlike the base, no separate device setting is updated for interval location.
		return new LocationAmapFactory().updateLocationConfigAmap(this, locationConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAMapView.onResume();
	}

	@Override
	protected void onPause() {
		mAMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The map is destroyed before super, which then stops the locating animation.
		mAMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mAMapView.onSaveInstanceState(outState);
	}
}
