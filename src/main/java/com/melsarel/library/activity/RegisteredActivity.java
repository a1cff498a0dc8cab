/*
 * Collects a phone number, an SMS code and a password typed twice, and registers the account.
 * Tapping the get-code button checks the phone and asks VerifyCodeControl to send a random
 * six-digit code. Tapping confirm runs isInputCorrect against the phone and code that control
 * recorded, then submit uploads in the background. On success the countdown stops, the phone is
 * saved as the login name and the screen closes. getLayoutId, getTitleId, getSuccessTip and upload
 * are protected hooks, so a subclass can reuse this flow with its own layout and request.
 */
package com.melsarel.library.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.control.VerifyCodeControl;
import com.melsarel.library.factory.VerifyCodeFactory;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.Map;

/**
 * 注册：手机号码、发到该手机的验证码和密码（6 到 16 位，不含空格），手机号码即登录账号
 */
public class RegisteredActivity extends ValidCodeActivity {

	private EditText editPhone, editCode, editPwd, editPwdSec;
	private Button btnGetCode;
	private VerifyCodeControl verifyCodeControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, and the custom title layout
		// can only be applied after the content is set, so these three calls must keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(getLayoutId());
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		((TextView) findViewById(R.id.txt_title_bar_main_title)).setText(getTitleId());
		editPhone = (EditText) findViewById(R.id.edit_tel);
		editCode = (EditText) findViewById(R.id.edit_valid_code);
		editPwd = (EditText) findViewById(R.id.edit_password);
		editPwdSec = (EditText) findViewById(R.id.edit_confirm_password);
		btnGetCode = (Button) findViewById(R.id.btn_valid_code);
		// The control drives this activity's button through the setBtn overrides. cancleTimer
		// reattaches the listener field assigned next, so that field must be set before any code
		// is sent.
		verifyCodeControl = new VerifyCodeControl(this);
		listener = new WidgetOnClickListener();
		btnGetCode.setOnClickListener(listener);
		findViewById(R.id.btn_confirm).setOnClickListener(listener);
		findViewById(R.id.img_title_bar_main_back).setOnClickListener(listener);
	}

	protected int getLayoutId() {
		return R.layout.registered_main;
	}

	protected int getTitleId() {
		return R.string.str_title_registered;
	}

	protected int getSuccessTip() {
		return R.string.str_register_success;
	}

	/**
	 * 把手机号码、密码和验证码提交到服务器
	 */
	protected Map<String, Object> upload(String phone, String pwd, String code) {
		return new VerifyCodeFactory().registered(this, phone, pwd, code);
	}

	/**
	 * 手机号码须是验证码发往的号码，验证码未过期且一致，两次输入的密码一致且合规
	 */
	private boolean isInputCorrect(String phone, String code, String pwd, String pwdSec) {
		// The checks run in order and the first failure picks the toast. For example, if the phone
		// field was edited after a code was sent, the toast is str_registered_phone_changed even
		// when the typed code matches.
		int tip;
		if (StringUtil.isNullOrInfiniteEmpty(phone)) {
			tip = R.string.str_forget_pwd_not_null;
		} else if (StringUtil.isEmpty(verifyCodeControl.getPhoneNum())) {
			tip = R.string.str_get_verify_code_first;
		} else if (!phone.equals(verifyCodeControl.getPhoneNum())) {
			tip = R.string.str_registered_phone_changed;
		} else if (verifyCodeControl.getVerifyCode().equals("00000000")) {
			tip = R.string.str_input_verifycode_time_late;
		} else if (!verifyCodeControl.getVerifyCode().equals(code)) {
			tip = R.string.str_input_verifycode_wrong;
		} else if (StringUtil.isEmpty(pwd)) {
			tip = R.string.str_input_pwd_not_null;
		} else if (pwd.contains(" ") || pwd.length() < 6 || pwd.length() > 16) {
			tip = R.string.str_input_pwd_not_fit_standard;
		} else if (!pwd.equals(pwdSec)) {
			tip = R.string.str_input_pwd_unsame;
		} else {
			return true;
		}
		ToastUtil.ToastLengthLong(this, getString(tip));
		return false;
	}

	/**
	 * Runs upload off the UI thread between showing and dismissing a progress dialog. The result
	 * map must carry "ret" as an integer string, and "msg" when it fails; a missing key throws in
	 * handle.
	 */
	private void submit(final String phone, final String pwd, final String code) {
		final ProgressDialog progressDialog = DialogUtil.getProgressDialog(this);
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				progressDialog.show();
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
				return upload(phone, pwd, code);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(RegisteredActivity.this, progressDialog);
				// A "ret" of 0 is the only success value.
				if (Integer.parseInt(result.get("ret").toString()) == 0) {
					// Stopping the timer removes the pending countdown callback and restores the
					// button before the activity finishes.
					verifyCodeControl.cancleTimer();
					//登录界面带出该账号
					LibConstantSharedPreference.setParentLoginUserName(RegisteredActivity.this, phone);
					ToastUtil.ToastLengthLong(RegisteredActivity.this, getString(getSuccessTip()));
					finish();
				} else {
					ToastUtil.ToastLengthLong(RegisteredActivity.this, result.get("msg").toString());
				}
			}
		});
	}

	@Override
	public void setBtnText(String str) {
		btnGetCode.setText(str);
	}

	@Override
	public void setBtnBackground(int resid) {
		btnGetCode.setBackgroundResource(resid);
	}

	@Override
	public void setBtnListener(View.OnClickListener listener) {
		btnGetCode.setOnClickListener(listener);
	}

	/**
	 * One listener serves the back image, the get-code button and confirm; any other view falls
	 * through to validate and submit.
	 */
	private class WidgetOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String phone = editPhone.getText().toString();
			if (v.getId() == R.id.img_title_bar_main_back) {
				finish();
			} else if (v == btnGetCode) {
				if (StringUtil.isNullOrInfiniteEmpty(phone)) {
					ToastUtil.ToastLengthLong(RegisteredActivity.this, getString(R.string.str_input_phone_null));
				} else if (!StringUtil.isCellphone(phone)) {
					ToastUtil.ToastLengthLong(RegisteredActivity.this, getString(R.string.str_input_phone_not_right));
				} else {
					// The code is generated here and passed along; VerifyCodeControl keeps it only
					// after the server confirms the send.
					verifyCodeControl.uploadVerifyCode(RegisteredActivity.this, phone, String.valueOf(StringUtil.random6Num()));
				}
			} else if (isInputCorrect(phone, editCode.getText().toString(), editPwd.getText().toString(),
					editPwdSec.getText().toString())) {
				submit(phone, editPwd.getText().toString(), editCode.getText().toString());
			}
		}
	}
}
