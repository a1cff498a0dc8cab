/*
 * Image view that observes a ZoomState and redraws through its image matrix whenever the state
 * notifies, the image changes or the view is resized. The matrix is rebuilt in one place,
 * updateImageMatrix, which waits until a bitmap, a state and a non-zero size are all present.
 */
package com.lanveno.lwgj.parent.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Observable;
import java.util.Observer;

/**
 * 按 ZoomState 缩放、平移显示一张图片的视图
 */
public class RecordPhotoEditor extends ImageView implements Observer {

	private Bitmap mBitmap;

	private ZoomState mZoomState;

	public RecordPhotoEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX scale type makes the view use setImageMatrix instead of its own fitting.
		setScaleType(ScaleType.MATRIX);
	}

	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
		setImageBitmap(bitmap);
		updateImageMatrix();
	}

	/**
	 * 换上新的状态，之后按它显示
	 */
	public void setZoomState(ZoomState state) {
		if (mZoomState != null) {
			// Detaching from the old state stops it redrawing this view; the new state must not be
			// null.
			mZoomState.deleteObserver(this);
		}
		mZoomState = state;
		mZoomState.addObserver(this);
		updateImageMatrix();
	}

	@Override
	public void update(Observable observable, Object data) {
		updateImageMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Width and height are 0 before the first layout, so the matrix is built once the size is
		// known.
		updateImageMatrix();
	}

	/**
	 * 缩放 1 时图片等比放入视图；图片上 (panX, panY) 处对着视图中心
	 */
	private void updateImageMatrix() {
		if (mBitmap == null || mZoomState == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// Example: for a 1000x500 view, a 2000x2000 bitmap and zoom 1, the scale is min(0.5, 0.25)
		// = 0.25. The translation is 1000/2 - 0.5*2000*0.25 = 250 across and 250 - 250 = 0 down,
		// so the 500x500 image sits centred.
		float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight())
				* mZoomState.getZoom();
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(getWidth() / 2f - mZoomState.getPanX() * mBitmap.getWidth() * scale,
				getHeight() / 2f - mZoomState.getPanY() * mBitmap.getHeight() * scale);
		setImageMatrix(matrix);
	}
}
