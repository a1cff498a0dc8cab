/*
 * Runs the MoreSetActivity settings screen for the device chosen in ParentTemporaryData. Five
 * single-choice settings share parallel tables indexed by item number. getWebMoreSetData fills
 * mValues from the server, and refresh turns each value into its option label through those tables
 * and hands two lists to the activity. A choice dialog posts a changed value, pushes it to the
 * device, then refreshes. The nickname, time-management and screenshot controls each use their own
 * request. mDialog holds the open dialog so the activity's stop and destroy callbacks can close
 * it.
 */
package com.lanveno.lwgj.parent.control;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.MoreSetActivity;
import com.lanveno.lwgj.parent.factory.ParentSetFactory;
import com.lanveno.lwgj.parent.utils.ParentConstantSharedPreference;
import com.lanveno.lwgj.parent.utils.ParentTemporaryData;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.factory.ParentDeviceMangerFactory;
import com.melsarel.library.util.DialogEdit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 更多设置：当前设备的软件超时提醒、同步间隔、定位间隔（手机）、设备昵称（第一组），软件分级、
 * 孩子分级（第二组）。各项在对话框中选择后提交服务器并推送给设备
 */
public class MoreSetControl {

	/** 项的序号 (MoreSetActivity 按序号打开对话框)；0 号不用 */
	private static final int INDEX_REMIND_TIME = 1;
	private static final int INDEX_SYNC_SPACING = 2;
	private static final int INDEX_LOCATION_SPACING = 3;
	private static final int INDEX_SOFT_LEVEL = 4;
	private static final int INDEX_AGE_GROUP = 5;
	private static final int INDEX_DEVICE_NICK = 6;

	/** 按序号：提交的字段、标题、选项文字、选项的值 */
	private static final String[] KEYS = { null, ParentSetFactory.REMIND_TIME, ParentSetFactory.SYNC_SPACING,
			ParentSetFactory.LOCATION_SPACING, ParentSetFactory.SOFT_LEVEL, ParentSetFactory.AGE_GROUP };
	/**
	 * The tables are parallel and indexed by the INDEX constants. TITLES has an entry for
	 * INDEX_DEVICE_NICK, but KEYS, LABELS and VALUES end at INDEX_AGE_GROUP, so the nickname must
	 * never go through getChoiceItem or showChoiceDialog, whose lookups would run past the end.
	 * For each index, the label array and the value array must line up position by position.
	 */
	private static final int[] TITLES = { 0, R.string.str_remind_time, R.string.str_sync_spacing,
			R.string.str_more_set_location_spacing, R.string.str_soft_level, R.string.str_age_group, R.string.str_device_nick };
	private static final int[] LABELS = { 0, R.array.arr_remind_time, R.array.arr_sync_spacing,
			R.array.arr_location_spacing, R.array.arr_soft_level, R.array.arr_age_group };
	private static final int[] VALUES = { 0, R.array.arr_remind_time_value, R.array.arr_sync_spacing_value,
			R.array.arr_location_spacing_value, R.array.arr_soft_level_value, R.array.arr_age_group_value };

	private MoreSetActivity mActivity;
	/** 服务器上的设置值 */
	private Map<String, Integer> mValues = new HashMap<String, Integer>();
	/**
	 * Only the most recently opened choice or nickname dialog is kept; each new one replaces the
	 * reference.
	 */
	private Dialog mDialog;

	/**
	 * 一行：序号、标题、当前值的文字
	 */
	public static class MoreSetListItem {
		private int index;
		public String title;
		public String status;

		MoreSetListItem(int index, String title, String status) {
			this.index = index;
			this.title = title;
			this.status = status;
		}

		public int getIndex() {
			return index;
		}
	}

	/**
	 * @param actionFrom 打开本界面的来源 (MoreSetActivity.ACTION_FROM)，各来源的设置相同
	 */
	public MoreSetControl(MoreSetActivity activity, int actionFrom) {
		mActivity = activity;
	}

	/**
	 * 按现有的值重建两组列表
	 */
	public void refresh() {
		// The chosen device is read on every call, so a device change shows up on the next
		// refresh. With no device, location spacing is left out and the nickname row has a null
		// status.
		DeviceEntity device = ParentTemporaryData.getInstance().getChooseDeviceEntity();
		ArrayList<MoreSetListItem> first = new ArrayList<MoreSetListItem>();
		first.add(getChoiceItem(INDEX_REMIND_TIME));
		first.add(getChoiceItem(INDEX_SYNC_SPACING));
		// Location spacing is listed only for a known device whose client is not the computer
		// type.
		if (device != null && device.getClient() != SystemInfo.DEVICE_CLIENT_COMPUTER) {
			first.add(getChoiceItem(INDEX_LOCATION_SPACING));
		}
		first.add(new MoreSetListItem(INDEX_DEVICE_NICK, mActivity.getString(TITLES[INDEX_DEVICE_NICK]),
				device == null ? null : device.getNick()));
		ArrayList<MoreSetListItem> second = new ArrayList<MoreSetListItem>();
		second.add(getChoiceItem(INDEX_SOFT_LEVEL));
		second.add(getChoiceItem(INDEX_AGE_GROUP));
		// The group numbers 1 and 2 tell the activity which list each set of items belongs to.
		mActivity.refreshMoreSetAdapter(1, first);
		mActivity.refreshMoreSetAdapter(2, second);
	}

