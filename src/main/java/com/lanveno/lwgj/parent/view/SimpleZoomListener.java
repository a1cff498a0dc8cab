/*
 * Turns touches on an image view into ZoomState changes and click events. One finger moving past
 * the touch slop pans, two fingers scale by the change in their distance, and each move ends with
 * notifyObservers so observing views redraw. A tap with no movement waits the double-tap timeout
 * on the main looper; a second tap in that window cancels it and fires the double-click listener
 * instead. setZoomState must be called before touches arrive.
 */
package com.lanveno.lwgj.parent.view;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 图片的触摸操作：单指拖动平移，双指缩放，单击和双击交给界面
 */
public class SimpleZoomListener implements View.OnTouchListener {

	public interface OnDoubleClickListener {
		void onDoubleClick();
	}

	/**
	 * @param isClick 为 true 时是一次单击，false 时是一次拖动或缩放
	 * @param enlarge 单击时图片是否为原始大小（可以切换全屏显示）
	 */
	public interface changeZoomShowListener {
		void changeZoomShow(boolean isClick, boolean enlarge);
	}

	private ZoomState mState;
	private OnDoubleClickListener onDoubleClickListener;
	private changeZoomShowListener zoomShowListener;

	/**
	 * Main looper, so the delayed single click runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * 等待中的单击：双击间隔内没有第二次点击才算单击
	 */
	private Runnable pendingClick;
	private float mX;
	private float mY;
	private float mDistance;
	private boolean mMoved;

	public void setZoomState(ZoomState state) {
		mState = state;
	}

	public void setOnDoubleClickListener(OnDoubleClickListener listener) {
		onDoubleClickListener = listener;
	}

	public void setchangeZoomShow(changeZoomShowListener listener) {
		zoomShowListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mX = event.getX();
			mY = event.getY();
			// Each gesture counts as a possible tap until it moves or a second finger lands.
			mMoved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mDistance = distance(event);
			// A second finger makes the gesture a zoom, so lifting never counts as a tap.
			mMoved = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				float distance = distance(event);
				// Skips the step when the fingers started on the same point, avoiding a division
				// by zero.
				if (mDistance > 0) {
					// Ratio of new to old spacing: fingers going from 200 to 300 px apart multiply
					// zoom by 1.5, before ZoomState clamps it.
					mState.setZoom(mState.getZoom() * distance / mDistance);
				}
				mDistance = distance;
			} else {
				float dx = event.getX() - mX;
				float dy = event.getY() - mY;
				// Small jitter under the slop is not treated as a drag; once over it, every move
				// pans.
				if (mMoved || Math.abs(dx) + Math.abs(dy) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
					mMoved = true;
					// 图片跟着手指移动：移动一个视图宽度，原始大小时约移动整张图片
					mState.setPanX(mState.getPanX() - dx / (v.getWidth() * mState.getZoom()));
					// Pan is a fraction of the image, so pixels are divided by view size and zoom:
					// dragging 100 px right on a 1000 px wide view at zoom 2 lowers panX by 0.05.
					mState.setPanY(mState.getPanY() - dy / (v.getHeight() * mState.getZoom()));
					// Reset after each applied step so the next delta is incremental.
					mX = event.getX();
					mY = event.getY();
				}
			}
			// Observable skips notifyObservers unless setChanged was called, so nothing is sent
			// when no setter changed a value.
			mState.notifyObservers();
			break;
		case MotionEvent.ACTION_UP:
			if (mMoved) {
				notifyZoomShow(false, false);
			} else if (pendingClick != null) {
				// A second tap within the timeout cancels the waiting single click.
				handler.removeCallbacks(pendingClick);
				pendingClick = null;
				if (onDoubleClickListener != null) {
					onDoubleClickListener.onDoubleClick();
				}
			} else {
				// Read at the first tap, not when the delayed click runs.
				final boolean enlarge = mState.getZoom() <= 1f;
				pendingClick = new Runnable() {
					@Override
					public void run() {
						pendingClick = null;
						notifyZoomShow(true, enlarge);
					}
				};
				handler.postDelayed(pendingClick, ViewConfiguration.getDoubleTapTimeout());
			}
			break;
		default:
			break;
		}
		// Consumes every event so this listener sees the whole gesture.
		return true;
	}

	private void notifyZoomShow(boolean isClick, boolean enlarge) {
		if (zoomShowListener != null) {
			zoomShowListener.changeZoomShow(isClick, enlarge);
		}
	}

	private static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
