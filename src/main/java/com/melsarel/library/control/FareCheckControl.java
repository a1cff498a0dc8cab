/*
 * Fetches the account's service expiry date and free-package flag from the server and stores them
 * in shared preferences. Screens then ask the static isFareExpireDate and isFreePackage without
 * any network call. syncFareExpireDate runs downloadFareExpireDate in the background, optionally
 * behind a progress dialog. On success it broadcasts the caller's action inside this app so
 * receivers can re-read the stored values. On failure it shows the server message only when
 * showFailure is set.
 */
package com.melsarel.library.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 资费检查：从服务器同步账号的服务到期日和是否免费套餐，保存在本地供各界面判断
 */
public class FareCheckControl extends LibAbstractServiceDataSynch {

	public static final String URL_APPEND_FARE_EXPIRE = "/fare/expire/get";

	/**
	 * Shared-preference key for the free-package flag, written by downloadFareExpireDate and read
	 * by isFreePackage.
	 */
	private static final String FREE_PACKAGE = "lib_freePackage";

	/**
	 * 后台同步到期日，同步成功后在本应用内发出广播 action
	 * 
	 * @param showProgress 同步时是否显示进度框 (context 须为 Activity)
	 * @param showFailure 同步失败时是否提示失败原因
	 */
	public void syncFareExpireDate(final String action, final Context context, boolean showProgress,
			final String userName, final boolean showFailure) {
		// The dialog is null when no progress is wanted, which is why both callbacks check for
		// null before using it.
		final ProgressDialog progressDialog = showProgress ? DialogUtil.getProgressDialog(context) : null;
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				if (progressDialog != null) {
					progressDialog.show();
				}
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return downloadFareExpireDate(context, userName);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				if (progressDialog != null) {
					DialogUtil.dismissProgressDialog(context, progressDialog);
				}
				if (RetStatus.isAccessServiceSucess(result)) {
					// setPackage limits delivery to receivers in this app.
					context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
				} else if (showFailure) {
					ToastUtil.ToastLengthShort(context, result.get("msg").toString());
				}
			}
		});
	}

	/**
	 * @return "ret"、"msg"；成功时到期日 ("expire_date"，没有付费期为空) 和是否免费套餐已保存
	 */
	private Map<String, Object> downloadFareExpireDate(Context context, String userName) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_name", userName);
		RetObj retObj = (RetObj) downloadServiceDataByFunction(context, URL_APPEND_FARE_EXPIRE, params, 1);
		if (retObj.getState() != RetObj.STATE_SUCCESS) {
			// On a transport failure the reply is turned into a ret/msg map and the stored values
			// are left unchanged.
			return new RetStatus().exceptionMessage(retObj);
		}
		Map<String, Object> map = new RetStatus().simpleMessage(retObj);
		if (RetStatus.isAccessServiceSucess(map)) {
			try {
				JSONObject json = new JSONObject(retObj.getObj().toString());
				// A missing expire_date is stored as an empty string, which isFareExpireDate
				// treats as expired. A missing is_free defaults to 1, which means free.
				LibConstantSharedPreference.setFareExpireDateString(context, json.optString("expire_date", ""));
				SharedPreferenceUtil.setBooleanValue(context, FREE_PACKAGE, json.optInt("is_free", 1) == 1);
			} catch (Exception e) {
				// If the body is not valid JSON, the reply becomes an error, so syncFareExpireDate
				// sends no broadcast.
				map.put("ret", RetObj.STATE_ERROR);
			}
		}
		return map;
	}

	/**
	 * 服务是否已到期：没有到期日 (未付费或未同步) 或按服务器时间已过了到期日那天
	 */
	public static boolean isFareExpireDate(Context context) {
		String strDate = LibConstantSharedPreference.getFareExpireDateString(context);
		// An empty stored string goes straight to null without parsing, and null counts as
		// expired.
		Date expireDate = StringUtil.isEmpty(strDate) ? null : DateTimeUtil.transDate(strDate);
		if (expireDate == null) {
			return true;
		}
		// Today is turned into a date string and parsed again, so it is compared in the same form
		// as the stored date. On the expiry day itself, after returns false and the service still
		// counts as active.
		Date today = DateTimeUtil.transDate(DateTimeUtil.dateConvertDateString(LibCommonUtil.getServiceTimeOfLocal(context)));
		return today.after(expireDate);
	}

	/**
	 * 是否免费套餐 (未同步时按免费套餐)
	 */
	public static boolean isFreePackage(Context context) {
		return SharedPreferenceUtil.getBoolean(context, FREE_PACKAGE, true);
	}
}
