/*
 * Dialog with two cyclic wheels for choosing a length of time, hours 0–23 and minutes 00–59. The
 * caller passes a Config with the title, button texts and click listeners. The left button runs
 * the submit listener. The right button runs the cancel listener, or just dismisses the dialog
 * when none is given. The hour and minute fields change only when a scroll finishes or a setter is
 * called, so getHour and getMinute return those stored values, not a live reading of the wheels.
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

/**
 * 时间长度选择时间控件
 */
public class DialogTimeLength extends Dialog {

	private WheelView wheelHour, wheelMinute;
	private int hour, minute;

	/**
	 * initViews reads these package-private fields directly. A null button text keeps the text
	 * from the layout.
	 */
	public static class Config {
		String title,leftButtonText,rightButtonText;
		View.OnClickListener onSubmitClickListener, onCancelClickListener;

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

	public DialogTimeLength(Context context, Config config) {
		super(context, R.style.transparentDialogTheme);
		initViews(context, config);
	}

	private void initViews(Context context, Config config) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_time_length, null);
		int width = ScreenUtil.getScreenWidth(this.getContext()) / 10 * 9;
		setContentView(view, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView txtDialogConfirmTitle = (TextView) view.findViewById(R.id.txt_title);
		Button btnDialogConfirmLeft = (Button) view.findViewById(R.id.btn_time_length_left);
		Button btnDialogConfirmRight = (Button) view.findViewById(R.id.btn_time_length_right);

		wheelHour = (WheelView) view.findViewById(R.id.wheel_timeset_hour);
		wheelMinute = (WheelView) view.findViewById(R.id.wheel_timeset_mins);
		
		// Both wheels must be found before setAdapter and setListener run, because both methods
		// use them.
		setAdapter();
		setListener();
		
		txtDialogConfirmTitle.setText(config.title);
		// Button texts given in the config replace the layout's.
		if (config.leftButtonText != null) {
			btnDialogConfirmLeft.setText(config.leftButtonText);
		}
		if (config.rightButtonText != null) {
			btnDialogConfirmRight.setText(config.rightButtonText);
		}
		// The submit listener does not dismiss the dialog by itself; the listener passed in must
		// call dismiss if the dialog should close.
		btnDialogConfirmLeft.setOnClickListener(config.onSubmitClickListener);
		if (config.onCancelClickListener == null) {
			btnDialogConfirmRight.setOnClickListener(onCancelClickListener);
		} else {
			btnDialogConfirmRight.setOnClickListener(config.onCancelClickListener);
		}
	}

	private void setAdapter() {
		// Both ranges start at 0, so a wheel's item index equals its value: item 7 means 7 hours.
		NumericWheelAdapter adapterHour = new NumericWheelAdapter(getContext(), 0, 23);
		wheelHour.setViewAdapter(adapterHour);
		wheelHour.setLabel(getContext().getString(R.string.str_time_hour));
		wheelHour.setCyclic(true);
		
		// The "%02d" format pads minutes to two digits, so 5 shows as "05".
		NumericWheelAdapter adapterMinute = new NumericWheelAdapter(getContext(), 0, 59, "%02d");
		wheelMinute.setViewAdapter(adapterMinute);
		wheelMinute.setLabel(getContext().getString(R.string.str_time_min));
		wheelMinute.setCyclic(true);
		
	}

	private void setListener() {

		addChangingListener(wheelHour, getContext().getString(R.string.str_time_hour));
		addChangingListener(wheelMinute, getContext().getString(R.string.str_time_min));

		
		// wheel scrolled listener
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Both fields are refreshed from both wheels whichever wheel finished scrolling.
				hour = wheelHour.getCurrentItem();
				minute = wheelMinute.getCurrentItem();
				
				if (hour == 24) {
					wheelMinute.setCurrentItem(0);
				}
			}
		};
		wheelHour.addScrollingListener(scrollListener);
		wheelMinute.addScrollingListener(scrollListener);
	}

	/**
	 * Adds changing listener for wheel that updates the wheel label
	 * 
	 * @param wheel
	 *            the wheel
	 * @param label
	 *            the wheel label
	 **/
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The label gets a trailing space for every value except 1.
				if (newValue == 1) {
					wheel.setLabel(label);
				} else {
					wheel.setLabel(label + " ");
				}
				
			}
		});
	}

	/**
	 * Used as the right button's listener when the Config gives no cancel listener.
	 */
	private View.OnClickListener onCancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	/**
	 * The field is set here directly, since otherwise it changes only when a scroll finishes. The
	 * value is used as the wheel index, which equals the hour.
	 */
	public void setHour(int hour) {
		this.hour = hour;
		wheelHour.setCurrentItem(hour);
	}
	
	public void setMinute(int minute) {
		this.minute = minute;
		wheelMinute.setCurrentItem(minute);
	}
	
}
