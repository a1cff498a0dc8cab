/*
 * Checks the picker's date against a window from today to today plus limitedIntervalDay each time
 * a button with a listener is clicked. Both buttons go through the same setButton check, so a
 * cancel listener also gets onConfirmCall or onResetCall. Dates are rebuilt with their time
 * cleared, so the comparison is by day only.
 */
package com.melsarel.library.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveno.lwgj.parent.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 选日期对话框：标题、日期选择器、确认和取消两个按钮，日期以 yyyy-MM-dd 交给监听。
 * 可选的日期是今天到今天加 limitedIntervalDay 天（负数为往前）之间。
 * 点一个设了监听的按钮时：日期在范围内则关闭对话框并回调 onConfirmCall；超出范围则提示，
 * 把选择器拨回范围内最近的一天，回调 onResetCall，对话框留着。没设监听的按钮只关闭对话框
 */
public class DialogDatePicker extends Dialog {

	private DatePicker datePicker;
	/**
	 * Kept so the click handlers read limitedIntervalDay and the toast at click time.
	 */
	private DialogDatePickerConfig config;

	public DialogDatePicker(Context context, DialogDatePickerConfig config) {
		super(context, R.style.transparentDialogTheme);
		this.config = config;
		setContentView(R.layout.dialog_date_picker);
		((TextView) findViewById(R.id.txt_dialog_date_picker_title)).setText(config.title);
		datePicker = (DatePicker) findViewById(R.id.dp_dialog_date_picker);
		setButton((Button) findViewById(R.id.btn_dialog_date_picker_confirm), config.btnConfirmContent, config.onConfirmListener);
		setButton((Button) findViewById(R.id.btn_dialog_date_picker_cancel), config.btnCancelContent, config.onCancelClickListener);
	}

	private void setButton(Button button, String text, final OnConfirmListener listener) {
		if (text != null) {
			button.setText(text);
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener == null) {
					dismiss();
					return;
				}
				Calendar picked = day(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
				Calendar now = Calendar.getInstance();
				// Today is rebuilt through day so that its time is midnight, the same as picked.
				// Comparing with the raw now would put today's date before now, and today would be
				// rejected.
				Calendar today = day(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
				Calendar limit = (Calendar) today.clone();
				// Example: with -6 the limit is six days before today, so first is the limit and
				// last is today. With 0 both ends are today, and only today is accepted.
				limit.add(Calendar.DAY_OF_MONTH, config.limitedIntervalDay);
				// Ordering the two ends lets one check work for positive and negative intervals
				// alike.
				Calendar first = limit.before(today) ? limit : today;
				Calendar last = limit.before(today) ? today : limit;
				if (picked.before(first) || picked.after(last)) {
					// Snaps to the nearer end: a date before the window moves to its first day, a
					// date after it to its last day.
					Calendar reset = picked.before(first) ? first : last;
					datePicker.updateDate(reset.get(Calendar.YEAR), reset.get(Calendar.MONTH), reset.get(Calendar.DAY_OF_MONTH));
					if (config.toastWhenLimitDay != null) {
						config.toastWhenLimitDay.show();
					}
					// The dialog stays open here, so the user can confirm the snapped date.
					listener.onResetCall(format(reset));
				} else {
					dismiss();
					listener.onConfirmCall(format(picked));
				}
			}
		});
	}

	private static Calendar day(int year, int month, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		// clear drops the current time fields, so the result is midnight of that day.
		calendar.clear();
		calendar.set(year, month, dayOfMonth);
		return calendar;
	}

	private static String format(Calendar calendar) {
		// Calendar months start at 0, hence the +1; Locale.US keeps ASCII digits whatever the
		// device locale is. Example: month 0, day 5 prints as -01-05.
		return String.format(Locale.US, "%04d-%02d-%02d", calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 日期选定的回调
	 */
	public interface OnConfirmListener {
		/** 选定了范围内的日期 yyyy-MM-dd */
		void onConfirmCall(String selectDate);

		/** 所选日期超出范围，选择器被拨回的日期 yyyy-MM-dd */
		void onResetCall(String willResetDate);
	}

	/**
	 * 对话框配置，各 set 方法返回自身以便连写
	 */
	public static class DialogDatePickerConfig {
		private String title;
		private String btnConfirmContent;
		private String btnCancelContent;
		/**
		 * Defaults to 0, which allows only today.
		 */
		private int limitedIntervalDay;
		private Toast toastWhenLimitDay;
		private OnConfirmListener onConfirmListener;
		private OnConfirmListener onCancelClickListener;

		public DialogDatePickerConfig setTitle(String title) {
			this.title = title;
			return this;
		}

		public DialogDatePickerConfig setBtnConfirmContent(String btnConfirmContent) {
			this.btnConfirmContent = btnConfirmContent;
			return this;
		}

		public DialogDatePickerConfig setBtnCancelContent(String btnCancelContent) {
			this.btnCancelContent = btnCancelContent;
			return this;
		}

		/**
		 * @param limitedIntervalDay 可选日期离今天最远的天数，负数为往前，如 -6 即今天和前六天
		 */
		public DialogDatePickerConfig setLimitedIntervalDay(int limitedIntervalDay) {
			this.limitedIntervalDay = limitedIntervalDay;
			return this;
		}

		/**
		 * @param toastWhenLimitDay 所选日期超出范围时显示的提示
		 */
		public DialogDatePickerConfig setToastWhenLimitDay(Toast toastWhenLimitDay) {
			this.toastWhenLimitDay = toastWhenLimitDay;
			return this;
		}

		/** 确认按钮的监听 */
		public DialogDatePickerConfig setOnConfirmListener(OnConfirmListener onConfirmListener) {
			this.onConfirmListener = onConfirmListener;
			return this;
		}

		/** 取消按钮的监听 */
		public DialogDatePickerConfig setOnCancelClickListener(OnConfirmListener onCancelClickListener) {
			this.onCancelClickListener = onCancelClickListener;
			return this;
		}
	}
}
