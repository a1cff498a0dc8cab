/*
 * Draws a location's label, address and upload time as a bubble on a Baidu map. getInstance keeps
 * one overlay per MapView in a weak map, so all overlays on a map share the same bubble. show
 * renders a TextView into a bitmap and hands it to showPopup at the location's GeoPoint, and hide
 * removes it. A flag records which of the two ran last.
 */
package com.lanveno.lwgj.parent.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;
import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.entity.LocationEntity;
import com.lanveno.lwgj.parent.map.GeoPointUtils;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 地图上显示定位点说明、地址和时间的气泡。每个地图只有一个 (getInstance)，各图层通过
 * PopupOverlayGetter 共用它
 */
public class LocationPopupOverlay extends PopupOverlay {

	/**
	 * 能拿到所在地图共用气泡的图层
	 */
	public interface PopupOverlayGetter {
		LocationPopupOverlay getPopupOverlay();
	}

	private static final Map<MapView, LocationPopupOverlay> INSTANCES = new WeakHashMap<MapView, LocationPopupOverlay>();

	private final TextView popupView;
	/**
	 * Set by show and cleared by hide, including when show is given a null location.
	 */
	private boolean showing;

	/**
	 * Synchronized so two callers cannot create two bubbles for the same map.
	 */
	public static synchronized LocationPopupOverlay getInstance(MapView mapView) {
		LocationPopupOverlay popupOverlay = INSTANCES.get(mapView);
		if (popupOverlay == null) {
			popupOverlay = new LocationPopupOverlay(mapView);
			INSTANCES.put(mapView, popupOverlay);
		}
		return popupOverlay;
	}

	private LocationPopupOverlay(MapView mapView) {
		super(mapView, null);
		// The layout's root must be a TextView for this cast to hold. The view is never attached
		// to a window; it is only drawn into bitmaps.
		popupView = (TextView) LayoutInflater.from(mapView.getContext()).inflate(R.layout.family_location_popupoverlay, null);
		popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 在定位点上方显示：说明、地址、时间各一行。没有定位点时只是隐藏
	 */
	public void show(LocationEntity locationEntity, String append) {
		if (locationEntity == null) {
			hide();
			return;
		}
		StringBuilder text = new StringBuilder();
		if (append != null) {
			// Each present part ends with a newline, so with label and address the text has three
			// lines, and with neither only the time remains.
			text.append(append).append('\n');
		}
		if (locationEntity.getAddress() != null) {
			text.append(locationEntity.getAddress()).append('\n');
		}
		text.append(locationEntity.getUploadLocateTime());
		popupView.setText(text);
		// The view is measured and laid out by hand because it is never attached; the unspecified
		// spec lets the text take its natural size.
		popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// At least one pixel each way, since Bitmap.createBitmap rejects a zero width or height.
		int width = Math.max(1, popupView.getMeasuredWidth());
		int height = Math.max(1, popupView.getMeasuredHeight());
		popupView.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The bubble is a snapshot: later changes to the TextView do not reach the map until show
		// runs again.
		popupView.draw(new Canvas(bitmap));
		showPopup(bitmap, GeoPointUtils.translateLocationEntityToGeoPoint(locationEntity), 16);
		showing = true;
	}

	public void hide() {
		hidePop();
		showing = false;
	}

	public boolean isShowing() {
		return showing;
	}

	/**
	 * 气泡上的文字
	 */
	public CharSequence getText() {
		return popupView.getText();
	}
}
