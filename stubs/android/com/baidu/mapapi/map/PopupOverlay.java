/*
 * Stand-in for the Baidu map SDK v2 (not served by any registry): a picture shown above one point
 * of its MapView until hidden; the stand-in MapView draws it there. Called members only.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {

	Bitmap bitmap;
	GeoPoint point;
	int yOffset;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		mapView.popups.add(this);
	}

	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		this.bitmap = bitmap;
		this.point = point;
		this.yOffset = yOffset;
	}

	public void hidePop() {
		bitmap = null;
		point = null;
	}
}
