/*
 * Manages which apps on a device are forbidden. loadSoftwares fetches the installed apps and the
 * forbidden-package rule from SoftwareManagerFactory, keeps the rule in forbidPackages, and gives
 * the activity rows that are checked when forbidden. saveSoftwareState compares each row's checked
 * state with forbidPackages and uploads only the rows that differ. On success it sends a push and
 * applies the same changes to forbidPackages, so the next save compares against the new server
 * state. Load must run before save: until then the set is empty, and every checked row counts as a
 * change.
 */
package com.lanveno.lwgj.parent.control;

import android.app.ProgressDialog;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.SoftwareManagerActivity;
import com.lanveno.lwgj.parent.factory.SoftwareManagerFactory;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.entity.ApplicationEntity;
import com.melsarel.library.entity.ApplicationInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 孩子手机的软件管理：读取安装的软件及其禁用状态，保存勾选的修改并推送通知孩子手机
 */
public class SoftwareManagerControl {

	/**
	 * 系统自带的应用：系统本身和 com.android. 下的应用
	 */
	private static final String SYSTEM_PACKAGE = "android";
	/**
	 * This is a prefix test, so any package beginning with "com.android." is skipped, while
	 * "android" itself needs an exact match.
	 */
	private static final String SYSTEM_PACKAGE_PREFIX = "com.android.";

	/**
	 * 本服务自己的应用：家长端和孩子端
	 */
	private static final String[] OWN_PACKAGES = { SystemInfo.LauncherPackageName, "com.appwoo.txtw.activity" };

	/**
	 * 审核未通过
	 */
	private static final int REVIEW_STATUS_FAILED = 3;

	/**
	 * 服务器上已禁用的软件包名
	 */
	private Set<String> forbidPackages = new HashSet<String>();

	/**
	 * 系统自带和本服务自己的应用不需要管控
	 */
	public static boolean isNeedControlApplication(String packageName) {
		// A null or empty package name is treated as not needing control, so such rows can never
		// be checked.
		if (StringUtil.isEmpty(packageName)) {
			return false;
		}
		if (packageName.equals(SYSTEM_PACKAGE) || packageName.startsWith(SYSTEM_PACKAGE_PREFIX)) {
			return false;
		}
		for (String own : OWN_PACKAGES) {
			if (packageName.equals(own)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 可以勾选：需要管控且审核未失败
	 */
	public boolean isCheckable(ApplicationEntity software) {
		ApplicationInfo info = software.getApplicationInfo();
		// Both conditions must hold. A controllable app whose reviewStatus equals
		// REVIEW_STATUS_FAILED is still not checkable.
		return isNeedControlApplication(info.iconPackage) && info.reviewStatus != REVIEW_STATUS_FAILED;
	}

	/**
	 * 读取孩子手机安装的软件，已禁用的勾选
	 */
	public void loadSoftwares(final SoftwareManagerActivity activity) {
		final ProgressDialog progressDialog = DialogUtil.getProgressDialog(activity,
				activity.getString(R.string.str_soft_loading));
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				// The dialog is shown in the prepare call, before the background work, and
				// dismissed in the post call on every outcome.
				progressDialog.show();
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				SoftwareManagerFactory factory = new SoftwareManagerFactory();
				Map<String, Object> installed = factory.getInstalledSoftware(activity);
				// The installed list is fetched first. If it fails, the rule is never requested
				// and that failure is shown.
				if (!RetStatus.isAccessServiceSucess(installed)) {
					return installed;
				}
				Map<String, Object> rule = factory.getSoftRule(activity);
				if (!RetStatus.isAccessServiceSucess(rule)) {
					return rule;
				}
				// The rule's "list" is stored under "rule" in the installed result, so the post
				// call gets both from one map.
				installed.put("rule", rule.get("list"));
				return installed;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@SuppressWarnings("unchecked")
			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(activity, progressDialog);
				if (RetStatus.isAccessServiceSucess(result)) {
					// The set is replaced wholesale, not merged, so it mirrors the latest server
					// rule. The rule list must not be null here.
					forbidPackages = new HashSet<String>((List<String>) result.get("rule"));
					List<ApplicationEntity> softwares = new ArrayList<ApplicationEntity>();
					for (ApplicationInfo info : (List<ApplicationInfo>) result.get("list")) {
						// A row starts checked exactly when its package is in the rule, so an
						// unedited row never counts as changed.
						softwares.add(new ApplicationEntity(info, forbidPackages.contains(info.iconPackage)));
					}
					activity.onSoftwaresLoaded(softwares);
				} else {
					ToastUtil.ToastLengthShort(activity, result.get(RetStatus.MSG).toString());
				}
			}
		});
	}

	/**
	 * 保存勾选状态有改动的软件：勾选的禁用，取消勾选的允许；成功后推送通知孩子手机
	 */
	public void saveSoftwareState(final SoftwareManagerActivity activity, List<ApplicationEntity> softwares) {
		final List<ApplicationEntity> changed = new ArrayList<ApplicationEntity>();
		for (ApplicationEntity software : softwares) {
			// A row counts as changed when its check differs from the stored rule. For example, a
			// checked app missing from forbidPackages is to be forbidden, and an unchecked app
			// inside it is to be allowed.
			if (software.isChecked() != forbidPackages.contains(software.getApplicationInfo().iconPackage)) {
				changed.add(software);
			}
		}
		// With no changes, no request is sent and the user sees a "not changed" toast.
		if (changed.isEmpty()) {
			ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_soft_not_changed));
			return;
		}
		final ProgressDialog progressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity,
				activity.getString(R.string.str_soft_saving));
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				progressDialog.show();
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				// Only the changed rows are uploaded, each with its current check as the new
				// state.
				Map<String, Object> result = new SoftwareManagerFactory().updateSoftState(activity, changed);
				if (RetStatus.isAccessServiceSucess(result)) {
					// 推送通知
					new PushSendControl().sendSoftManageMsg(activity);
				}
				return result;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(activity, progressDialog);
				if (RetStatus.isAccessServiceSucess(result)) {
					// The set is updated only after success. After a failure it stays as it was,
					// so the same rows still differ and are sent again on the next save.
					for (ApplicationEntity software : changed) {
						if (software.isChecked()) {
							forbidPackages.add(software.getApplicationInfo().iconPackage);
						} else {
							forbidPackages.remove(software.getApplicationInfo().iconPackage);
						}
					}
					ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_save_success));
				} else {
					ToastUtil.ToastLengthShort(activity, result.get(RetStatus.MSG).toString());
				}
			}
		});
	}
}
