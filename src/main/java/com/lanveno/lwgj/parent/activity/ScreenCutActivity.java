/*
 * Shows the on/off switch for computer screenshots and opens the record browsing screen on either
 * its record page or its screenshot page. RecordScreenshotControl does the server work: onCreate
 * asks it for the current setting, and a switch press asks it to change the setting. The button's
 * look changes only when updateConfigView is called with a value.
 */
package com.lanveno.lwgj.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.control.RecordScreenshotControl;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.library.BaseActivity;

/**
 * 电脑的实时截屏：截屏开关，上网记录和截屏记录的入口
 */
public class ScreenCutActivity extends BaseActivity {

	/** 记录浏览界面的页：上网记录、截屏 */
	private static final int TAB_RECORD = 0;
	/**
	 * Page values are passed as the "tab" extra to PCRecordInquireActivity.
	 */
	private static final int TAB_SCREENSHOT = 2;

	private Button btnRecordSwitch;
	private RecordScreenshotControl control;
	/**
	 * The switch state last shown; any value other than 1 displays as off.
	 */
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.screen_cut);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);

		((TextView) findViewById(R.id.txt_title_bar_main_title)).setText(R.string.str_screenshot);
		btnRecordSwitch = (Button) findViewById(R.id.btn_record_switch);
		btnRecordSwitch.setOnClickListener(onClickListener);
		findViewById(R.id.img_title_bar_main_back).setOnClickListener(onClickListener);
		findViewById(R.id.lly_pc_record).setOnClickListener(onClickListener);
		findViewById(R.id.lly_screenshots).setOnClickListener(onClickListener);

		control = new RecordScreenshotControl(this);
		// Shows the switch as off until a fetched setting is shown through updateConfigView.
		updateConfigView(0);
		control.getScreenshotConfig();
	}

	/**
	 * 按截屏开关 (0 关 1 开) 显示开关按钮
	 */
	public void updateConfigView(int flag) {
		this.flag = flag;
		if (flag == 1) {
			btnRecordSwitch.setBackgroundResource(R.drawable.switch_on);
			btnRecordSwitch.setText(R.string.str_switch_open);
		} else {
			btnRecordSwitch.setBackgroundResource(R.drawable.switch_off);
			btnRecordSwitch.setText(R.string.str_switch_close);
		}
	}

	private void startRecordInquire(int tab) {
		Intent intent = new Intent(this, PCRecordInquireActivity.class);
		intent.putExtra("tab", tab);
		StartActivityUtil.startActivity(this, intent);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_record_switch) {
				// Requests the opposite state, so 0 gives 1 and 1 gives 0. The button itself is
				// not changed here.
				control.updateScreenshotConfig((flag + 1) % 2);
			} else if (v.getId() == R.id.lly_pc_record) {
				startRecordInquire(TAB_RECORD);
			} else if (v.getId() == R.id.lly_screenshots) {
				startRecordInquire(TAB_SCREENSHOT);
			} else if (v.getId() == R.id.img_title_bar_main_back) {
				finish();
			}
		}
	};
}
