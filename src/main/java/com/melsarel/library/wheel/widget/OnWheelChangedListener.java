package com.melsarel.library.wheel.widget;

/**
 * 滚轮当前项变化的监听
 */
public interface OnWheelChangedListener {
	/**
	 * 当前项变化时回调（拖动经过每一项时都会回调）
	 * 
	 * @param wheel
	 *            变化的滚轮
	 * @param oldValue
	 *            原来的当前项下标
	 * @param newValue
	 *            新的当前项下标
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
