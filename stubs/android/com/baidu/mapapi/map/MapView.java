/*
 * Stand-in for the Baidu map SDK v2 (not served by any registry). A plain View with no map engine:
 * it keeps what the app puts on it (getOverlays(), the shown popups, centre, zoom, satellite and
 * traffic modes) so it can be read back, and draws it on a blank background: item overlays as dots
 * joined in order by a line, my-location overlays as dots, popups as their pictures.
 * Called members only.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	final List<PopupOverlay> popups = new ArrayList<PopupOverlay>();
	private final MapController controller = new MapController(this);
	GeoPoint center;
	float zoom = 12;
	private boolean satellite;
	private boolean traffic;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		invalidate();
	}

	public void setSatellite(boolean satellite) {
		this.satellite = satellite;
		invalidate();
	}

	public boolean isSatellite() {
		return satellite;
	}

	public void setTraffic(boolean traffic) {
		this.traffic = traffic;
		invalidate();
	}


	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		overlays.clear();
		popups.clear();
	}

	public void onSaveInstanceState(Bundle state) {
	}

	public void onRestoreInstanceState(Bundle state) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satellite ? Color.rgb(200, 214, 190) : Color.rgb(238, 238, 232));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(4);
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			if (overlay instanceof ItemizedOverlay) {
				drawItems(canvas, paint, (ItemizedOverlay<?>) overlay);
			} else if (overlay instanceof MyLocationOverlay) {
				LocationData data = ((MyLocationOverlay) overlay).getMyLocation();
				if (data != null) {
					dot(canvas, paint, x(data.longitude), y(data.latitude), ((MyLocationOverlay) overlay).getMarker());
				}
			}
		}
		for (PopupOverlay popup : popups) {
			if (popup.bitmap != null && popup.point != null) {
				float px = x(popup.point.getLongitudeE6() / 1E6);
				float py = y(popup.point.getLatitudeE6() / 1E6);
				canvas.drawBitmap(popup.bitmap, px - popup.bitmap.getWidth() / 2f, py - popup.bitmap.getHeight() - popup.yOffset, null);
			}
		}
	}

	private <T extends OverlayItem> void drawItems(Canvas canvas, Paint paint, ItemizedOverlay<T> overlay) {
		paint.setColor(Color.rgb(30, 136, 229));
		for (int i = 1; i < overlay.size(); i++) {
			GeoPoint a = overlay.getItem(i - 1).getPoint();
			GeoPoint b = overlay.getItem(i).getPoint();
			canvas.drawLine(x(a.getLongitudeE6() / 1E6), y(a.getLatitudeE6() / 1E6), x(b.getLongitudeE6() / 1E6), y(b.getLatitudeE6() / 1E6), paint);
		}
		for (int i = 0; i < overlay.size(); i++) {
			T item = overlay.getItem(i);
			dot(canvas, paint, x(item.getPoint().getLongitudeE6() / 1E6), y(item.getPoint().getLatitudeE6() / 1E6), overlay.markerOf(item));
		}
	}

	/** The marker's picture centred on the point, or a red dot when there is none. */
	private void dot(Canvas canvas, Paint paint, float x, float y, Drawable marker) {
		if (marker != null) {
			marker.setBounds((int) x - 12, (int) y - 12, (int) x + 12, (int) y + 12);
			marker.draw(canvas);
		} else {
			paint.setColor(Color.RED);
			canvas.drawCircle(x, y, 10, paint);
		}
	}

	/** Pixels per degree at the zoom level (256-pixel tiles, level 0 shows the whole world). */
	private double scale() {
		return 256 * Math.pow(2, zoom) / 360;
	}

	private float x(double longitude) {
		double centerLng = center == null ? longitude : center.getLongitudeE6() / 1E6;
		return (float) (getWidth() / 2.0 + (longitude - centerLng) * scale());
	}

	private float y(double latitude) {
		double centerLat = center == null ? latitude : center.getLatitudeE6() / 1E6;
		return (float) (getHeight() / 2.0 - (latitude - centerLat) * scale());
	}
}
