package com.melsarel.library.version.upgrade;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lanveno.lwgj.parent.R;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.NotificationManagerUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本升级检查：后台检查 (有新版本时发通知) 和前台检查 (进度框，结果提示或升级对话框)
 */
public class VersionUpgradeQuick extends LibAbstractServiceDataSynch {

	public static final String URL_APPEND_VERSION_CHECK = "/system/version/check";

	private static final int UPGRADE_NOTIFY_ID = 101;

	/**
	 * 向服务器查询本应用有没有新版本
	 * 
	 * @return "ret"、"msg"，成功时 "has_new" (1 有新版本)，有新版本时 "version_name"、"url"、"desc"
	 */
	public static Map<String, Object> checkNewVersion(Context context, String oemType, String deviceId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oem_type", oemType);
		params.put("device_id", deviceId);
		params.put("package", context.getPackageName());
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("version_code", versionCode);
		RetObj retObj = (RetObj) new VersionUpgradeQuick().downloadServiceDataByFunction(context,
				URL_APPEND_VERSION_CHECK, params, 1);
		if (retObj.getState() != RetObj.STATE_SUCCESS) {
			return new RetStatus().exceptionMessage(retObj);
		}
		Map<String, Object> map = new RetStatus().simpleMessage(retObj);
		if (RetStatus.isAccessServiceSucess(map)) {
			try {
				JSONObject json = new JSONObject(retObj.getObj().toString());
				map.put("has_new", json.getInt("has_new"));
				map.put("version_name", json.optString("version_name"));
				map.put("url", json.optString("url"));
				map.put("desc", json.optString("desc"));
			} catch (Exception e) {
				map.put("ret", RetObj.STATE_ERROR);
			}
		}
		return map;
	}

	private static boolean hasNewVersion(Map<String, Object> map) {
		return RetStatus.isAccessServiceSucess(map) && Integer.valueOf(1).equals(map.get("has_new"));
	}

	/**
	 * 后台检查，有新版本时发一条通知，点击打开下载地址
	 */
	public static void versionUpgradeParentBackground(final Context context, final String oemType, final String deviceId) {
		AsyncTaskEmulate.startAsyncTask(null, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return checkNewVersion(context, oemType, deviceId);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				if (hasNewVersion(result)) {
					String title = context.getString(R.string.str_version_found, result.get("version_name"));
					NotificationManagerUtil.showNotification(context,
							new Intent(Intent.ACTION_VIEW, Uri.parse(result.get("url").toString())), UPGRADE_NOTIFY_ID,
							R.drawable.tip_logo_small48, title, title, result.get("desc").toString());
				}
			}
		});
	}

	/**
	 * 前台检查：显示进度框，已是最新版本或失败时提示，有新版本时询问是否升级 (打开下载地址)
	 */
	public static void versionUpgradeParentFore(final Context context, final String oemType, final String deviceId) {
		final ProgressDialog progressDialog = DialogUtil.getProgressDialog(context,
				context.getString(R.string.str_version_checking));
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				progressDialog.show();
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return checkNewVersion(context, oemType, deviceId);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(final Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(context, progressDialog);
				if (!RetStatus.isAccessServiceSucess(result)) {
					ToastUtil.ToastLengthShort(context, result.get("msg").toString());
				} else if (!hasNewVersion(result)) {
					ToastUtil.ToastLengthShort(context, context.getString(R.string.str_version_is_newest));
				} else {
					DialogConfirm.DialogConfirmConfig config = new DialogConfirm.DialogConfirmConfig(
							context.getString(R.string.str_version_found, result.get("version_name")),
							result.get("desc").toString(), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									LibCommonUtil.openWebUrl(context, result.get("url").toString());
								}
							}, null, context.getString(R.string.str_version_upgrade), null);
					new DialogConfirm(context, config).show();
				}
			}
		});
	}
}
