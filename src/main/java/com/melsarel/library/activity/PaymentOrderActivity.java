/*
 * Shows the target account and, when pay is tapped, sends an order for it on a background thread
 * using the app's common HTTP parameters plus user_name. The reply becomes a map with ret and msg.
 * Its msg is always shown as a toast, and the screen closes only when ret is 0. A non-cancelable
 * progress dialog covers the request and is dismissed when the result arrives.
 */
package com.melsarel.library.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 订单支付页面 (开发商支付程序的替身，没有接入计费)：显示要开通会员的账号 (extra "realUserName")，
 * 支付时向服务器提交订单，服务器确认该账号已支付才算成功，否则显示服务器的说明
 */
public class PaymentOrderActivity extends BaseActivity {

	private String realUserName;
	/**
	 * Kept in a field so the result callback, which runs later, can dismiss the same dialog.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_order);
		realUserName = getIntent().getStringExtra("realUserName");
		((TextView) findViewById(R.id.txt_payment_account)).setText(realUserName);
		findViewById(R.id.btn_payment_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
	}

	private void pay() {
		// Non-cancelable, so the user cannot back out of the wait while the order is in flight.
		mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(this, getString(R.string.str_payment_paying));
		mProgressDialog.show();
		AsyncTaskEmulate.startAsyncTask(null, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				// Built on the background thread; the user_name key is added to the shared
				// parameters.
				Map<String, Object> params = LibCommonUtil.getHttpMapParameter(PaymentOrderActivity.this);
				params.put("user_name", realUserName);
				// The empty anonymous body creates an instance of LibAbstractServiceDataSynch for
				// this one call.
				RetObj retObj = (RetObj) new LibAbstractServiceDataSynch() {
				}.downloadServiceDataByFunction(PaymentOrderActivity.this, SystemInfo.URL_APPEND_FARE_COMMIT, params, 1);
				// State 0 means the server replied, so ret and msg are parsed from the body. Any
				// other state gives ret equal to that state and the error text as msg.
				return retObj.getState() == 0 ? new RetStatus().simpleMessage(retObj) : new RetStatus().exceptionMessage(retObj);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				// Dismiss is skipped when the Activity is already finishing.
				DialogUtil.dismissProgressDialog(PaymentOrderActivity.this, mProgressDialog);
				// The message is shown for both outcomes; for a non-JSON reply it is the raw body
				// text.
				ToastUtil.ToastLengthShort(PaymentOrderActivity.this, String.valueOf(result.get("msg")));
				// Only ret 0 closes the screen; after a failure the user stays on it and can pay
				// again.
				if (RetStatus.isAccessServiceSucess(result)) {
					finish();
				}
			}
		});
	}
}
