/*
 * Reuses the whole flow of RegisteredActivity and overrides only the layout, title, success
 * message and upload step. The upload step sends the phone, the new password and the verification
 * code to VerifyCodeFactory.resetPassword.
 */
package com.melsarel.library.activity;

import com.lanveno.lwgj.parent.R;
import com.melsarel.library.factory.VerifyCodeFactory;

import java.util.Map;

/**
 * 忘记密码：凭发到账号绑定手机的验证码重设密码，检查与注册相同
 */
public class ForgetPasswordActivity extends RegisteredActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.forget_password_main;
	}

	@Override
	protected int getTitleId() {
		return R.string.str_reset_password;
	}

	@Override
	protected int getSuccessTip() {
		return R.string.str_reset_password_success;
	}

	@Override
	protected Map<String, Object> upload(String phone, String pwd, String code) {
		// A new factory is created for each submission, and its result map is returned to the
		// parent unchanged.
		return new VerifyCodeFactory().resetPassword(this, phone, pwd, code);
	}
}
