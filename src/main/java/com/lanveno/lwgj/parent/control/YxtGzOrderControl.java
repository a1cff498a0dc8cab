/*
 * Drives ordering through the open platform. order(activity) opens the platform's order page using
 * settings saved in preferences. While orderReceiver is registered, it catches the platform's
 * success broadcast and commits the fare type to the server through the four-argument order. That
 * overload can also be called directly. The receiver always uses the activity given at
 * construction, and register and unregister must be paired on the same context.
 */
package com.lanveno.lwgj.parent.control;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.YxtGzOrderActivity;
import com.lanveno.lwgj.parent.factory.YxtGzOrderFactory;
import com.lanveno.lwgj.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.Map;

import mellerex.edu.sdk.api.OrderAPI;

/**
 * 欣享通管家订购：经开放平台订购，平台订购成功后把资费类型提交到服务器；免费体验直接提交
 */
public class YxtGzOrderControl {

	/**
	 * 开放平台 SDK 订购成功后在本应用内发出的广播
	 */
	public static final String ACTION_ORDER_SUCCESS = "acticon_order_success";

	private YxtGzOrderActivity mActivity;
	private ProgressDialog mProgressDialog;

	/**
	 * 平台订购成功：先在本地记下订购的版本 (提交失败时下次打开订购页面直接提交)，再提交到服务器
	 */
	private BroadcastReceiver orderReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The username and fare type are read from preferences; nothing is taken from the
			// broadcast intent.
			String username = LibConstantSharedPreference.getParentUserName(mActivity);
			int fareType = ParentConstantSharedPreference.getOrderYxtGzVersion(mActivity);
			ParentConstantSharedPreference.setOrderYxtGz(mActivity, username, fareType);
			order(mActivity, mActivity.isNeedRegister(), username, fareType);
		}
	};

	public YxtGzOrderControl(YxtGzOrderActivity activity) {
		mActivity = activity;
	}

	public void registerOrderBoradcastReceiver(Context context) {
		IntentFilter filter = new IntentFilter(ACTION_ORDER_SUCCESS);
		// On API 33 and above the receiver is registered as not exported, so only this app's
		// broadcasts reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(orderReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(orderReceiver, filter);
		}
	}

	public void unregisterOrderBoradcastReceiver(Context context) {
		// Unregistering a receiver that is not registered makes the platform throw, so this call
		// must follow a matching register.
		context.unregisterReceiver(orderReceiver);
	}

	/**
	 * 打开开放平台的订购页面，订购参数取本地保存的设置
	 */
	public void order(YxtGzOrderActivity activity) {
		new OrderAPI().orderWithActivity(activity, activity.getStrOrderToken(),
				ParentConstantSharedPreference.getOrderYxtGzAppCode(activity),
				ParentConstantSharedPreference.getOrderYxtGzProductCode(activity),
				ParentConstantSharedPreference.getOrderYxtGzAcceptType(activity),
				ParentConstantSharedPreference.getOrderYxtGzPayType(activity),
				ParentConstantSharedPreference.getOrderYxtGzPayMobile(activity));
	}

	/**
	 * 把资费类型 (订购的版本或免费体验) 提交到服务器，成功后关闭订购页面
	 */
	public void order(final YxtGzOrderActivity activity, final boolean needRegister, final String username,
			final int fareType) {
		// A non-cancelable dialog covers the commit until the post step dismisses it.
		mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
		mProgressDialog.show();
		AsyncTaskEmulate.startAsyncTask(null, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return new YxtGzOrderFactory().commitFare(activity, needRegister, username, fareType,
						activity.getStrOrderToken());
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(activity, mProgressDialog);
				// If the page is already finishing, no toast or finish follows, and the dialog has
				// been dismissed first.
				if (activity.isFinishing()) {
					return;
				}
				Object msg = result.get("msg");
				// The server message is toasted on both success and failure; a null or empty
				// message falls back to the data-error text.
				ToastUtil.ToastLengthShort(activity, msg == null || "".equals(msg) ? activity.getString(R.string.str_data_error) : msg.toString());
				// Only a successful commit closes the page, so a failed one leaves it open for
				// another try.
				if (RetStatus.isAccessServiceSucess(result)) {
					activity.finish();
				}
			}
		});
	}
}
