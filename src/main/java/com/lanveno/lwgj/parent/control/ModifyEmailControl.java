/*
 * Drives the email verification-code and rebinding flow for either ModifyEmailActivity or
 * AccountActivity, whichever constructor was used; both are handled as ValidCodeActivity for
 * button updates. modifyBindEmailSendVercode asks the server to send a code, remembers the email
 * and code on success and starts a 60-second countdown. modifyEmailAndVercode later checks user
 * input against those remembered values before uploadEmail submits the new address. The countdown
 * runs on a Timer thread and posts each tick to mHandler, which updates the activity's button.
 * With an AccountActivity, the countdown and dialog handling go through AccountControl instead.
 */
package com.lanveno.lwgj.parent.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.AccountActivity;
import com.lanveno.lwgj.parent.activity.ModifyEmailActivity;
import com.lanveno.lwgj.parent.entity.EmailEntity;
import com.lanveno.lwgj.parent.factory.ModifyBindEmailFactory;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.activity.ValidCodeActivity;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 发送邮箱验证码Control类
 *
 */
public class ModifyEmailControl{
	/**
	 * Whichever activity was passed in; the countdown and cancleTimer update its button.
	 */
	private ValidCodeActivity activity;
	private ModifyEmailActivity modifyEmailActivity;
	/**
	 * Set only after a successful send; until then modifyEmailAndVercode rejects any non-empty
	 * input.
	 */
	private String sendEmail = "";
	private String sendVercode = "";
	/**
	 * Seconds left in the countdown; each tick decrements it, and cancleTimer resets it to 60.
	 */
	private int timeKeeping = 60;

	private Timer timer;
	private VerifyCodeTimerTask verifyCodeTimerTask;
	private AccountActivity accountActivity;
	/**
	 * Created only by the AccountActivity constructor and null otherwise, so the AccountActivity
	 * branches below must not run for a ModifyEmailActivity owner.
	 */
	private AccountControl accountControl;

	public ModifyEmailControl(AccountActivity accountActivity) {
		super();
		this.accountActivity = accountActivity;
		this.activity = accountActivity;
		accountControl = new AccountControl(accountActivity);
	}
	
	/**
	 * This constructor leaves accountActivity and accountControl null.
	 */
	public ModifyEmailControl(ModifyEmailActivity modifyEmailActivity) {
		this.modifyEmailActivity = modifyEmailActivity;
		this.activity = modifyEmailActivity;
	}

	public String getSendEmail() {
		return sendEmail;
	}
	
