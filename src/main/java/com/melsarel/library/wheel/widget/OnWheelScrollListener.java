package com.melsarel.library.wheel.widget;

/**
 * 滚轮被拖动的监听
 */
public interface OnWheelScrollListener {
	/**
	 * 手指开始拖动滚轮时回调
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 松手、滚轮停在某一项上后回调
	 */
	void onScrollingFinished(WheelView wheel);
}
