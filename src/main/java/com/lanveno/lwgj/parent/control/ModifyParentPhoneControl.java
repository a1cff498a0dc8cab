/*
 * Drives the guardian phone bind and unbind screens. It holds a verify-code helper and checks the
 * typed password, phone and code against what that helper has stored. Server calls run on
 * AsyncTaskEmulate, with a non-cancelable progress dialog shown in the prepare step and dismissed
 * in the post step. A successful bind or unbind writes the phone to LibConstantSharedPreference
 * and calls finishModify on the owning ValidCodeActivity. It then shows a success dialog, whose
 * button closes that activity, or a toast if the activity is already finishing. A code must be
 * requested through uploadVerifyCode before isCheckPhoneNumIsCorrect can pass.
 */
package com.lanveno.lwgj.parent.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.factory.ModifyBindEmailFactory;
import com.lanveno.lwgj.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.activity.ValidCodeActivity;
import com.melsarel.library.control.VerifyCodeControl;
import com.melsarel.library.factory.ModifyParentPhoneFactory;
import com.melsarel.library.util.DialogAlert;
import com.melsarel.library.util.DialogAlert.Config;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.HashMap;
import java.util.Map;

public class ModifyParentPhoneControl {
	/**
	 * Check type passed to checkPhoneAndEmailBind as the pre-check before any bind upload.
	 */
	private static final int USER_PHONE_CHECK = 1;
	/**
	 * Static, so each construction replaces the helper for every instance; the phone and code it
	 * keeps from uploadVerifyCode are what isCheckPhoneNumIsCorrect compares against.
	 */
	public static VerifyCodeControl verifyCodeControl;
	/**
	 * Key under which the bind result is nested in the background result; its presence tells the
	 * post step that the pre-check passed.
	 */
	private static final String BIND_PHONE = "bind_phone";
	private static final String SEND_SMS = "send_sms";
	private static final String UPDATE_PHONE = "update_phone";
	private ValidCodeActivity modifyParentPhoneActivity;
	/**
	 * Last success dialog, kept in a field so the click listener can dismiss it.
	 */
	private DialogAlert dialog;
	
	public ModifyParentPhoneControl(ValidCodeActivity context){
		this.modifyParentPhoneActivity = context;
		verifyCodeControl = new VerifyCodeControl(context);
	}
	
	
	/**
	 * Delegates to the shared helper, which keeps the phone and code that later validation reads.
	 */
	public void uploadVerifyCode(Activity context,String phoneNum, String url) {
		verifyCodeControl.uploadVerifyCode(context, phoneNum, url);
		
	}
	
