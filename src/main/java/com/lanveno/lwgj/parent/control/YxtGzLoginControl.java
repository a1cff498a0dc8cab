/*
 * Detects a launch by the open platform and, in that case, logs in with the platform token instead
 * of showing the login screen. isGzyxt checks the launch intent synchronously and returns true
 * only when it has started the background login. The background login posts the token and parses
 * the reply. It then stores the account state in shared preferences and loads the OEM type and OEM
 * info, stopping at the first failing step. On the main thread the result opens the device list or
 * falls back to the login activity, and the launching activity is always finished.
 */
package com.lanveno.lwgj.parent.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.LoginActivity;
import com.lanveno.lwgj.parent.activity.ParentDeviceManageActivity;
import com.lanveno.lwgj.parent.json.parse.YxtGzLoginJsonParse;
import com.lanveno.lwgj.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.factory.OemInfoFactory;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

/**
 * 欣享通管家 (开放平台) 启动：平台以版本动作和平台令牌 ("token") 启动本应用时，用令牌在服务器登录，
 * 之后与账号登录一样进入设备列表 (未订购过时提示订购)
 */
public class YxtGzLoginControl extends LibAbstractServiceDataSynch {

	/** 轻量版的启动动作 */
	public static final String ACTION_NORMAL = "com.appwoo.txtw.activity";
	/** 强管控版的启动动作 */
	public static final String ACTION_STRONG = "com.appwoo.txtw.activity.strong";

	public static final String KEY_TOKEN = "token";

	public static final String URL_APPEND_YXT_GZ_LOGIN = "/user/yxtgz/login";

	/**
	 * @return 是否是开放平台启动 (是则登录并跳转，调用者不再进登录页面)
	 */
	public boolean isGzyxt(final Activity activity, Intent intent) {
		final String action = intent == null ? null : intent.getAction();
		final String token = intent == null ? null : intent.getStringExtra(KEY_TOKEN);
		// The intent must carry ACTION_NORMAL or ACTION_STRONG and a non-empty token. A null
		// intent, any other action or an empty token returns false, and nothing is started.
		if (!(ACTION_NORMAL.equals(action) || ACTION_STRONG.equals(action)) || StringUtil.isEmpty(token)) {
			return false;
		}
		final ProgressDialog progressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
		// The dialog is shown in the prepare step, just before the background login starts.
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				progressDialog.show();
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return login(activity, action, token);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> map) {
				DialogUtil.dismissProgressDialog(activity, progressDialog);
				if (RetStatus.isAccessServiceSucess(map)) {
					LibConstantSharedPreference.setParentExit(activity, false);
					Intent deviceIntent = new Intent(activity, ParentDeviceManageActivity.class);
					// The order dialog is requested unless IS_EXPERIENCED equals Integer 1. A
					// missing value, any other number or a Long 1 all request the dialog.
					deviceIntent.putExtra(ParentDeviceManageActivity.KEY_SHOW_ORDER_DIALOG,
							!Integer.valueOf(1).equals(map.get(YxtGzLoginJsonParse.IS_EXPERIENCED)));
					StartActivityUtil.startActivity(activity, deviceIntent);
				} else {
					// A null result shows the generic data-error text; otherwise the server
					// message is shown. In both cases the user is then sent to the login screen.
					ToastUtil.ToastLengthShort(activity, map == null ? activity.getString(R.string.str_data_error)
							: map.get("msg").toString());
					StartActivityUtil.startActivity(activity, LoginActivity.class);
				}
				// The launching activity is finished on both paths, so it is not left beneath the
				// next screen.
				activity.finish();
			}
		});
		return true;
	}

	/**
	 * 用平台令牌登录，成功后像账号登录一样保存账号、定制商信息，产品版本记为 2
	 */
	private Map<String, Object> login(Context context, String action, String token) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(YxtGzLoginJsonParse.TOKEN, token);
		params.put("action", action);
		RetObj retObj = (RetObj) downloadServiceDataByFunction(context, URL_APPEND_YXT_GZ_LOGIN, params, 1);
		// A request that did not reach the success state is turned into a status map by RetStatus
		// before any parsing happens.
		if (retObj.getState() != RetObj.STATE_SUCCESS) {
			return new RetStatus().exceptionMessage(retObj);
		}
		Map<String, Object> map = new YxtGzLoginJsonParse().login(retObj);
		if (!RetStatus.isAccessServiceSucess(map)) {
			return map;
		}
		String userName = (String) map.get(YxtGzLoginJsonParse.USERNAME);
		// The account state is written before the OEM lookups, so it is already stored even if a
		// later OEM step fails.
		LibConstantSharedPreference.setYxtGzStartAction(context, action);
		LibConstantSharedPreference.setProductVersion(context, 2);
		LibConstantSharedPreference.setParentLoginUserName(context, userName);
		LibConstantSharedPreference.setBindId(context, -1);
		ParentConstantSharedPreference.setParentUserName(context, userName);
		// The token saved for ordering comes from the parsed reply, not from the launch intent.
		ParentConstantSharedPreference.setOrderYxtGzOrderToken(context, (String) map.get(YxtGzLoginJsonParse.TOKEN));
		// Earlier OEM settings are cleared before the type and info for this user are fetched.
		LibCommonUtil.clearOemSpInfo(context);
		Map<String, Object> oemTypeMap = new OemInfoFactory().getOemType(context, userName);
		if (!RetStatus.isAccessServiceSucess(oemTypeMap)) {
			return oemTypeMap;
		}
		// The OEM info request needs the type from the previous step. Each step's failure map
		// becomes the overall result.
		Map<String, Object> oemInfoMap = new OemInfoFactory().getOemInfo(context, oemTypeMap.get("oem_type").toString());
		if (!RetStatus.isAccessServiceSucess(oemInfoMap)) {
			return oemInfoMap;
		}
		// On full success the caller gets the login map, which carries IS_EXPERIENCED.
		return map;
	}
}
