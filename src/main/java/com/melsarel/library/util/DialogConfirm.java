/*
 * Reads everything from a DialogConfirmConfig in the constructor and wires both buttons through
 * setButton, which gives each the same close-then-call behaviour. The short config constructor
 * sets only the left listener, so with it the right button just closes the dialog.
 */
package com.melsarel.library.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;

/**
 * 确认对话框：标题、内容、左右两个按钮。
 * 点按钮时先关闭对话框，再把点击交给该按钮的监听（左 btn_dialog_confirm_left，右 btn_dialog_confirm_right）
 */
public class DialogConfirm extends Dialog {

	public DialogConfirm(Context context, final DialogConfirmConfig config) {
		super(context, R.style.transparentDialogTheme);
		setContentView(R.layout.dialog_confirm);
		((TextView) findViewById(R.id.txt_dialog_confirm_title)).setText(config.title);
		((TextView) findViewById(R.id.txt_dialog_confirm_message)).setText(config.message);
		// Each button is given its own text and listener; the two buttons share no state.
		setButton((Button) findViewById(R.id.btn_dialog_confirm_left), config.leftText, config.leftListener);
		setButton((Button) findViewById(R.id.btn_dialog_confirm_right), config.rightText, config.rightListener);
	}

	private void setButton(Button button, String text, final View.OnClickListener listener) {
		// A null text keeps the layout's default label.
		if (text != null) {
			button.setText(text);
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs before the listener, so the dialog is closed even when the listener is null
				// or throws.
				dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	/**
	 * 对话框配置：按钮文字为 null 时用默认的“确定”/“取消”，监听为 null 时按钮只关闭对话框
	 */
	public static class DialogConfirmConfig {
		private String title;
		private String message;
		private View.OnClickListener leftListener;
		private View.OnClickListener rightListener;
		private String leftText;
		private String rightText;

		/**
		 * @param listener 左（确定）按钮的监听
		 */
		public DialogConfirmConfig(String title, String message, View.OnClickListener listener) {
			// Leaves the right listener and both texts null, which gives the default labels and a
			// right button that only closes.
			this(title, message, listener, null, null, null);
		}

		public DialogConfirmConfig(String title, String message, View.OnClickListener leftListener,
				View.OnClickListener rightListener, String leftText, String rightText) {
			this.title = title;
			this.message = message;
			this.leftListener = leftListener;
			this.rightListener = rightListener;
			this.leftText = leftText;
			this.rightText = rightText;
		}

		/**
		 * These setters only take effect if called before the dialog is built, since the
		 * constructor reads the texts once.
		 */
		public void setLeftButtonText(String leftText) {
			this.leftText = leftText;
		}

		public void setRightButtonText(String rightText) {
			this.rightText = rightText;
		}
	}
}
