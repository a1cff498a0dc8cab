/*
 * Builds ProgressDialog instances with an optional message and an optional non-cancelable variant.
 * It dismisses them with guards for dialogs that are absent, hidden or owned by a finishing
 * Activity.
 */
package com.melsarel.base.utils.component;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度对话框
 */
public class DialogUtil {

	public static ProgressDialog getProgressDialog(Context context) {
		return getProgressDialog(context, null);
	}

	public static ProgressDialog getProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		// A null message leaves the dialog without message text instead of setting null.
		if (message != null) {
			dialog.setMessage(message);
		}
		return dialog;
	}

	/**
	 * 不能按返回键取消的进度对话框
	 */
	public static ProgressDialog getProgressDialogCancelIsFalse(Context context, String message) {
		ProgressDialog dialog = getProgressDialog(context, message);
		// Blocks cancelling with the back key, so the dialog stays until code dismisses it.
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * 界面还在时关闭对话框
	 */
	public static void dismissProgressDialog(Context context, Dialog dialog) {
		if (dialog == null || !dialog.isShowing()) {
			return;
		}
		// Skipping dismiss while the Activity is finishing avoids touching a window that is being
		// torn down.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		dialog.dismiss();
	}
}
