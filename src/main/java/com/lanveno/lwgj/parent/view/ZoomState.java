/*
 * Holds zoom and pan for one image, shared between SimpleZoomListener, which changes it, and
 * RecordPhotoEditor, which redraws when notified.
 */
package com.lanveno.lwgj.parent.view;

import java.util.Observable;

/**
 * 图片的缩放和平移状态。zoom 为 1 时整张图片正好放在视图中；panX、panY 为视图中心对着的图片位置
 * （0 到 1，0.5 为图片中心）。改动后调用 notifyObservers 才通知显示的视图
 */
public class ZoomState extends Observable {

	/**
	 * 缩放的范围
	 */
	private static final float MIN_ZOOM = 0.25f;
	private static final float MAX_ZOOM = 8f;

	private float mZoom = 1f;
	private float mPanX = 0.5f;
	private float mPanY = 0.5f;

	public float getZoom() {
		return mZoom;
	}

	public void setZoom(float zoom) {
		// Clamped to 0.25..8: setZoom(10) stores 8 and setZoom(0.1) stores 0.25.
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		// An unchanged value does not mark the state changed, so a following notifyObservers sends
		// nothing.
		if (zoom != mZoom) {
			mZoom = zoom;
			setChanged();
		}
	}

	public float getPanX() {
		return mPanX;
	}

	public void setPanX(float panX) {
		// Pan is not clamped, so values outside 0 to 1 move the image past its edges.
		if (panX != mPanX) {
			mPanX = panX;
			setChanged();
		}
	}

	public float getPanY() {
		return mPanY;
	}

	public void setPanY(float panY) {
		if (panY != mPanY) {
			mPanY = panY;
			setChanged();
		}
	}
}
