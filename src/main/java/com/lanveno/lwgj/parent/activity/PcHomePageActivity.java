/*
 * Shows a daily summary for a PC: usage time, boot and shutdown times, and how many website and
 * software blocks occurred today. onCreate installs a custom title bar, binds the views, sets
 * values, then attaches click handlers, in that order because each later step reads fields set by
 * setView. setValue hands this activity to a PcHomePageControl together with a range built from
 * today's date. The public setUsedTimeValue and setLimitRecordDetails take result maps and fill
 * the views. Taps on the rows open detail, record or manager screens.
 */
package com.lanveno.lwgj.parent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.control.PcHomePageControl;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.StringUtil;

import java.util.Map;

public class PcHomePageActivity extends Activity {
	/**
	 * WEB_INDEX and SOFT_INDEX are the values sent under the TYPE extra key to
	 * PcAlertMsgDetailActivity, telling it whether website or software blocks were tapped.
	 */
	public static final int WEB_INDEX = 0;
	public static final int SOFT_INDEX = 1;
	public static final String TYPE = "type";
	private ImageView imgTitleBarBack;
	private TextView tvTitleBarTiltle;
	private TextView tvAlertMsgShow;
	private TextView tvAlertMsgInfo;
	private ImageView imgAlertMsgShow;
	private LinearLayout lyAlertMsgShow;
	private LinearLayout lyAlertMsgInfo;
	private LinearLayout lyBlackWebUrl;
	private LinearLayout lyBlackSoft;
	private TextView tvBlackWebUrl;
	private TextView tvBlackSoft;
	private LinearLayout lyChildUsedTime;
	private TextView tvChildUsedTime;
	private TextView tvOpenTime;
	private TextView tvClosedTime;
	private LinearLayout lyLastestVisitedWebUrl;
	private LinearLayout lyLastestVisitedSoft;
	private WidgetOnClickListener listener;
	private PcHomePageControl pcHomePageControl;
	/**
	 * Divisor used by getUsedTime to split the usage value into a leading count, the hour label,
	 * and a remainder.
	 */
	private final static int TIME_SECOND = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the custom title feature to be requested before setContentView, and
		// setFeatureInt to come after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pc_home_page);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar_main);
		setView();
		setValue();
		setListener();
	}

	private void setValue() {
		tvTitleBarTiltle.setText(getString(R.string.str_pc_homepage_title));
		pcHomePageControl = new PcHomePageControl();
		pcHomePageControl.getPcUsedTimeInfo(this);
		// Both range bounds come from the same yyyy-MM-dd string, so the details asked for cover
		// only the current day.
		String currentDate = DateTimeUtil.getNowTime("yyyy-MM-dd");
		pcHomePageControl.getLimitTypeDetails(this, DateTimeUtil.pinFirstTime(currentDate), DateTimeUtil.pinLastTime(currentDate));
	}

	private void setListener() {
		listener = new WidgetOnClickListener();
		lyAlertMsgShow.setOnClickListener(listener);
		lyBlackWebUrl.setOnClickListener(listener);
		lyBlackSoft.setOnClickListener(listener);
		lyLastestVisitedWebUrl.setOnClickListener(listener);
		lyLastestVisitedSoft.setOnClickListener(listener);
		imgTitleBarBack.setOnClickListener(listener);
	}

	private void setView() {
		imgTitleBarBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		tvTitleBarTiltle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		lyAlertMsgShow = (LinearLayout) findViewById(R.id.ly_homepage_alert_msg_show);
		tvAlertMsgShow = (TextView) findViewById(R.id.tv_homepage_alert_msg);
		imgAlertMsgShow = (ImageView) findViewById(R.id.img_homepage_alert);
		tvAlertMsgInfo = (TextView) findViewById(R.id.tv_homepage_info);
		lyAlertMsgInfo = (LinearLayout) findViewById(R.id.ly_pagehome_show_info);
		lyBlackWebUrl = (LinearLayout) findViewById(R.id.ly_homepage_black_web);
		tvBlackWebUrl = (TextView) findViewById(R.id.tv_homepage_black_weburl);
		lyBlackSoft = (LinearLayout) findViewById(R.id.ly_homepage_black_soft);
		tvBlackSoft = (TextView) findViewById(R.id.tv_homepage_black_soft);
		lyChildUsedTime = (LinearLayout) findViewById(R.id.ly_homepage_childuse);
		tvChildUsedTime = (TextView) findViewById(R.id.tv_homepage_usetime);
		tvOpenTime = (TextView) findViewById(R.id.tv_homepage_open);
		tvClosedTime = (TextView) findViewById(R.id.tv_homepage_last_closed);
		lyLastestVisitedWebUrl = (LinearLayout) findViewById(R.id.ly_homepage_lastest_web);
		lyLastestVisitedSoft = (LinearLayout) findViewById(R.id.ly_homepage_lastest_soft);
	}

	/**
	 * One listener serves every clickable view and dispatches by comparing the clicked view's
	 * identity with the stored fields.
	 */
	private class WidgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == lyAlertMsgShow) {
				// Each tap on the alert header toggles the info panel between GONE and VISIBLE.
				if (lyAlertMsgInfo.getVisibility() == View.GONE) {
					lyAlertMsgInfo.setVisibility(View.VISIBLE);
				} else {
					lyAlertMsgInfo.setVisibility(View.GONE);
				}
			} else if (v == lyBlackWebUrl) {
				Intent intent = new Intent();
				intent.setClass(PcHomePageActivity.this,
						PcAlertMsgDetailActivity.class);
				intent.putExtra(TYPE, WEB_INDEX);
				startActivity(intent);
			} else if (v == lyBlackSoft) {
				Intent intent = new Intent();
				intent.setClass(PcHomePageActivity.this,
						PcAlertMsgDetailActivity.class);
				intent.putExtra(TYPE, SOFT_INDEX);
				startActivity(intent);
			} else if (v == lyLastestVisitedWebUrl) {
				Intent intent = new Intent(PcHomePageActivity.this,
						WebManagerActivity.class);
				// The record tab is chosen by a constant from WebManagerActivity, while the
				// software manager below receives the literal 1 under the same "tab" key.
				intent.putExtra("tab", WebManagerActivity.TAB_RECORD);
				startActivity(intent);
			} else if (v == lyLastestVisitedSoft) {
				Intent intent = new Intent(PcHomePageActivity.this,
						PCSoftwareManagerActivity.class);
				intent.putExtra("tab", 1);
				startActivity(intent);
			} else if (v == imgTitleBarBack) {
				finish();
			}
		}
	}
	
	/**
	 * Each of boot_time, used_time and shutdown_time must be present and non-null, or toString
	 * throws NullPointerException. An empty value leaves that view's earlier text in place.
	 */
	public void setUsedTimeValue(Map<String, Object> timeInfo) {
		 String bootTime = timeInfo.get("boot_time").toString();
		 String usedTime = timeInfo.get("used_time").toString();
		 String shutdownTime = timeInfo.get("shutdown_time").toString();
		 
		 if (!StringUtil.isEmpty(usedTime)) {
			 // used_time must parse as an int, or Integer.valueOf throws NumberFormatException.
			 // The minute label is appended after getUsedTime's result.
			 tvChildUsedTime.setText(getUsedTime(Integer.valueOf(usedTime)) + getString(R.string.str_minute));
		 }
		 
		 if (!StringUtil.isEmpty(bootTime)) {
			 tvOpenTime.setText(bootTime);
		 }
		 
		 if (!StringUtil.isEmpty(shutdownTime)) {
			 tvClosedTime.setText(shutdownTime);
		 }
	}
	
	/**
	 * Both counts must be present and numeric. A count of zero hides its row, so only rows with
	 * blocks can be tapped.
	 */
	public void setLimitRecordDetails(Map<String, Object> limitDetails) {
		int webRecordNum = Integer.valueOf(limitDetails.get("url_prevent").toString());
		int softRecordNum = Integer.valueOf(limitDetails.get("soft_prevent").toString());
		int totalNum = webRecordNum + softRecordNum;
		
		if (webRecordNum != 0) {
			// Html.fromHtml renders the count in red between the two label strings.
			tvBlackWebUrl.setText(Html.fromHtml("<font>" + getString(R.string.str_pc_homepage_black_website) + "</font>" + 
		                  "<font color=red>" + webRecordNum + "</font>" +
		                  "<font>" + getString(R.string.str_pc_homepage_used_times) + "</font>"));
			lyBlackWebUrl.setVisibility(View.VISIBLE);
		} else {
			lyBlackWebUrl.setVisibility(View.GONE);
		}
		
		if (softRecordNum != 0) {
			tvBlackSoft.setText(Html.fromHtml("<font>" + getString(R.string.str_pc_homepage_black_soft) + "</font>" + 
                    "<font color=red>" + softRecordNum + "</font>" +
                    "<font>" + getString(R.string.str_pc_homepage_used_times) + "</font>"));
			lyBlackSoft.setVisibility(View.VISIBLE);
		} else {
			// The text is set even though the row is then hidden, so it is never seen while the
			// count is zero.
			tvBlackSoft.setText(getString(R.string.str_pc_homepage_black_soft, softRecordNum));
			lyBlackSoft.setVisibility(View.GONE);
		}
		
		// With blocks, the total goes into the info text. Without them, the header text is
		// replaced with the no-alert message and the info text is left as it was.
		if (totalNum > 0) {
			tvAlertMsgInfo.setText(String.valueOf(totalNum));
		} else {
			tvAlertMsgShow.setText(getString(R.string.str_pc_homepage_no_alert));
		}
	}
	
	/**
	 * Values under 60 come back as plain digits. Otherwise the result is quotient, hour label,
	 * then remainder. For example, 135 gives "2", the hour label, then "15", and the caller then
	 * appends the minute label.
	 */
	private String getUsedTime(int usedTime) {
		return usedTime < TIME_SECOND ? String.valueOf(usedTime) : usedTime / TIME_SECOND + getString(R.string.str_hour) + 
				usedTime % TIME_SECOND;
	}
}
