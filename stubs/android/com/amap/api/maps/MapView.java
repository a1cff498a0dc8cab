/*
 * Stand-in for the AMap 3D map SDK (its jar holds only Android native libraries, which a desktop JVM
 * cannot load). A plain View with no map engine: its AMap keeps what the app puts on it, and this
 * draws that on a blank background around the camera centre at a street-level scale: lines, each
 * marker's picture, and the info window's view above its marker. Called members only.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.PolylineOptions;

public class MapView extends View {

	/** Pixels per degree: zoom level 16 with 256-pixel tiles. */
	private static final double SCALE = 256 * Math.pow(2, 16) / 360;

	private final AMap map = new AMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The options are ignored in this stub, while the SDK applies them to the new map.
	 */
	public MapView(Context context, AMapOptions options) {
		super(context);
	}

	public AMap getMap() {
		return map;
	}

	/**
	 * Empty, as are onResume, onPause and onSaveInstanceState, while in the SDK these calls drive
	 * the map's life cycle and saved state.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/**
	 * Only clears the AMap here; the SDK's onDestroy releases the map itself.
	 */
	public void onDestroy() {
		map.clear();
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(map.getMapType() == AMap.MAP_TYPE_SATELLITE ? Color.rgb(200, 214, 190) : Color.rgb(238, 238, 232));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (PolylineOptions line : map.polylines) {
			paint.setColor(line.getColor());
			paint.setStrokeWidth(line.getWidth());
			for (int i = 1; i < line.getPoints().size(); i++) {
				LatLng a = line.getPoints().get(i - 1);
				LatLng b = line.getPoints().get(i);
				canvas.drawLine(x(a), y(a), x(b), y(b), paint);
			}
		}
		for (Marker marker : map.markers) {
			int cx = (int) x(marker.getPosition());
			int cy = (int) y(marker.getPosition());
			Drawable icon = marker.getIcons().isEmpty() ? null : getResources().getDrawable(marker.getIcons().get(0).getResId());
			if (icon != null) {
				icon.setBounds(cx - 12, cy - 12, cx + 12, cy + 12);
				icon.draw(canvas);
			} else {
				paint.setColor(Color.RED);
				canvas.drawCircle(cx, cy, 10, paint);
			}
		}
		View window = map.infoWindow;
		if (window != null && map.infoWindowMarker != null) {
			window.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
			window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
			canvas.save();
			canvas.translate(x(map.infoWindowMarker.getPosition()) - window.getMeasuredWidth() / 2f, y(map.infoWindowMarker.getPosition()) - 16 - window.getMeasuredHeight());
			window.draw(canvas);
			canvas.restore();
		}
	}

	private float x(LatLng point) {
		double center = map.cameraTarget == null ? point.longitude : map.cameraTarget.longitude;
		return (float) (getWidth() / 2.0 + (point.longitude - center) * SCALE);
	}

	private float y(LatLng point) {
		double center = map.cameraTarget == null ? point.latitude : map.cameraTarget.latitude;
		return (float) (getHeight() / 2.0 - (point.latitude - center) * SCALE);
	}
}