	public void uploadParentPhone(final Activity context, final String username, final String gaudianPhone, final String password){
		final ProgressDialog progressDialog = DialogUtil.getProgressDialogCancelIsFalse(context, null);
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>(){

			@Override
			public Void call() {
				progressDialog.show();
				return null;
			}
			
		}, new BackgroundCall<Map<String,Object>>(){

			@Override
			public Map<String, Object> call(IProgressListener listener) {
				// The pre-check runs first, and the phone is uploaded only when it returns ret 0.
				// In that case the map is swapped for a fresh one holding only the bind result, so
				// the post step can tell the two outcomes apart by the BIND_PHONE key.
				Map<String, Object> map = new ModifyBindEmailFactory().checkPhoneAndEmailBind(context, username, gaudianPhone, USER_PHONE_CHECK);
				if(Integer.valueOf(map.get("ret").toString()) == 0){
					map = new HashMap<String, Object>();
					//上传监护人手机号码,以便绑定该手机号码到服务器，解除绑定时传递空值
					Map<String, Object> resultBindMap = (new ModifyParentPhoneFactory()).uploadParentPhone(context, username, gaudianPhone, password);
					
					map.put(BIND_PHONE, resultBindMap);
					if(Integer.valueOf(resultBindMap.get("ret").toString()) == 0){
						
					}
				}
				return map;
			}
			
		}, new PostCall<Map<String , Object>>(){

			@Override
			public void handle(Map<String, Object> in) {
				DialogUtil.dismissProgressDialog(context, progressDialog);
				if(in != null && in.size() > 0){
					//提交监护人手机号码到绑定接口
					if (in.containsKey(BIND_PHONE)) {
						Map<String, Object> bindResultMap = (Map<String, Object>) in.get(BIND_PHONE);
						if(Integer.valueOf(bindResultMap.get("ret").toString()) != 0){
							ToastUtil.ToastLengthLong(context, bindResultMap.get("msg").toString());
						}else {
							//将修改绑定手机的状态在sharedPerf中储存修改后的值
							LibConstantSharedPreference.setBindPhone(context, gaudianPhone);

							// finishModify runs before isFinishing is read, so that check decides
							// whether a dialog can still be shown; if the activity is closing, the
							// same text goes to a toast instead.
							if (modifyParentPhoneActivity != null) {
								modifyParentPhoneActivity.finishModify();
								String msg = modifyParentPhoneActivity.getString(R.string.str_phone_bind_success_tip, gaudianPhone);
								//当仍然在该页面，弹框提示。
								if (!modifyParentPhoneActivity.isFinishing()) {
									showOperateSuccessDialog(modifyParentPhoneActivity, msg);
								} else {
									ToastUtil.ToastLengthLong(context, msg);
								}
							}
						}
						
					}else if(Integer.valueOf(in.get("ret").toString()) == -35){
						ToastUtil.ToastLengthLong(context, context.getString(R.string.str_input_phone_not_right));
					}else {
						ToastUtil.ToastLengthLong(context, in.get("msg").toString());
					}
				}
			}
			
		}, null);
	}
	/**
	 * 检测输入的密码、手机号码和验证码是否正确
	 * @param password
	 * @param phoneNumInput
	 * @param verifyCodeInput
	 * @return
	 */
	public boolean isCheckPhoneNumIsCorrect(String password, String phoneNumInput, String verifyCodeInput){
		// Checks run in a fixed order and stop at the first failure with one toast: password,
		// typed phone, a phone held by the helper, the two phones equal, stored code not the
		// sentinel, then typed code equal to stored code. Only the last two failures also clear
		// the code field. For example, a correct phone with a wrong code returns false, shows the
		// wrong-code toast and clears the code.
		boolean flag = false;
		String phoneNum = verifyCodeControl.getPhoneNum();
		if(!StringUtil.isNullOrInfiniteEmpty(password)){
			if(!StringUtil.isNullOrInfiniteEmpty(phoneNumInput)){
				if(!StringUtil.isEmpty(phoneNum)){
					if(phoneNum.equals(phoneNumInput)){
						// When the helper's code equals this sentinel string, the late-code
						// message is shown and no comparison with the input is made.
						if(!verifyCodeControl.getVerifyCode().equals("00000000")){
							if(verifyCodeControl.getVerifyCode().equals(verifyCodeInput)){
								flag = true;
							}else{
								ToastUtil.ToastLengthLong(modifyParentPhoneActivity, 
								modifyParentPhoneActivity.getResources().getString(R.string.str_input_verifycode_wrong));
								modifyParentPhoneActivity.setCodeClear();
							}
						}else{
							ToastUtil.ToastLengthLong(modifyParentPhoneActivity, 
							modifyParentPhoneActivity.getResources().getString(R.string.str_input_verifycode_time_late));
							modifyParentPhoneActivity.setCodeClear();
						}
					}else{
						ToastUtil.ToastLengthLong(modifyParentPhoneActivity, modifyParentPhoneActivity.getString(R.string.str_registered_phone_changed));
					}
				}else{
					ToastUtil.ToastLengthLong(modifyParentPhoneActivity, modifyParentPhoneActivity.getString(R.string.str_get_verify_code_first));
				}
			}else{
				ToastUtil.ToastLengthLong(modifyParentPhoneActivity, modifyParentPhoneActivity.getString(R.string.str_forget_pwd_not_null));
			}
		}else{
			ToastUtil.ToastLengthLong(modifyParentPhoneActivity, modifyParentPhoneActivity.getString(R.string.str_input_pwd_not_null));
		}
		return flag;
	}
	
	/**
	 * 清除已绑定的手机号
	 */
	public void removeBindPhone(final Activity context, final String username, final String gaudianPhone, final String password){
		
		final ProgressDialog progressDialog = DialogUtil.getProgressDialogCancelIsFalse(context, null);
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>(){

			@Override
			public Void call() {
				progressDialog.show();
				return null;
			}
			
		}, new BackgroundCall<Map<String,Object>>(){

			@Override
			public Map<String, Object> call(IProgressListener listener) {
				//上传监护人手机号码,以便绑定该手机号码到服务器，解除绑定时传递空值
				return (new ModifyParentPhoneFactory()).uploadParentPhone(context, username, gaudianPhone, password);
			}
			
		}, new PostCall<Map<String,Object>>(){


			@Override
			public void handle(Map<String, Object> in) {
				DialogUtil.dismissProgressDialog(context, progressDialog);
				if(in != null && in.size() > 0){
					if(Integer.valueOf(in.get("ret").toString()) != 0){
						ToastUtil.ToastLengthLong(context, in.get("msg").toString());
					}else{
						//将修改绑定手机的状态在sharedPerf中储存修改后的值
						LibConstantSharedPreference.setBindPhone(context, gaudianPhone);
					
						if(modifyParentPhoneActivity != null){
							modifyParentPhoneActivity.finishModify();
							// The unbind tip is formatted with the stored parent username rather
							// than the phone.
							String msg = modifyParentPhoneActivity.getString(R.string.str_phone_unbind_success_tip, ParentConstantSharedPreference.getParentUserName(context));
							//当仍然在该页面，弹框提示。
							if (!modifyParentPhoneActivity.isFinishing()) {
								showOperateSuccessDialog(context, msg);
							} else {
								ToastUtil.ToastLengthLong(context, msg);
							}
						}
					}
				}
			}
			
		}, null);
	}
	
	private OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Closes the success dialog first, then finishes the activity only if it is not
			// already finishing.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			/** 这样操作没错。因为这个方法是在确定按钮监听器那里调用的，所以直接调用finish方法关闭就OK了 */
			if (modifyParentPhoneActivity != null && !modifyParentPhoneActivity.isFinishing()) {
				modifyParentPhoneActivity.finish();
			}
		}
	};
	
	private void showOperateSuccessDialog(Context context, String msg) {
		Config config = new Config();
		// Builds a one-button alert on the owning activity with listener attached, so confirming
		// closes both the dialog and the screen; dialog is overwritten on each call.
		config.setBtnText(modifyParentPhoneActivity.getString(R.string.str_i_already_know));
		config.setMessage(msg);
		config.setTitle(modifyParentPhoneActivity.getString(R.string.str_tip));
		config.setListener(listener);
		dialog = new DialogAlert(modifyParentPhoneActivity, config);	
		dialog.show();
	}
}
