/*
 * Shows a dialog with two cyclic number wheels for picking an hour (0 to 23) and a minute (0 to
 * 59), plus a title and two buttons set up through the nested Config. The constructor builds
 * everything at once. It inflates the layout, fills the wheels, attaches the change and scroll
 * listeners, and then wires the buttons. The chosen time lives in the hour and minute fields.
 * These are written only when a wheel stops scrolling or when setHour or setMinute runs, so a
 * submit listener reading getHour and getMinute sees the last recorded values.
 */
package com.lanveno.lwgj.parent.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.library.wheel.widget.OnWheelChangedListener;
import com.melsarel.library.wheel.widget.OnWheelScrollListener;
import com.melsarel.library.wheel.widget.WheelView;
import com.melsarel.library.wheel.widget.adapter.NumericWheelAdapter;

/***
 * 带有时间选择控件的提示框
 */

public class DialogTimePicker extends Dialog {
	private WheelView mWheelViewHour;
	private WheelView mWheelViewMinute;
	/**
	 * Last recorded wheel positions. Both adapters start at 0, so the item index equals the time
	 * value: index 7 on the hour wheel is 7 o'clock. Both stay 0 until a scroll finishes or a
	 * setter runs.
	 */
	private int hour;
	private int minute;
	/**
	 * Used for the right button when Config gives no cancel listener; it only closes the dialog.
	 */
	private View.OnClickListener onCancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	/**
	 * 初始化提示框的UI和布局参数
	 * 
	 * @param context
	 * @param config
	 *            提示框配置参数
	 */
	public DialogTimePicker(Context context, Config config) {
		super(context, R.style.transparentDialogTheme);
		initViews(context, config);
	}

	private void initViews(Context context, Config config) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_timepicker, null);
		// Integer division runs first, so a 1080 px wide screen gives 108 * 9 = 972 px, and a 1085
		// px screen gives the same 972.
		int width = ScreenUtil.getScreenWidth(getContext()) / 10 * 9;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		setContentView(view, params);
		TextView txtDialogConfirmTitle = (TextView) view.findViewById(R.id.txt_title);
		Button btnDialogConfirmLeft = (Button) view.findViewById(R.id.btn_timepicket_left);
		Button btnDialogConfirmRight = (Button) view.findViewById(R.id.btn_timepicket_right);

		mWheelViewHour = (WheelView) view.findViewById(R.id.wheel_timepicket_hour);
		mWheelViewMinute = (WheelView) view.findViewById(R.id.wheel_timepicket_minute);
		// 设置标题
		txtDialogConfirmTitle.setText(config.title);

		// 设置时间选择器
		setAdapter();
		setListener();

		// Button texts given in the config replace the layout's.
		if (config.leftButtonText != null) {
			btnDialogConfirmLeft.setText(config.leftButtonText);
		}
		if (config.rightButtonText != null) {
			btnDialogConfirmRight.setText(config.rightButtonText);
		}
		// 初始化两个按钮的点击监听器
		btnDialogConfirmLeft.setOnClickListener(config.onSubmitClickListener);

		// The left button gets the submit listener as given, even null, and nothing here dismisses
		// the dialog on submit, so closing is left to that listener. The right button falls back
		// to the dismissing listener.
		if (config.onCancelClickListener == null) {
			btnDialogConfirmRight.setOnClickListener(onCancelClickListener);
		} else {
			btnDialogConfirmRight.setOnClickListener(config.onCancelClickListener);
		}
	}

	private void setAdapter() {
		NumericWheelAdapter nwaHour = new NumericWheelAdapter(getContext(), 0, 23);
		mWheelViewHour.setViewAdapter(nwaHour);
		mWheelViewHour.setLabel(getContext().getString(R.string.str_time_hour));
		mWheelViewHour.setCyclic(true);

		// The "%02d" format pads minutes to two digits, so 5 shows as 05; hours are not padded.
		NumericWheelAdapter nwaMinute = new NumericWheelAdapter(getContext(), 0, 59, "%02d");
		mWheelViewMinute.setViewAdapter(nwaMinute);
		mWheelViewMinute.setLabel(getContext().getString(R.string.str_time_min));
		mWheelViewMinute.setCyclic(true);

	}

	private void setListener() {
		addChangingListener(mWheelViewHour, getContext().getString(R.string.str_time_hour));
		addChangingListener(mWheelViewMinute, getContext().getString(R.string.str_time_min));

		// Fires when either wheel stops and reads both wheels, so the stored hour and minute are
		// both current after any finished scroll.
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				hour = mWheelViewHour.getCurrentItem();
				minute = mWheelViewMinute.getCurrentItem();
				if (hour == 24) {
					mWheelViewMinute.setCurrentItem(0);
				}
			}
		};

		mWheelViewHour.addScrollingListener(scrollListener);
		mWheelViewMinute.addScrollingListener(scrollListener);

	}

	/**
	 * 提示框配置类
	 */
	public static class Config {
		/**
		 * Plain holder that the constructor reads only once; changing a Config after the dialog is
		 * built has no effect on that dialog.
		 */
		String title;
		View.OnClickListener onSubmitClickListener;
		View.OnClickListener onCancelClickListener;
		String leftButtonText;
		String rightButtonText;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setOnSubmitClickListener(View.OnClickListener onSubmitClickListener) {
			this.onSubmitClickListener = onSubmitClickListener;
		}

		public void setOnCancelClickListener(View.OnClickListener onCancelClickListener) {
			this.onCancelClickListener = onCancelClickListener;
		}

		public void setLeftButtonText(String leftButtonText) {
			this.leftButtonText = leftButtonText;
		}

		public void setRightButtonText(String rightButtonText) {
			this.rightButtonText = rightButtonText;
		}
	}

	/**
	 * Updates label
	 * 
	 * @param wheel
	 *            the wheel
	 * @param label
	 *            the label
	 */
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Each change rewrites the wheel's label: the plain label when the new index is 1,
				// otherwise the label followed by a space.
				wheel.setLabel(newValue != 1 ? label + " " : label);
			}
		});
	}

	public int getHour() {
		return hour;
	}

	/**
	 * Moves the wheel to this index as well as storing it; the hour wheel holds items 0 to 23.
	 */
	public void setHour(int hour) {
		this.hour = hour;
		mWheelViewHour.setCurrentItem(hour);
	}

	public int getMinute() {
		return minute;
	}

	/**
	 * Same as setHour for the minute wheel, whose items run from 0 to 59.
	 */
	public void setMinute(int minute) {
		this.minute = minute;
		mWheelViewMinute.setCurrentItem(minute);
	}

}
