/*
 * Base for screens that use VerifyCodeControl, which calls these hooks to change the get-code
 * button. The defaults do nothing, and a subclass overrides the ones tied to its widgets.
 * getListener returns the field a subclass must assign, which the control reattaches when a
 * countdown ends.
 */
package com.melsarel.library.activity;

import android.view.View;

import com.melsarel.library.BaseActivity;

/**
 * 需要验证码的界面的基类：验证码控制类通过这些方法改变“获取验证码”按钮、读取和清空输入的验证码，
 * 修改成功后调用 finishModify。子类按自己的控件重写
 */
public abstract class ValidCodeActivity extends BaseActivity {

	/** “获取验证码”按钮倒计时结束后恢复的监听 */
	protected View.OnClickListener listener;

	public void setBtnText(String str) {
	}

	public void setBtnBackground(int resid) {
	}

	public void setBtnListener(View.OnClickListener listener) {
	}

	public View.OnClickListener getListener() {
		return listener;
	}

	public void setCodeClear() {
	}

	/**
	 * Returns an empty string when a subclass has no code field of its own.
	 */
	public String getCodeInput() {
		return "";
	}

	public void finishModify() {
	}
}
