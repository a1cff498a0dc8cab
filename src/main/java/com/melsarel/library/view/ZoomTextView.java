package com.melsarel.library.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 文字过长时自动缩小字号，使其在一行内放下（最小缩到原字号的一半）
 */
public class ZoomTextView extends TextView {

	/** 布局里给定的字号，缩放的上限 */
	private float maxTextSize;

	public ZoomTextView(Context context) {
		super(context);
		maxTextSize = getTextSize();
	}

	public ZoomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxTextSize = getTextSize();
	}

	public ZoomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		maxTextSize = getTextSize();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		fitText(getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			fitText(w);
		}
	}

	private void fitText(int width) {
		// 构造过程中（maxTextSize 还没记下）或还没有宽度时不处理
		int available = width - getPaddingLeft() - getPaddingRight();
		if (maxTextSize <= 0 || available <= 0) {
			return;
		}
		String text = getText().toString();
		Paint paint = new Paint(getPaint());
		float size = maxTextSize;
		paint.setTextSize(size);
		while (size > maxTextSize / 2 && paint.measureText(text) > available) {
			size--;
			paint.setTextSize(size);
		}
		if (size != getTextSize()) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
}