	private MoreSetListItem getChoiceItem(int index) {
		int checked = getCheckedPosition(index);
		// A missing or unmatched value gives a null status. Otherwise the label at the same
		// position as the value is used; for example, a value found at position 2 of the value
		// array shows the third label.
		String status = checked < 0 ? null : mActivity.getResources().getStringArray(LABELS[index])[checked];
		return new MoreSetListItem(index, mActivity.getString(TITLES[index]), status);
	}

	/**
	 * 当前值在选项中的位置，没有值或不在选项中为 -1
	 */
	private int getCheckedPosition(int index) {
		// Matching is by value, not by position. A server value absent from the resource array
		// gives -1, so the dialog opens with nothing checked. The null check in the loop condition
		// makes a missing value skip the loop.
		Integer value = mValues.get(KEYS[index]);
		int[] values = mActivity.getResources().getIntArray(VALUES[index]);
		for (int i = 0; value != null && i < values.length; i++) {
			if (values[i] == value) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 从服务器取当前设备的设置后刷新列表
	 */
	public void getWebMoreSetData() {
		AsyncTaskEmulate.startAsyncTask(null, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return new ParentSetFactory().getDeviceSet(mActivity);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				// This is checked first so that neither a toast nor a list refresh reaches a
				// closing screen.
				if (mActivity.isFinishing()) {
					return;
				}
				if (!RetStatus.isAccessServiceSucess(result)) {
					ToastUtil.ToastLengthShort(mActivity, result.get("msg").toString());
					return;
				}
				// Only keys listed in KEYS are copied, and a key missing from the response keeps
				// its earlier value in mValues. The casts require the factory to store these
				// entries as Integer.
				for (String key : KEYS) {
					if (key != null && result.get(key) != null) {
						mValues.put(key, (Integer) result.get(key));
					}
				}
				// The two switches go straight to the activity rather than into mValues, so
				// refresh never redraws them.
				if (result.get(ParentSetFactory.TIME_ENABLED) != null) {
					mActivity.setTimeManageEnabled((Integer) result.get(ParentSetFactory.TIME_ENABLED));
				}
				if (result.get(ParentSetFactory.SCREENSHOT) != null) {
					mActivity.setScreenshotEnabled((Integer) result.get(ParentSetFactory.SCREENSHOT));
				}
				refresh();
			}
		});
	}

	public void showRemindMessageDialog() {
		showChoiceDialog(INDEX_REMIND_TIME);
	}

	public void showSyncSpacingDialog() {
		showChoiceDialog(INDEX_SYNC_SPACING);
	}

	public void showLocationSpacingDialog() {
		showChoiceDialog(INDEX_LOCATION_SPACING);
	}

	public void showSoftLevelDialog() {
		showChoiceDialog(INDEX_SOFT_LEVEL);
	}

	public void showChildAgeGroupDialog() {
		showChoiceDialog(INDEX_AGE_GROUP);
	}

