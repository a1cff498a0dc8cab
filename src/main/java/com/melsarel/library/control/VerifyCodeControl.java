/*
 * Sends an SMS code through VerifyCodeFactory in the background. Only when the server reports
 * success does it record the phone, code and send time and start a 60-second countdown on the
 * activity's get-code button. getVerifyCode hides the code five minutes after sending. While
 * counting, the button has no listener; cancleTimer puts back activity.getListener(). The Handler
 * is bound to the constructing thread, so create and use this control on the UI thread.
 */
package com.melsarel.library.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.SystemClock;

import com.lanveno.lwgj.parent.R;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.activity.ValidCodeActivity;
import com.melsarel.library.factory.VerifyCodeFactory;

import java.util.Map;

/**
 * 短信验证码：请服务器把验证码发到手机，记下发往的号码和验证码；
 * “获取验证码”按钮倒计时 60 秒后才能重发，验证码发出 5 分钟后过期
 */
public class VerifyCodeControl {

	/** 验证码过期后 getVerifyCode 的返回值 */
	private static final String CODE_EXPIRED = "00000000";
	/**
	 * Five minutes in milliseconds, that is 300,000.
	 */
	private static final long VALID_TIME = 5 * 60 * 1000L;
	private static final int WAIT_SECONDS = 60;

	private ValidCodeActivity activity;
	private String phoneNum = "";
	private String verifyCode = CODE_EXPIRED;
	private long sendTime;
	private int timeKeeping;
	private Handler handler = new Handler();

	public VerifyCodeControl(ValidCodeActivity activity) {
		this.activity = activity;
	}

	/**
	 * 发送验证码短信，成功后开始倒计时
	 */
	public void uploadVerifyCode(final Activity context, final String phone, final String code) {
		final ProgressDialog progressDialog = DialogUtil.getProgressDialog(context);
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				progressDialog.show();
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return new VerifyCodeFactory().uploadVerifyCode(context, phone,
						context.getString(R.string.str_modify_code_content, code), code);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(context, progressDialog);
				if (Integer.parseInt(result.get("ret").toString()) == 0) {
					// The fields change only on success, so a failed resend leaves the earlier
					// phone and code valid until they expire.
					phoneNum = phone;
					verifyCode = code;
					sendTime = SystemClock.elapsedRealtime();
					ToastUtil.ToastLengthLong(context, context.getString(R.string.str_valide_code_send_already));
					startTimer();
				} else {
					ToastUtil.ToastLengthLong(context, result.get("msg").toString());
				}
			}
		});
	}

	/** 验证码发往的手机号码，未发送为空串 */
	public String getPhoneNum() {
		return phoneNum;
	}

	/** 发出的验证码，过期后为 "00000000" */
	public String getVerifyCode() {
		// elapsedRealtime ignores wall-clock changes. For a send at 1,000,000 ms, a read at
		// 1,300,001 gives a difference of 300,001, which is over the limit, so the expiry value is
		// returned; at exactly 1,300,000 the code still counts.
		return SystemClock.elapsedRealtime() - sendTime > VALID_TIME ? CODE_EXPIRED : verifyCode;
	}

	private Runnable countDown = new Runnable() {
		@Override
		public void run() {
			// With the pre-decrement, the button shows 60, then 59 after one second, down to 1.
			// The tick that reaches 0 restores the button, about 60 seconds after the start.
			if (--timeKeeping > 0) {
				activity.setBtnText(timeKeeping + activity.getString(R.string.str_get_verifycode_alert));
				handler.postDelayed(this, 1000);
			} else {
				cancleTimer();
			}
		}
	};

	private void startTimer() {
		// Removing any pending tick first keeps a second start from running two countdowns at
		// once.
		handler.removeCallbacks(countDown);
		timeKeeping = WAIT_SECONDS;
		activity.setBtnBackground(R.drawable.gray_normal);
		activity.setBtnText(timeKeeping + activity.getString(R.string.str_get_verifycode_alert));
		// A null listener makes taps on the button do nothing during the countdown.
		activity.setBtnListener(null);
		handler.postDelayed(countDown, 1000);
	}

	/**
	 * 停止倒计时，按钮恢复为可获取验证码
	 */
	public void cancleTimer() {
		// This may be called when no countdown is pending; it then only resets the button's look
		// and listener.
		handler.removeCallbacks(countDown);
		activity.setBtnBackground(R.drawable.bind_phone_button_bg);
		activity.setBtnText(activity.getString(R.string.str_get_valid_code));
		activity.setBtnListener(activity.getListener());
	}
}
