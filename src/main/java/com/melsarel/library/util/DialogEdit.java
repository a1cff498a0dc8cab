/*
 * Shows an input box built from a DialogEditConfig. Closing on the left button is left to the
 * listener, which reads the text through getNewInputText and calls dismiss itself once the input
 * is acceptable. With no listener, the left button just closes.
 */
package com.melsarel.library.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;

/**
 * 输入对话框：标题、一个输入框、左（确定）右（取消）两个按钮。
 * 左按钮 btn_dialog_edit_left 把点击交给监听，由监听检查输入并决定是否关闭；右按钮只关闭对话框
 */
public class DialogEdit extends Dialog {

	private EditText editInput;

	public DialogEdit(Context context, final DialogEditConfig config) {
		super(context, R.style.transparentDialogTheme);
		setContentView(R.layout.dialog_edit);
		((TextView) findViewById(R.id.txt_dialog_edit_title)).setText(config.title);
		editInput = (EditText) findViewById(R.id.edit_dialog_edit);
		editInput.setHint(config.hint);
		// Puts the cursor after the preset text. With no content the box starts empty and shows
		// the hint.
		if (config.content != null) {
			editInput.setText(config.content);
			editInput.setSelection(config.content.length());
		}
		findViewById(R.id.btn_dialog_edit_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (config.listener != null) {
					config.listener.onClick(v);
				} else {
					dismiss();
				}
			}
		});
		findViewById(R.id.btn_dialog_edit_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right button closes without calling any listener.
				dismiss();
			}
		});
	}

	/**
	 * 输入框里现在的文字（未输入时为空串）
	 */
	public String getNewInputText() {
		return editInput.getText().toString();
	}

	/**
	 * 对话框配置
	 */
	public static class DialogEditConfig {
		private String title;
		private String content;
		private String hint;
		private View.OnClickListener listener;

		/**
		 * @param content 输入框的初始文字，可为 null
		 * @param hint 输入框的提示文字，可为 null
		 * @param listener 左（确定）按钮的监听
		 */
		public DialogEditConfig(String title, String content, String hint, View.OnClickListener listener) {
			this.title = title;
			this.content = content;
			this.hint = hint;
			this.listener = listener;
		}
	}
}
