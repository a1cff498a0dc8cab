package com.melsarel.library.wheel.widget.adapter;

import android.content.Context;

/**
 * 数字滚轮的数据：从 minValue 到 maxValue 的整数，第 index 项是 minValue + index，
 * 给了 format（如 "%02d"）时按它格式化
 */
public class NumericWheelAdapter {

	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	/**
	 * @param context
	 *            各项文字由 WheelView 自己画，这里用不到
	 */
	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItemText(int index) {
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