	public String getSendVercode() {
		return sendVercode;
	}
	
	
	/**
	 * send Verification Code
	 */
	public void modifyBindEmailSendVercode(final Activity context, 
			final EmailEntity emailEntity) {
		final ProgressDialog progressDialog = DialogUtil.getProgressDialog(context);
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void> () {
			@Override
			public Void call() {
				// Shown in the prepare step, before the background request starts.
				progressDialog.show();
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>> () {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
				return new ModifyBindEmailFactory().upLoadModifyEmailVercode(
						context, emailEntity);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>> () {
			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(context, progressDialog);
				// Expects a non-null result with a "ret" entry; 0 means the code was sent.
				String resultCode = result.get("ret").toString();
				if (Integer.valueOf(resultCode) == 0) {
					ToastUtil.ToastLengthLong(context, 
							context.getString(R.string.str_modify_email_send_code_successed));
					// The email and the request's content field are remembered as the values that
					// later input must match.
					sendEmail = emailEntity.getEmail();
					sendVercode = emailEntity.getContent();
					// A ModifyEmailActivity owner uses this class's timer; otherwise
					// AccountControl runs its own countdown.
					if (modifyEmailActivity != null) {
						startTimer();
					} else {
						accountControl.startTimer();
					}
				} else if (context != null && result.get("msg") != null) {
					ToastUtil.ToastLengthLong(context,
							result.get("msg").toString());
				}
			}
		}, null);
	}
	
	/**
	 * modify bind email
	 */
	public void uploadEmail(final Activity context, final String username, 
			final String email) {
		final ProgressDialog progressDialog = DialogUtil.getProgressDialog(context);
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void> () {
			@Override
			public Void call() {
				progressDialog.show();
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>> () {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
				return new ModifyBindEmailFactory().uploadEmail(context, username, email);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>> () {
			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(context, progressDialog);
				// A null or empty response ends here silently once the dialog is closed.
				if (result == null || result.size() <= 0) {
					return;
				}
				if (modifyEmailActivity != null) {
					String resultCode = result.get("ret").toString();
					if (Integer.valueOf(resultCode) == 0) {
						cancleTimer();
						
						// The "modifyEmailSuccess" flag is written to shared preferences before
						// the activity finishes.
						SharedPreferenceUtil.setBooleanValue(modifyEmailActivity, 
								"modifyEmailSuccess", true);
						ToastUtil.ToastLengthLong(context, 
								context.getString(R.string.str_modify_success));
						modifyEmailActivity.finish();
					} else {
						ToastUtil.ToastLengthLong(context, result.get("msg").toString());
					}
				} else if (accountActivity != null) {
					String resultCode = result.get("ret").toString();
					if (Integer.valueOf(resultCode) == 0) {
						// On success for AccountActivity: stop AccountControl's countdown, cache
						// the new address under "bindEmail", close the static mBindEmail dialog
						// and show the address.
						accountControl.cancleBindEmailTimer();
						ToastUtil.ToastLengthLong(context, context.getString(R.string.str_modify_success));
						SharedPreferenceUtil.setStringValue(accountActivity, "bindEmail", email);
						AccountControl.mBindEmail.dismiss();
						accountActivity.tvBindEmail.setText(email);
					}else {
						ToastUtil.ToastLengthLong(context, result.get("msg").toString());
					}
				}
			}
		}, null);
		
	}
	
	/**
	 * the check to bind the email
	 */
	public boolean modifyBindEmail(Activity context, String modifyEmail, String oldEmail) {
		// The checks run in the order empty, pattern, unchanged; the first to fail shows its toast
		// and returns false.
		if (StringUtil.isEmpty(modifyEmail)) {
			ToastUtil.ToastLengthLong(context, context.getString(
					R.string.str_modify_email_null));
		} else if(!StringUtil.checkEmail(modifyEmail)) {
			ToastUtil.ToastLengthLong(context, context.getString(
					R.string.str_pattern_wrong));
		} else if (modifyEmail.equals(oldEmail)) {
			ToastUtil.ToastLengthLong(context, context.getString(
					R.string.str_modify_email_same));
		} else {//get right information
			return true;
		}
		return false;
	}
	
	/**
	 * whether the Input is not null and is equal to the sent email and Verification Code
	 */
	public boolean modifyEmailAndVercode(Context context, String inputEmail, 
			String inputCode) {
		
		// Both inputs must exactly match the values remembered from the last successful send;
		// changing the email after requesting a code gives the prompt to get a new code.
		if (StringUtil.isEmpty(inputCode) || StringUtil.isEmpty(inputEmail)) {
			ToastUtil.ToastLengthLong(context, context.getString(
					R.string.str_modify_email_input_null));
		} else if (!(getSendEmail().equals(inputEmail))) {
			ToastUtil.ToastLengthLong(context, context.getString(
					R.string.str_get_valid_code));
		} else if(!(getSendVercode().equals(inputCode))) {
			ToastUtil.ToastLengthLong(context, context.getString(
					R.string.str_input_verifycode_wrong));
		} else {//get right information
			return true;
		}
		return false;
	}
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages with what == 1 come once per second from VerifyCodeTimerTask. Starting from
			// 60, the first tick shows 59 with a grey button and no listener; the sixtieth tick
			// brings the count to 0, restores the button and resets the count through cancleTimer.
			if (msg.what == 1) {
				if (timeKeeping > 0) {
					activity.setBtnBackground(R.drawable.gray_normal);
					activity.setBtnText(timeKeeping + activity.getString(
							R.string.str_get_verifycode_alert));
					activity.setBtnListener(null);
				} else if (timeKeeping <= 0) {//display the original state
					activity.setBtnBackground(R.drawable.bind_phone_button_bg);
					activity.setBtnText(activity.getString(R.string.str_get_valid_code));
					activity.setBtnListener(activity.getListener());
					cancleTimer();
				}
			}
		}
	};
	
	/**
	 * the action to start the timer
	 */
	private void startTimer() {
		// Cancelling first discards any earlier timer and resets the count to 60, so a repeated
		// send restarts a full minute.
		cancleTimer();
		timer = new Timer();
		verifyCodeTimerTask = new VerifyCodeTimerTask();
		// The first tick comes after one second, then one every second.
		timer.schedule(verifyCodeTimerTask, 1000, 1000);
	}

	/**
	 * the action to destroy the timer
	 */
	public void cancleTimer() {
		// Also runs at the end of the countdown and after a successful upload; it always restores
		// the button, whether or not a timer existed.
		timeKeeping = 60;
		if (timer != null) {
			timer.purge();
			timer.cancel();
			timer = null;
		}
		if (verifyCodeTimerTask != null) {
			verifyCodeTimerTask.cancel();
			verifyCodeTimerTask = null;
		}
		activity.setBtnBackground(R.drawable.bind_phone_button_bg);
		activity.setBtnText(activity.getString(R.string.str_get_valid_code));
		activity.setBtnListener(activity.getListener());
	}
	
	/**
	 * the timer task counting down the verification code wait
	 *
	 */
	private class VerifyCodeTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer's thread; only the count changes here, and the button update is
			// handed to mHandler.
			timeKeeping--;
			Message msg = new Message();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}
}
