package mellerex.edu.sdk.oauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import mellerex.edu.sdk.api.WeiboAPI;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开放平台授权：登录平台账号，得到 request_id (再用 AccountAPI.getToken 换取 token)
 */
public class EduBase {

	private static final String URL_AUTHORIZE = WeiboAPI.serverUrl(
			"http://203.0.113.10/eip-platform-openapi-server/rest") + "/oauth/authorize";

	private static EduBase mInstance;

	private String appCode;
	private String returnUrl;

	public static synchronized EduBase getInstance(String appCode, String returnUrl) {
		if (mInstance == null) {
			mInstance = new EduBase();
		}
		mInstance.appCode = appCode;
		mInstance.returnUrl = returnUrl;
		return mInstance;
	}

	/**
	 * 显示平台账号登录窗口，登录后向平台申请授权。结果在主线程回调
	 */
	public void authorizeByWeb(Activity activity, final EduBaseAuthListener listener) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText editAccount = new EditText(activity);
		editAccount.setHint("账号");
		final EditText editPassword = new EditText(activity);
		editPassword.setHint("密码");
		editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(editAccount);
		layout.addView(editPassword);
		new AlertDialog.Builder(activity).setTitle("登录授权").setView(layout)
				.setPositiveButton("授权", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						authorize(editAccount.getText().toString(), editPassword.getText().toString(), listener);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						listener.onCancel();
					}
				}).show();
	}

	private void authorize(final String account, final String password, final EduBaseAuthListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				EduBaseParameters params = new EduBaseParameters();
				params.add("app_code", appCode);
				params.add("return_url", returnUrl);
				params.add("user_name", account);
				params.add("password", password);
				try {
					JSONObject result = new JSONObject(WeiboAPI.openUrl(URL_AUTHORIZE, "GET", params));
					if (result.getInt("ret_code") != 0) {
						post(handler, listener, new EduBaseException(result.optString("ret_msg")));
						return;
					}
					// 平台返回的各字段 (request_id 等) 交给调用者
					final Bundle values = new Bundle();
					for (Iterator<String> keys = result.keys(); keys.hasNext();) {
						String key = keys.next();
						values.putString(key, result.getString(key));
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onComplete(values);
						}
					});
				} catch (EduBaseException e) {
					post(handler, listener, e);
				} catch (IOException | JSONException e) {
					final EduBaseDialogError error = new EduBaseDialogError(String.valueOf(e.getMessage()));
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onError(error);
						}
					});
				}
			}
		}.start();
	}

	private static void post(Handler handler, final EduBaseAuthListener listener, final EduBaseException e) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onWeiboException(e);
			}
		});
	}
}