	/**
	 * 单选对话框，选了与现在不同的值时提交
	 */
	private void showChoiceDialog(final int index) {
		// checked is captured when the dialog opens, so picking the option that is already checked
		// sends nothing. When checked is -1, any pick is sent.
		final int checked = getCheckedPosition(index);
		mDialog = new AlertDialog.Builder(mActivity).setTitle(TITLES[index])
				.setSingleChoiceItems(LABELS[index], checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which != checked) {
							// The picked position is turned back into a value through VALUES; for
							// example, position 0 sends the first entry of that value array under
							// the item's key.
							updateDeviceSet(KEYS[index], mActivity.getResources().getIntArray(VALUES[index])[which]);
						}
					}
				}).setNegativeButton(R.string.str_cancel, null).create();
		mDialog.show();
	}

	/**
	 * 提交一项设置，成功后推送给设备；孩子分级同时存到本地
	 */
	private void updateDeviceSet(final String key, final int value) {
		final Dialog progressDialog = DialogUtil.getProgressDialogCancelIsFalse(mActivity, null);
		progressDialog.show();
		AsyncTaskEmulate.startAsyncTask(null, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put(key, value);
				Map<String, Object> result = new ParentSetFactory().updateDeviceSet(mActivity, params);
				// The push to the device runs in the background call right after a successful
				// update, before the screen hears of the result; a failed update sends no push.
				if (RetStatus.isAccessServiceSucess(result)) {
					new PushSendControl().sendParentSetMsg(mActivity);
				}
				return result;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(mActivity, progressDialog);
				if (RetStatus.isAccessServiceSucess(result)) {
					ToastUtil.ToastLengthShort(mActivity, mActivity.getString(R.string.str_operate_success));
					// mValues changes only after the server accepts, so the list never shows a
					// value the server rejected. The age group is also written to
					// ParentConstantSharedPreference.
					mValues.put(key, value);
					if (ParentSetFactory.AGE_GROUP.equals(key)) {
						ParentConstantSharedPreference.setAgeGroup(mActivity, value);
					}
					refresh();
				} else {
					ToastUtil.ToastLengthShort(mActivity, result.get("msg").toString());
				}
			}
		});
	}

	/**
	 * 修改设备昵称
	 */
	public void showDeviceNickDialog() {
		final DeviceEntity device = ParentTemporaryData.getInstance().getChooseDeviceEntity();
		if (device == null) {
			return;
		}
		// The one-element array lets the click listener reach the DialogEdit, because the listener
		// is created before the dialog exists.
		final DialogEdit[] dialogEdit = new DialogEdit[1];
		dialogEdit[0] = new DialogEdit(mActivity, new DialogEdit.DialogEditConfig(mActivity.getString(R.string.str_device_nick),
				device.getNick(), mActivity.getString(R.string.str_input_device_nick), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Input is trimmed, and a blank nickname keeps the dialog open with a
						// prompt.
						String nick = dialogEdit[0].getNewInputText().trim();
						if (StringUtil.isEmpty(nick)) {
							ToastUtil.ToastLengthShort(mActivity, mActivity.getString(R.string.str_input_device_nick));
							return;
						}
						dialogEdit[0].dismiss();
						modifyDeviceNick(device, nick);
					}
				}));
		mDialog = dialogEdit[0];
		mDialog.show();
	}

	private void modifyDeviceNick(final DeviceEntity device, final String nick) {
		final Dialog progressDialog = DialogUtil.getProgressDialogCancelIsFalse(mActivity, null);
		progressDialog.show();
		final String oldNick = device.getNick();
		// The nickname is set on the shared device object before the request, because that object
		// is what gets sent. On failure it is restored to oldNick, and refresh runs either way so
		// the row shows the outcome.
		device.setNick(nick);
		AsyncTaskEmulate.startAsyncTask(null, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return new ParentDeviceMangerFactory().modifyDeviceNick(mActivity, device);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(mActivity, progressDialog);
				if (RetStatus.isAccessServiceSucess(result)) {
					ToastUtil.ToastLengthShort(mActivity, mActivity.getString(R.string.str_operate_success));
				} else {
					device.setNick(oldNick);
					ToastUtil.ToastLengthShort(mActivity, result.get("msg").toString());
				}
				refresh();
			}
		});
	}

	/**
	 * 确认后解除当前设备的绑定，与设置界面的删除设备相同
	 */
	public void showRemoveDeviceConfirmDialog() {
		new ParentSetControl(mActivity).showRemoveDeviceConfirmDialog();
	}

	/**
	 * 打开 (1) 或关闭 (0) 当前设备的时段管理
	 */
	public void switchTimeManageEnabled(final Context context, final int order) {
		AsyncTaskEmulate.startAsyncTask(null, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return ParentSetControl.updateTimeManageEnabled(context, order);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				// The activity's switch state changes only on success; the toast shows either the
				// success text or the server message.
				if (RetStatus.isAccessServiceSucess(result)) {
					mActivity.setTimeManageEnabled(order);
				}
				ToastUtil.ToastLengthShort(context, RetStatus.isAccessServiceSucess(result)
						? context.getString(R.string.str_operate_success) : result.get("msg").toString());
			}
		});
	}

	/**
	 * 打开 (1) 或关闭 (0) 当前设备（电脑）的实时截屏
	 */
	public void switchScreenshotEnabled(final Context context, final int order) {
		AsyncTaskEmulate.startAsyncTask(null, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return ParentSetControl.updateScreenshotEnabled(context, order);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				if (RetStatus.isAccessServiceSucess(result)) {
					mActivity.setScreenshotEnabled(order);
				}
				ToastUtil.ToastLengthShort(context, RetStatus.isAccessServiceSucess(result)
						? context.getString(R.string.str_operate_success) : result.get("msg").toString());
			}
		});
	}

	/**
	 * 界面不可见时关闭打开的对话框
	 */
	public void onActivityStop() {
		// isShowing avoids dismissing a dialog already closed by a choice, by the user, or by an
		// earlier stop.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public void onActivityDestory() {
		onActivityStop();
		// Dropping the reference after dismissal keeps the controller from holding the dialog
		// after the activity is gone.
		mDialog = null;
	}
}
