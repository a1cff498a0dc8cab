/*
 * Supplies the rows and server calls behind the settings screens. ParentSetItem rows form the
 * account and "other" groups, and ListItemEntity switches form the function group. Reads from
 * ParentSetFactory run in the background, and their results are routed back by testing the
 * concrete type of mActivity against ParentSettingsActivity, AccountActivity or AboutUsActivity.
 * Every write goes through runUpdate, which shows a non-cancelable progress dialog and, on
 * success, runs a Runnable that updates the activity's cached values and rebuilds the function
 * group. The static isChecked and hasNewVersion fields limit the version check to one success per
 * process. Device actions always use the device currently chosen in ParentTemporaryData.
 */
package com.lanveno.lwgj.parent.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.AboutUsActivity;
import com.lanveno.lwgj.parent.activity.AccountActivity;
import com.lanveno.lwgj.parent.activity.ParentDeviceManageActivity;
import com.lanveno.lwgj.parent.activity.ParentSettingsActivity;
import com.lanveno.lwgj.parent.entity.ListItemEntity;
import com.lanveno.lwgj.parent.entity.RemindMessageEntity;
import com.lanveno.lwgj.parent.entity.TimeFamilyEntity;
import com.lanveno.lwgj.parent.entity.UserInfoEntity;
import com.lanveno.lwgj.parent.factory.ParentSetFactory;
import com.lanveno.lwgj.parent.factory.RecordScreenshotFactory;
import com.lanveno.lwgj.parent.factory.TimeManageFactory;
import com.lanveno.lwgj.parent.utils.CommonUtil;
import com.lanveno.lwgj.parent.utils.ParentConstantSharedPreference;
import com.lanveno.lwgj.parent.utils.ParentTemporaryData;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.factory.ParentDeviceMangerFactory;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.PhoneInfoUtil;
import com.melsarel.library.version.upgrade.VersionUpgradeQuick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置界面的数据和操作：账号、其他、功能开关三组列表，提醒和功能开关的修改，删除设备，卸载软件，
 * 新版本检查。界面为 ParentSettingsActivity 时结果回到它的列表，AccountActivity 和
 * AboutUsActivity 只用到账号信息和新版本检查
 */
public class ParentSetControl {

	/** 本次运行已检查过新版本 */
	public static boolean isChecked;
	/** 检查结果：有新版本 */
	private static boolean hasNewVersion;

	/** 账号组 */
	public static final int FLAG_PAY = 0;
	public static final int FLAG_BIND_EMAIL = 1;
	public static final int FLAG_BIND_PHONE = 2;
	public static final int FLAG_MODIFY_PWD = 3;
	/**
	 * FLAG values need only be unique within the account and other groups. They share numbers with
	 * the INDEX values (7, 8), which identify rows of a different list.
	 */
	public static final int FLAG_ACCOUNT = 7;
	/** 其他组 */
	public static final int FLAG_INVITE = 4;
	public static final int FLAG_FEEDBACK = 5;
	public static final int FLAG_ABOUT = 6;
	public static final int FLAG_MORE_SET = 8;

	/** 功能开关组 (ParentSetFunctionAdapter 按这些序号分派) */
	public static final int INDEX_TIME_MANAGE = 7;
	public static final int INDEX_EFFICIENT = 8;
	public static final int INDEX_REMIND_PUSH = 9;
	public static final int INDEX_REMIND_SMS = 10;
	public static final int INDEX_REMIND_EMAIL = 11;
	public static final int INDEX_SCREENSHOT = 12;

	/**
	 * This is null with the no-argument constructor. Then isShowAllFunctionSet is false and the
	 * result routing updates no screen. The methods that cast to ParentSettingsActivity need the
	 * activity constructor and that concrete activity.
	 */
	private Activity mActivity;
	/**
	 * It starts empty, so the bind rows read "not bound" until getUserInfo replaces it and the
	 * screen rebuilds the list.
	 */
	private UserInfoEntity userInfoEntity = new UserInfoEntity();

