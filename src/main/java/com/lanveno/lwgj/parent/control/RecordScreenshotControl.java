package com.lanveno.lwgj.parent.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.ParentSettingsActivity;
import com.lanveno.lwgj.parent.activity.ScreenCutActivity;
import com.lanveno.lwgj.parent.factory.RecordScreenshotFactory;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.util.DialogConfirm;

import java.util.Map;

/**
 * 功能描述：实时截屏子项界面相关操作业务类
 *
 */
public class RecordScreenshotControl {

	/**
	 * Every result handler in this class updates this one activity.
	 */
	private ScreenCutActivity mActivity;
	private ProgressDialog mProgressDialog;

	public RecordScreenshotControl(ScreenCutActivity activity) {
		this.mActivity = activity;
	}
	
	/**
	 * 方法功能说明：获取截屏配置
	 */
	public void getScreenshotConfig() {
		// 等待框
		mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(mActivity, null);
		mProgressDialog.show();
		
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			
			
			@Override
			public Void call() {
				
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				
				RecordScreenshotFactory factory = new RecordScreenshotFactory();
				return factory.getScreenshotConfig(mActivity);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				// Dismiss first so the dialog closes on every path below.
				DialogUtil.dismissProgressDialog(mActivity, mProgressDialog);
				
				//  数据为null或者字段为null
				if (result == null || result.get("ret") == null || result.get("msg") == null) {
					ToastUtil.ToastLengthLong(mActivity, mActivity.getString(R.string.str_data_error));
					return;
				}
				
				// 0:正确，其他:提示错误信息
				if (Integer.parseInt(result.get("ret").toString()) == 0) {
					int flag = (Integer) result.get("switch");
					mActivity.updateConfigView(flag);
				} else {
					ToastUtil.ToastLengthLong(mActivity, result.get("msg").toString());
					return;
				}
			}

		}, null);
	}
	
	/**
	 * 方法功能说明：修改截屏配置
	 */
	public void updateScreenshotConfig(final int flag){
		// 等待框
		mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(mActivity, null);
		mProgressDialog.show();
		
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			
			
			@Override
			public Void call() {
				
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				
				RecordScreenshotFactory factory = new RecordScreenshotFactory();
				Map<String, Object> data = factory.updateScreenshotConfig(mActivity, flag);
				
				//修改成功后，发推送
				if (data != null && data.get("ret") != null 
						&& Integer.parseInt(data.get("ret").toString()) == 0) {
					PushSendControl control = new PushSendControl();
					control.sendCmdMsg(mActivity, PushSendControl.MESSAGE_TYPE_SCREENSHOT, false);
				}
				return data;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(mActivity, mProgressDialog);
				
				//  数据为null或者字段为null
				if (result == null || result.get("ret") == null || result.get("msg") == null) {
					ToastUtil.ToastLengthLong(mActivity, mActivity.getString(R.string.str_data_error));
					return;
				}
				
				// 0:正确，其他:提示错误信息
				if (Integer.parseInt(result.get("ret").toString()) == 0) {
					// The view is set to the flag that was requested, not to a value read back
					// from the server.
					mActivity.updateConfigView(flag);
				} else {
					ToastUtil.ToastLengthLong(mActivity, result.get("msg").toString());
					return;
				}
			}

		}, null);
	}
	
	// 开启时间段提示窗口
	private DialogConfirm openTimePeriodDialog;
	/**
	 * The dialog is kept in a field so the click listener can dismiss it.
	 */
	public void showOpenTimePeriodDialog(Context context){
		DialogConfirm.DialogConfirmConfig config = new DialogConfirm.DialogConfirmConfig(
				context.getString(R.string.str_tip),
				context.getString(R.string.str_open_screenshot_tip),
				onClickListener);
		config.setLeftButtonText(context.getString(R.string.str_setting));
		config.setRightButtonText(context.getString(R.string.str_till_the_next_time));

		openTimePeriodDialog = new DialogConfirm(context, config);
		openTimePeriodDialog.show();
	}
	
	/**
	 * Only the left (settings) button is handled here. Clicks with any other id do nothing in this
	 * listener.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_dialog_confirm_left:// 左
				openTimePeriodDialog.dismiss();
				Intent intent = new Intent(v.getContext(), ParentSettingsActivity.class);
				// Asks the settings screen to show all function settings.
				intent.putExtra("showAllFunctionSet", true);
				StartActivityUtil.startActivity(v.getContext(), intent);
				
				break;
			}
		}
	};
}
