/*
 * Edits one family time period: start and end time, whether to lock the screen and/or cut the
 * network, and which weekdays it applies to. onCreate takes the entity from the intent or builds a
 * default one, then marks it as add or update. showEntity copies the entity into the views. save
 * reads the views back, checks them, and only then writes the values into the entity and hands it
 * to TimeFamilyEditControl.
 */
package com.lanveno.lwgj.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.control.ParentManageControl;
import com.lanveno.lwgj.parent.control.TimeFamilyEditControl;
import com.lanveno.lwgj.parent.control.TimeManageControl;
import com.lanveno.lwgj.parent.entity.TimeFamilyEntity;
import com.lanveno.lwgj.parent.view.DialogTimePicker;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseActivity;

/**
 * 新增或修改一个家庭时段（带 "entity" 打开为修改）：开始、结束时间，锁屏、断网，生效的星期
 */
public class TimeFamilyEditActivity extends BaseActivity {

	/** 星期框，下标与 days 的位相同（0 为周日） */
	private static final int[] WEEKDAY_IDS = { R.id.cb_sunday, R.id.cb_monday, R.id.cb_tuesday, R.id.cb_wednesday,
			R.id.cb_thursday, R.id.cb_friday, R.id.cb_saturday };

	/** 新时段的默认开始、结束时间 */
	private static final String DEFAULT_START_TIME = "08:00";
	private static final String DEFAULT_END_TIME = "12:00";