	/**
	 * 设置列表的一行：左边标题、右边状态文字，右侧按钮（文字、可见性）和箭头的可见性
	 */
	public static class ParentSetItem {
		public int flag;
		public String left;
		public String right;
		public String btnText;
		/**
		 * By default a row has no button and shows its arrow. Only the pay and about rows set
		 * button text.
		 */
		public int btnVisiable = View.GONE;
		public int imgVisiable = View.VISIBLE;

		ParentSetItem(int flag, String left, String right) {
			this.flag = flag;
			this.left = left;
			this.right = right;
		}
	}

	public ParentSetControl() {
	}

	public ParentSetControl(Activity activity) {
		mActivity = activity;
	}

	public UserInfoEntity getUserInfoEntity() {
		return userInfoEntity;
	}

	/**
	 * 显示的账号名
	 */
	public String getShowUserName(Context context) {
		return CommonUtil.getLoginUserName(context);
	}

	/**
	 * 账号组：账号（打开账号信息）、服务到期日（续费按钮）、绑定邮箱、绑定手机、修改密码
	 */
	public ArrayList<ParentSetItem> getParentAccountSet(Context context) {
		ArrayList<ParentSetItem> items = new ArrayList<ParentSetItem>();
		items.add(new ParentSetItem(FLAG_ACCOUNT, context.getString(R.string.str_account), getShowUserName(context)));
		// This is the only row whose button is made visible unconditionally.
		ParentSetItem pay = new ParentSetItem(FLAG_PAY, context.getString(R.string.str_fare_expire_date),
				LibConstantSharedPreference.getFareExpireDateString(context));
		pay.btnText = context.getString(R.string.str_pay);
		pay.btnVisiable = View.VISIBLE;
		items.add(pay);
		items.add(new ParentSetItem(FLAG_BIND_EMAIL, context.getString(R.string.str_bind_email),
				getBindText(context, userInfoEntity.getBindEmail())));
		items.add(new ParentSetItem(FLAG_BIND_PHONE, context.getString(R.string.str_modify_parent_phone),
				getBindText(context, userInfoEntity.getPhone())));
		// A null right text leaves the status column empty for the password row.
		items.add(new ParentSetItem(FLAG_MODIFY_PWD, context.getString(R.string.str_modify_password), null));
		return items;
	}

	private String getBindText(Context context, String value) {
		// A null or empty value shows the "not bound" string instead of a blank.
		return StringUtil.isEmpty(value) ? context.getString(R.string.str_not_bind) : value;
	}

	/**
	 * 其他组：更多设置（从设备首页进入时）、邀请好友、意见反馈、关于我们（有新版本时显示新版本按钮）
	 */
	public ArrayList<ParentSetItem> getParentOtherSet(Context context) {
		ArrayList<ParentSetItem> items = new ArrayList<ParentSetItem>();
		// "More settings" appears only when the screen was opened with the show-all extra and a
		// device is chosen.
		if (isShowAllFunctionSet() && ParentTemporaryData.getInstance().getChooseDeviceEntity() != null) {
			items.add(new ParentSetItem(FLAG_MORE_SET, context.getString(R.string.str_more_set), null));
		}
		items.add(new ParentSetItem(FLAG_INVITE, context.getString(R.string.str_invite_friend), null));
		items.add(new ParentSetItem(FLAG_FEEDBACK, context.getString(R.string.str_feed_back), null));
		ParentSetItem about = new ParentSetItem(FLAG_ABOUT, context.getString(R.string.str_about_us), null);
		about.btnText = context.getString(R.string.str_version_new);
		// hasNewVersion stays false until a successful check. getVersionIsNew then calls
		// setOtherSetAdapter so this row is rebuilt with the button.
		about.btnVisiable = hasNewVersion ? View.VISIBLE : View.GONE;
		items.add(about);
		return items;
	}

