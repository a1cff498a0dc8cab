/*
 * Checks a feedback form, sorts the contact string into a type, and sends both to FeedBackFactory
 * off the main thread. isOKToUpload is meant to run before uploadFeedBackInfo, and contentWayType
 * supplies the type that uploadFeedBackInfo passes on unchanged. The activity's two input fields
 * are cleared only when the server accepts the feedback.
 */
package com.lanveno.lwgj.parent.control;

import android.app.ProgressDialog;
import android.content.Context;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.ParentFeedBackActivity;
import com.lanveno.lwgj.parent.factory.FeedBackFactory;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;

import java.util.Map;

/**
 * 意见反馈
 */
public class FeedBackControl {

	/**
	 * 联系方式类型 1 手机号码 2 邮箱 3 其他账号 (如 QQ)
	 */
	public static final int WAY_TYPE_PHONE = 1;
	public static final int WAY_TYPE_EMAIL = 2;
	public static final int WAY_TYPE_ACCOUNT = 3;

	/**
	 * 内容和联系方式都要填写，不符合时提示
	 */
	public boolean isOKToUpload(String content, String way, Context ctx) {
		// The checks run in order, so when both fields are blank only the missing-content toast
		// appears and the contact field is not mentioned.
		if (StringUtil.isNullOrInfiniteEmpty(content)) {
			ToastUtil.ToastLengthShort(ctx, ctx.getString(R.string.str_feed_back_content_null));
			return false;
		}
		if (StringUtil.isNullOrInfiniteEmpty(way)) {
			ToastUtil.ToastLengthShort(ctx, ctx.getString(R.string.str_feed_back_way_null));
			return false;
		}
		return true;
	}

	/**
	 * 联系方式的类型
	 */
	public int contentWayType(String way) {
		// Phone is tested before email, so a string matching both is classed as WAY_TYPE_PHONE.
		// Anything matching neither falls through to WAY_TYPE_ACCOUNT, so the result is always 1,
		// 2 or 3.
		if (StringUtil.isCellphone(way)) {
			return WAY_TYPE_PHONE;
		}
		return StringUtil.checkEmail(way) ? WAY_TYPE_EMAIL : WAY_TYPE_ACCOUNT;
	}

	/**
	 * 后台上传反馈，显示服务器的回复；成功时清空输入
	 */
	public void uploadFeedBackInfo(final ParentFeedBackActivity activity, final String content, final String way, final int type) {
		// The dialog is created here but shown in the prepare step, so it is on screen before the
		// background request starts.
		final ProgressDialog progressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity,
				activity.getString(R.string.str_commit_feed_back));
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				progressDialog.show();
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return new FeedBackFactory().uploadFeedBack(activity, content, way, type);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(activity, progressDialog);
				// On success with an empty server message, the local success text is shown
				// instead. The fields are cleared only on success, so a failed attempt keeps what
				// the user typed.
				if (RetStatus.isAccessServiceSucess(result)) {
					String msg = result.get("msg").toString();
					ToastUtil.ToastLengthShort(activity, StringUtil.isEmpty(msg) ? activity.getString(R.string.str_commit_feed_back_successed) : msg);
					activity.setContentClear();
					activity.setWayClear();
				} else {
					ToastUtil.ToastLengthShort(activity, result.get("msg").toString());
				}
			}
		});
	}
}