	private TextView tvStartTime;
	private TextView tvEndTime;
	private CheckBox cbLock;
	private CheckBox cbDisconnect;
	/**
	 * Filled from WEEKDAY_IDS in onCreate, in the same order.
	 */
	private CheckBox[] cbWeekdays = new CheckBox[WEEKDAY_IDS.length];
	private TimeFamilyEntity entity;
	private TimeFamilyEditControl control;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.time_family_add);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);

		control = new TimeFamilyEditControl(this);
		// A missing extra means a new period; the title is chosen from this before the entity is
		// filled in.
		entity = (TimeFamilyEntity) getIntent().getSerializableExtra(TimeManageControl.KEY_ENTITY);
		((TextView) findViewById(R.id.txt_title_bar_main_title)).setText(entity == null ? R.string.str_add_time_set
				: R.string.str_edit_time_set);
		ImageView imgSubmit = (ImageView) findViewById(R.id.img_title_bar_main_right);
		imgSubmit.setImageResource(R.drawable.title_bar_submit);
		imgSubmit.setVisibility(View.VISIBLE);
		tvStartTime = (TextView) findViewById(R.id.tv_start_time);
		tvEndTime = (TextView) findViewById(R.id.tv_end_time);
		cbLock = (CheckBox) findViewById(R.id.cb_lock);
		cbDisconnect = (CheckBox) findViewById(R.id.cb_disconnect);
		for (int i = 0; i < WEEKDAY_IDS.length; i++) {
			cbWeekdays[i] = (CheckBox) findViewById(WEEKDAY_IDS[i]);
		}
		if (entity == null) {
			entity = new TimeFamilyEntity();
			// The mode tells the control whether to add the entity or update it.
			entity.setMode(TimeFamilyEntity.MODE_ADD);
			entity.setStartTime(DEFAULT_START_TIME);
			entity.setEndTime(DEFAULT_END_TIME);
			entity.setOpts(ParentManageControl.PROTECT_MODE_LOCK);
			// Seven characters, one per weekday in WEEKDAY_IDS order, all off, so the user must
			// pick at least one day before save succeeds.
			entity.setDays("0000000");
		} else {
			entity.setMode(TimeFamilyEntity.MODE_UPDATE);
		}
		showEntity();

		findViewById(R.id.img_title_bar_main_back).setOnClickListener(onClickListener);
		imgSubmit.setOnClickListener(onClickListener);
		findViewById(R.id.lly_start_time).setOnClickListener(onClickListener);
		findViewById(R.id.lly_end_time).setOnClickListener(onClickListener);
	}

	private void showEntity() {
		tvStartTime.setText(entity.getStartTime());
		tvEndTime.setText(entity.getEndTime());
		int opts = entity.getOpts();
		// Each box is on for its own mode value or for the combined lock-and-disconnect value.
		cbLock.setChecked(opts == ParentManageControl.PROTECT_MODE_LOCK || opts == ParentManageControl.PROTECT_MODE_LOCK_DISCONNECT);
		cbDisconnect.setChecked(opts == ParentManageControl.PROTECT_MODE_DISCONNECT
				|| opts == ParentManageControl.PROTECT_MODE_LOCK_DISCONNECT);
		for (int i = 0; i < cbWeekdays.length; i++) {
			// A missing or short days string leaves the remaining boxes unchecked. For example,
			// "0100010" ticks Monday and Friday.
			cbWeekdays[i].setChecked(entity.getDays() != null && entity.getDays().length() > i
					&& entity.getDays().charAt(i) == '1');
		}
	}

	/**
	 * 开始时间须早于结束时间，至少选一种限制和一天
	 */
	private void save() {
		String start = tvStartTime.getText().toString();
		String end = tvEndTime.getText().toString();
		StringBuilder days = new StringBuilder();
		for (CheckBox cb : cbWeekdays) {
			days.append(cb.isChecked() ? '1' : '0');
		}
		// Opts is the sum of the chosen mode values, and 0 when neither box is ticked.
		int opts = (cbLock.isChecked() ? ParentManageControl.PROTECT_MODE_LOCK : 0)
				+ (cbDisconnect.isChecked() ? ParentManageControl.PROTECT_MODE_DISCONNECT : 0);
		// Checks run in order and only the first failure is shown; equal start and end times are
		// rejected too.
		if (ParentManageControl.getMinuteNum(start) >= ParentManageControl.getMinuteNum(end)) {
			ToastUtil.ToastLengthShort(this, getString(R.string.str_start_cant_past_end_time));
		} else if (opts == ParentManageControl.PROTECT_MODE_NOTHING) {
			ToastUtil.ToastLengthShort(this, getString(R.string.str_choose_opts));
		} else if (days.indexOf("1") < 0) {
			ToastUtil.ToastLengthShort(this, getString(R.string.str_choose_scope_of_management));
		} else {
			// The entity is changed only after all checks pass, so a rejected save leaves it as it
			// was.
			entity.setStartTime(start);
			entity.setEndTime(end);
			entity.setOpts(opts);
			entity.setDays(days.toString());
			control.saveTimeFamily(entity);
		}
	}

	/**
	 * 用时间选择框改 textView 上的时间 ("HH:mm")
	 */
	private void showTimePicker(final TextView textView, int title) {
		DialogTimePicker.Config config = new DialogTimePicker.Config();
		config.setTitle(getString(title));
		// A one-element array lets the submit listener, which is built before the dialog exists,
		// reach the dialog.
		final DialogTimePicker[] dialog = new DialogTimePicker[1];
		config.setOnSubmitClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes two-digit "HH:mm". For example, 9 and 5 become "09:05", the same form
				// that getMinuteNum reads back.
				textView.setText(String.format("%02d:%02d", dialog[0].getHour(), dialog[0].getMinute()));
				dialog[0].dismiss();
			}
		});
		dialog[0] = new DialogTimePicker(this, config);
		// Splits the shown time into hour and minute. For example, 570 minutes gives 9 and 30.
		int minutes = ParentManageControl.getMinuteNum(textView.getText().toString());
		dialog[0].setHour(minutes / 60);
		dialog[0].setMinute(minutes % 60);
		dialog[0].show();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_title_bar_main_back) {
				finish();
			} else if (v.getId() == R.id.img_title_bar_main_right) {
				save();
			} else if (v.getId() == R.id.lly_start_time) {
				showTimePicker(tvStartTime, R.string.str_choose_start_time);
			} else if (v.getId() == R.id.lly_end_time) {
				showTimePicker(tvEndTime, R.string.str_choose_end_time);
			}
		}
	};
}