	private boolean isShowAllFunctionSet() {
		// The intent extra is read on every call, so it follows whatever intent the activity
		// currently holds.
		return mActivity != null
				&& mActivity.getIntent().getBooleanExtra(ParentSettingsActivity.SHOW_ALL_FUNCTION_SET, false);
	}

	/**
	 * 功能开关组。从设备首页进入时有当前设备的时段管理、高效模式（手机）、截屏（电脑）开关；
	 * 提醒开关 (推送、短信、邮件) 总是有
	 */
	public ArrayList<ListItemEntity> getParentFunctionSet(Context context, boolean showAllFunctionSet,
			RemindMessageEntity remindMessageEntity, int timeEnabled, int screenshotEnable) {
		ArrayList<ListItemEntity> items = new ArrayList<ListItemEntity>();
		DeviceEntity device = ParentTemporaryData.getInstance().getChooseDeviceEntity();
		if (showAllFunctionSet && device != null) {
			// The time-manage switch is added only when the stored OEM time-manage state equals 1.
			// Its on state is timeEnabled == 1, so getInt's default of 0 shows it off.
			if (OemConstantSharedPreference.getTimeMgrSate(context) == 1) {
				items.add(getSwitchItem(context, INDEX_TIME_MANAGE, R.string.str_time_manager, timeEnabled == 1));
			}
			// A non-computer device gets the efficient-mode switch, read from local preferences
			// per device ID. A computer gets the screenshot switch instead, if enabled. No device
			// gets both.
			if (device.getClient() != SystemInfo.DEVICE_CLIENT_COMPUTER) {
				items.add(getSwitchItem(context, INDEX_EFFICIENT, R.string.str_efficient_mode,
						ParentConstantSharedPreference.getOnekeyEfficient(context, device.getDeviceId())));
			} else if (OemConstantSharedPreference.getScreenshotMgrSate(context) == 1) {
				items.add(getSwitchItem(context, INDEX_SCREENSHOT, R.string.str_screenshot, screenshotEnable == 1));
			}
		}
		// A null entity is replaced by a default one, so the three remind rows are always present.
		RemindMessageEntity remind = remindMessageEntity == null ? new RemindMessageEntity() : remindMessageEntity;
		items.add(getSwitchItem(context, INDEX_REMIND_PUSH, R.string.str_remind_push, remind.getAlarm() == 1));
		items.add(getSwitchItem(context, INDEX_REMIND_SMS, R.string.str_remind_sms, remind.getSms() == 1));
		items.add(getSwitchItem(context, INDEX_REMIND_EMAIL, R.string.str_remind_mail, remind.getEmail() == 1));
		return items;
	}

	private ListItemEntity getSwitchItem(Context context, int index, int title, boolean on) {
		ListItemEntity entity = new ListItemEntity();
		entity.setIndex(index);
		entity.setTitle(context.getString(title));
		// The flag carries the on/off state that the switch shows.
		entity.setFlag(on);
		return entity;
	}

