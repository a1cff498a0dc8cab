/*
 * Builds the alert from a Config once, in the constructor; changing the Config later does not
 * affect a dialog already built. The not-remind state can only be read through isNotRemind.
 * Because the views remain after dismiss, the button's listener can still read that state.
 */
package com.melsarel.library.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;

/**
 * 提示对话框：标题、内容、可选的“不再提醒”勾选框和一个按钮 btn_dialog_alert。
 * 点按钮时先关闭对话框，再把点击交给监听
 */
public class DialogAlert extends Dialog {

	private CheckBox cbNotRemind;

	public DialogAlert(Context context, final Config config) {
		super(context, R.style.transparentDialogTheme);
		setContentView(R.layout.dialog_alert);
		// A null title keeps the title text from the layout.
		if (config.title != null) {
			((TextView) findViewById(R.id.txt_dialog_alert_title)).setText(config.title);
		}
		((TextView) findViewById(R.id.txt_dialog_alert_message)).setText(config.message);
		cbNotRemind = (CheckBox) findViewById(R.id.cb_not_remind);
		// GONE rather than INVISIBLE, so the hidden box takes no space.
		cbNotRemind.setVisibility(config.showNotRemind ? View.VISIBLE : View.GONE);
		Button button = (Button) findViewById(R.id.btn_dialog_alert);
		// A null text keeps the layout's own button label.
		if (config.btnText != null) {
			button.setText(config.btnText);
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before calling the listener, so the dialog closes even when there is
				// no listener or the listener throws.
				dismiss();
				if (config.listener != null) {
					config.listener.onClick(v);
				}
			}
		});
	}

	/**
	 * 是否勾选了“不再提醒”
	 */
	public boolean isNotRemind() {
		return cbNotRemind.isChecked();
	}

	/**
	 * 对话框配置：标题默认“提示”，按钮文字默认“确定”，默认不显示“不再提醒”
	 */
	public static class Config {
		private String title;
		private String message;
		private String btnText;
		private boolean showNotRemind;
		private View.OnClickListener listener;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void setBtnText(String btnText) {
			this.btnText = btnText;
		}

		public void setShowNotRemind(boolean showNotRemind) {
			this.showNotRemind = showNotRemind;
		}

		public void setListener(View.OnClickListener listener) {
			this.listener = listener;
		}
	}
}
