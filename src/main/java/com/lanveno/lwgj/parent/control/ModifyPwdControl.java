/*
 * Backs the password change screen. It validates the new password pair and its length, showing a
 * toast on each failure, then uploads the change in the background. On success it sends a push
 * notice, stores the new password locally and clears the input fields. Only one of the two
 * activity fields is set, depending on the constructor used, and field clearing happens only for
 * the ModifyPwdActivity form.
 */
package com.lanveno.lwgj.parent.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.AccountActivity;
import com.lanveno.lwgj.parent.activity.ModifyPwdActivity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.factory.ModifyPwdFactory;
import com.melsarel.library.util.LibCommonUtil;

import java.util.Map;

public class ModifyPwdControl {
	private ModifyPwdActivity modifyPwdActivity;
	private AccountActivity accountActivity;
	
	public ModifyPwdControl(AccountActivity accountActivity){
		this.accountActivity = accountActivity;
	}
	
	public ModifyPwdControl(ModifyPwdActivity modifyPwdActivity){
		this.modifyPwdActivity = modifyPwdActivity;
	}
	/**
	 * 两次输入的密码是否一致
	 * @param newPwdInput     新密码的输入
	 * @param newPwdInputSec  第二次输入
	 * @return
	 */
	public boolean twoInputPwdSame(String newPwdInput, String newPwdInputSec, Context context){
		boolean flag = false;
		// The confirmation is checked for emptiness first, so an empty second input shows the
		// not-null message rather than the mismatch one.
		if(!StringUtil.isNullOrInfiniteEmpty(newPwdInputSec)){
			if(newPwdInput.equals(newPwdInputSec)){
				flag = true;
			}else{
				ToastUtil.ToastLengthLong(context, context.getString(R.string.str_input_pwd_unsame));
			}
		}else{
			ToastUtil.ToastLengthLong(context, context.getString(R.string.str_input_pwd_not_null));
		}
		return flag;
	}
	
	/**
	 * 输入密码的长度是否符合标准
	 * @param newPwdInput
	 * @return
	 */
	public boolean thePwdLengthFitOurStandard(Context context, String newPwdInput){
		boolean flag = false;
		if (!StringUtil.isEmpty(newPwdInput)) {/** 这里我用java函数判断，也可以用正则表达式来判断是否含有空格 newPwdInput.contains(" ")*/
			int length = newPwdInput.length();
			// Accepted lengths are 6 to 16 inclusive with no space anywhere: "abcde" (5) and any
			// 17-character string fail, while "abcdef" (6) passes.
			if (newPwdInput.contains(" ") || (!(length > 5 && length < 17))) {
				ToastUtil.ToastLengthLong(context, context.getString(R.string.str_input_pwd_not_fit_standard));
			} else {
				flag = true;
			}
		} else {
			ToastUtil.ToastLengthLong(context, context.getString(R.string.str_input_pwd_not_null));
		}
		return flag;
		
	}
	
	/*清空所有密码输入框*/
	public void clearAllEditText(){
		// Relies on the ModifyPwdActivity constructor; modifyPwd checks that field before calling
		// here.
		modifyPwdActivity.clearOldPwdInput();
		modifyPwdActivity.clearNewPwdInput();
		modifyPwdActivity.clearNewPwdInputSec();
	}
	
	/*修改密码提交数据*/
	public void modifyPwd(final Activity context, final String username, final String originPwd, final String newPwd){
		final ProgressDialog progressDialog = DialogUtil.getProgressDialog(context);
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>(){

			@Override
			public Void call() {
				progressDialog.show();
				return null;
			}
			
		}, new BackgroundCall<Map<String,Object>>(){

			@Override
			public Map<String, Object> call(IProgressListener listener) {
				Map<String, Object> resultMap = new ModifyPwdFactory().uploadPwd(context, username, originPwd, newPwd);
				if(resultMap != null){
					// The push notice is sent from the background step, only after the server
					// returns ret 0 and before the UI step sees the result.
					if((Integer) resultMap.get("ret") == 0){
						new PushSendControl().sendModifyPwdMsg(context);
					}
				}
				return resultMap;
			}
			
		}, new PostCall<Map<String, Object>>(){

			@Override
			public void handle(Map<String, Object> in) {
				DialogUtil.dismissProgressDialog(context, progressDialog);
				if(in != null && in.size() > 0){
					// A non-zero ret shows the server's msg; zero saves newPwd through
					// LibCommonUtil so the stored login password matches the one just uploaded.
					if(Integer.parseInt( in.get("ret").toString()) != 0){
						ToastUtil.ToastLengthLong(context, in.get("msg").toString());
					}else{
						ToastUtil.ToastLengthLong(context, context.getString(R.string.str_modify_success));
						LibCommonUtil.setParentLoginPwd(context, newPwd);
						if(modifyPwdActivity != null){
							clearAllEditText();
						}
					}
				}
			}
			
		}, null);
	}
}