	/**
	 * 从服务器取账号绑定的手机和邮箱，保存后刷新界面
	 */
	public void getUserInfo(final Context context, final String username) {
		AsyncTaskEmulate.startAsyncTask(null, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return new ParentSetFactory().getUserSet(context, username);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				if (!RetStatus.isAccessServiceSucess(result)) {
					// Failure shows the server's "msg" entry, so a failed result must carry one.
					ToastUtil.ToastLengthShort(context, result.get("msg").toString());
					return;
				}
				userInfoEntity = (UserInfoEntity) result.get("user");
				// The bound phone and email are also written to preferences. A null email is
				// stored as "".
				LibConstantSharedPreference.setBindPhone(context, userInfoEntity.getPhone());
				SharedPreferenceUtil.setStringValue(context, "bindEmail",
						userInfoEntity.getBindEmail() == null ? "" : userInfoEntity.getBindEmail());
				// Any other screen type, or a null mActivity, gets no refresh; the saved values
				// still apply.
				if (mActivity instanceof ParentSettingsActivity) {
					((ParentSettingsActivity) mActivity).setAccountAdapter();
				} else if (mActivity instanceof AccountActivity) {
					((AccountActivity) mActivity).setUserInfoValue();
				}
			}
		});
	}

	/**
	 * 从服务器取提醒开关和（从设备首页进入时）当前设备的时段管理、截屏开关，填入功能开关组
	 */
	public void getWebMoreSetData(final boolean showAllFunctionSet) {
		// The post call casts mActivity to ParentSettingsActivity, so this method is only for that
		// screen.
		final Context context = mActivity;
		AsyncTaskEmulate.startAsyncTask(null, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				Map<String, Object> result = new ParentSetFactory().getUserSet(context, CommonUtil.getLoginUserName(context));
				// Device switches are fetched only after the user settings succeeded, and only
				// with showAllFunctionSet and a chosen device.
				if (RetStatus.isAccessServiceSucess(result) && showAllFunctionSet
						&& ParentTemporaryData.getInstance().getChooseDeviceEntity() != null) {
					Map<String, Object> deviceSet = new ParentSetFactory().getDeviceSet(context);
					if (!RetStatus.isAccessServiceSucess(deviceSet)) {
						// A device-settings failure replaces the whole result, so the remind
						// switches are not shown either, and a toast appears instead.
						return deviceSet;
					}
					// The device values are merged into the user result, so the post call reads
					// everything from one map.
					result.put(ParentSetFactory.TIME_ENABLED, deviceSet.get(ParentSetFactory.TIME_ENABLED));
					result.put(ParentSetFactory.SCREENSHOT, deviceSet.get(ParentSetFactory.SCREENSHOT));
				}
				return result;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				if (!RetStatus.isAccessServiceSucess(result)) {
					ToastUtil.ToastLengthShort(context, result.get("msg").toString());
					return;
				}
				((ParentSettingsActivity) mActivity).setFunctionSetAdapter((RemindMessageEntity) result.get("entity"),
						getInt(result, ParentSetFactory.TIME_ENABLED), getInt(result, ParentSetFactory.SCREENSHOT));
			}
		});
	}

	private static int getInt(Map<String, Object> map, String key) {
		Object value = map.get(key);
		// A missing key gives 0, which the function group shows as off. A present value must be an
		// Integer.
		return value == null ? 0 : (Integer) value;
	}

	/**
	 * 修改提醒开关，param 为 alarm、sms 或 email 的新值
	 */
	public void updateMoreSetConfig(final Context context, final Map<String, Object> param) {
		// The cast is done up front, so the method works only from ParentSettingsActivity.
		final ParentSettingsActivity activity = (ParentSettingsActivity) mActivity;
		runUpdate(context, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return new ParentSetFactory().updateUserSet(context, param);
			}
		}, new Runnable() {
			@Override
			public void run() {
				// After success the cached entity is patched locally rather than fetched again.
				// Only the keys present in param change; for example, {"sms": 1} sets only sms.
				RemindMessageEntity remind = activity.getmRemindMessageEntity();
				if (remind == null) {
					remind = new RemindMessageEntity();
				}
				if (param.containsKey("alarm")) {
					// The values in param must be Integer, or the cast fails on the main thread.
					remind.setAlarm((Integer) param.get("alarm"));
				}
				if (param.containsKey("sms")) {
					remind.setSms((Integer) param.get("sms"));
				}
				if (param.containsKey("email")) {
					remind.setEmail((Integer) param.get("email"));
				}
				activity.setmRemindMessageEntity(remind);
				activity.refreshFunctionSet();
			}
		});
	}

	/**
	 * 打开 (1) 或关闭 (0) 当前设备的时段管理
	 */
	public void switchTimeManageEnabled(final Context context, final int order) {
		runUpdate(context, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				// The static helper performs the server call and sends the follow-up push in the
				// background.
				return updateTimeManageEnabled(context, order);
			}
		}, new Runnable() {
			@Override
			public void run() {
				((ParentSettingsActivity) mActivity).setmTimeEnabled(order);
				((ParentSettingsActivity) mActivity).refreshFunctionSet();
			}
		});
	}

	/**
	 * 打开 (1) 或关闭 (0) 当前设备（电脑）的实时截屏
	 */
	public void switchScreenshotEnabled(final Context context, final int order) {
		runUpdate(context, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				// The work is shared with the static helper, which pushes the change to the device
				// only after the server accepts it.
				return updateScreenshotEnabled(context, order);
			}
		}, new Runnable() {
			@Override
			public void run() {
				((ParentSettingsActivity) mActivity).setmScreenshotEnable(order);
				((ParentSettingsActivity) mActivity).refreshFunctionSet();
			}
		});
	}

	/**
	 * 提交时段管理开关，成功后推送给设备（在后台线程调用）
	 */
	public static Map<String, Object> updateTimeManageEnabled(Context context, int order) {
		// Only the switch value matters here. It is sent with an empty TimeFamilyEntity list, and
		// its result decides whether the push is sent.
		Map<String, Object> result = new TimeManageFactory().updateFamilyTimeStrategy(context,
				new ArrayList<TimeFamilyEntity>(), -1, -1, order);
		if (RetStatus.isAccessServiceSucess(result)) {
			// Only TIME_PERIOD_ENABLE sends the enable message. Any other order value sends the
			// disable message.
			new PushSendControl().sendCmdMsg(context, order == SystemInfo.TIME_PERIOD_ENABLE
					? PushSendControl.MESSAGE_TYPE_ENABLE_TIME_FAMILY : PushSendControl.MESSAGE_TYPE_DISABLE_TIME_FAMILY, false);
		}
		// The server result is returned whether or not the push went out, so the caller judges
		// success by the server alone.
		return result;
	}

	/**
	 * 提交截屏开关，成功后推送给设备（在后台线程调用）
	 */
	public static Map<String, Object> updateScreenshotEnabled(Context context, int order) {
		// The server update comes first. The push to the device follows only if it succeeds.
		Map<String, Object> result = new RecordScreenshotFactory().updateScreenshotConfig(context, order);
		if (RetStatus.isAccessServiceSucess(result)) {
			new PushSendControl().sendCmdMsg(context, PushSendControl.MESSAGE_TYPE_SCREENSHOT, false);
		}
		return result;
	}

	/**
	 * 切换当前设备的高效模式（一键操作失败时是否提示用短信）
	 */
	public void switchEfficient() {
		DeviceEntity device = ParentTemporaryData.getInstance().getChooseDeviceEntity();
		if (device != null) {
			// The value is a purely local toggle kept in preferences per device ID. No server
			// request is made, so no progress dialog appears.
			boolean efficient = ParentConstantSharedPreference.getOnekeyEfficient(mActivity, device.getDeviceId());
			ParentConstantSharedPreference.setOnekeyEfficient(mActivity, device.getDeviceId(), !efficient);
			((ParentSettingsActivity) mActivity).refreshFunctionSet();
		}
	}

	/**
	 * 进度框中执行 background，成功时提示并执行 onSuccess，失败时提示服务器的说明
	 */
	private void runUpdate(final Context context, AsyncTaskEmulate.BackgroundCall<Map<String, Object>> background,
			final Runnable onSuccess) {
		// The dialog cannot be cancelled and is shown on the calling thread, before the background
		// work starts.
		final ProgressDialog progressDialog = DialogUtil.getProgressDialogCancelIsFalse(context, null);
		progressDialog.show();
		AsyncTaskEmulate.startAsyncTask(null, background, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				// The dialog is dismissed before the toast and onSuccess run, because onSuccess
				// may start another activity and finish this one.
				DialogUtil.dismissProgressDialog(context, progressDialog);
				if (RetStatus.isAccessServiceSucess(result)) {
					ToastUtil.ToastLengthShort(context, context.getString(R.string.str_operate_success));
					onSuccess.run();
				} else {
					// On failure the server's "msg" is shown and onSuccess never runs, so the
					// cached switch values stay unchanged.
					ToastUtil.ToastLengthShort(context, result.get("msg").toString());
				}
			}
		});
	}

	/**
	 * 检查一次新版本，结果回到设置或关于我们界面
	 */
	public void getVersionIsNew(final Context context) {
		// After one successful check in this process, later calls do nothing. A failed check
		// leaves isChecked false, so the next call tries again.
		if (isChecked) {
			return;
		}
		AsyncTaskEmulate.startAsyncTask(null, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return VersionUpgradeQuick.checkNewVersion(context, OemConstantSharedPreference.getOemType(context),
						PhoneInfoUtil.getDeviceID(context));
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				if (!RetStatus.isAccessServiceSucess(result)) {
					return;
				}
				isChecked = true;
				// A missing or non-Integer "has_new" counts as no new version.
				hasNewVersion = Integer.valueOf(1).equals(result.get("has_new"));
				if (mActivity instanceof ParentSettingsActivity) {
					((ParentSettingsActivity) mActivity).setOtherSetAdapter();
				} else if (mActivity instanceof AboutUsActivity) {
					((AboutUsActivity) mActivity).setValue();
				}
			}
		});
	}

	/**
	 * 确认后解除当前设备的绑定并推送给设备，成功后回到设备列表
	 */
	public void showRemoveDeviceConfirmDialog() {
		// The device is captured when the dialog opens, so the confirm button removes this device
		// even if the choice changes later.
		final DeviceEntity device = ParentTemporaryData.getInstance().getChooseDeviceEntity();
		if (device == null) {
			ToastUtil.ToastLengthShort(mActivity, mActivity.getString(R.string.str_data_error));
			return;
		}
		DialogConfirm.DialogConfirmConfig config = new DialogConfirm.DialogConfirmConfig(
				mActivity.getString(R.string.str_delete_equipment), mActivity.getString(R.string.str_delete_equipment_tip),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						runUpdate(mActivity, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
							@Override
							public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
								// Removal and the push both run in the background. The push goes
								// out only after the server confirmed the removal.
								Map<String, Object> result = new ParentDeviceMangerFactory().removeSingleDevice(mActivity, device);
								if (RetStatus.isAccessServiceSucess(result)) {
									new PushSendControl().sendDeleteDeviceMsg(mActivity, device.getBindId());
								}
								return result;
							}
						}, new Runnable() {
							@Override
							public void run() {
								// 回到设备列表，关掉其上的设备首页和设置界面；列表在 onResume 时刷新
								SystemInfo.DELETE_DEVICE_SUCCESS = true;
								// The chosen device is cleared, because it no longer exists.
								// Screens that read it must handle null afterwards.
								ParentTemporaryData.getInstance().setChooseDeviceEntity(null);
								Intent intent = new Intent(mActivity, ParentDeviceManageActivity.class);
								// CLEAR_TOP with SINGLE_TOP reuses the existing device-list
								// activity and finishes the activities above it, instead of
								// stacking a new list.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								StartActivityUtil.startActivity(mActivity, intent);
								mActivity.finish();
							}
						});
					}
				});
		new DialogConfirm(mActivity, config).show();
	}

	/**
	 * 确认后卸载本软件
	 * @param finish 卸载界面打开后关闭 context 界面
	 */
	public void showUploadSoftConfirmDialog(final Context context, final boolean finish) {
		DialogConfirm.DialogConfirmConfig config = new DialogConfirm.DialogConfirmConfig(
				context.getString(R.string.str_uninstall_soft), context.getString(R.string.str_uninstall_soft_tip),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This removes this app's own package, taken from the context.
						ApplicationManageUtil.unInstallByPackageName(context, context.getPackageName());
						// finish only applies when the context is an Activity; any other context
						// is left open.
						if (finish && context instanceof Activity) {
							((Activity) context).finish();
						}
					}
				});
		new DialogConfirm(context, config).show();
	}
}
