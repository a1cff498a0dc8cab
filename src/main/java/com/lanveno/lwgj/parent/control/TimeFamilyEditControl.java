/*
 * Handles a family time period's edit screen: it confirms removal and saves an entity. A confirmed
 * removal goes to the registered OnRemoveHandler. A save sends the entity to the server on a
 * background thread. After a successful save, the device push runs on that same thread. Then, on
 * the main thread, the code shows a toast, sends a package-scoped broadcast carrying the entity
 * and closes the activity. The activity given at construction supplies strings, dialogs and
 * broadcasts, and it is the activity that gets finished.
 */
package com.lanveno.lwgj.parent.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.entity.TimeFamilyEntity;
import com.lanveno.lwgj.parent.factory.TimeManageFactory;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.util.DialogConfirm;

import java.util.ArrayList;
import java.util.Map;

/**
 * 家庭时段的保存（新增或修改）与删除确认
 */
public class TimeFamilyEditControl {

	private Activity mActivity;
	private OnRemoveHandler mOnRemoveHandler;

	public TimeFamilyEditControl(Activity activity) {
		mActivity = activity;
	}

	public void setmOnRemoveHandler(OnRemoveHandler onRemoveHandler) {
		mOnRemoveHandler = onRemoveHandler;
	}

	/**
	 * 删除确认框，确认后交给 OnRemoveHandler
	 */
	public void showRemoveConfirm() {
		DialogConfirm.DialogConfirmConfig config = new DialogConfirm.DialogConfirmConfig(
				mActivity.getString(R.string.str_delete_time_set), mActivity.getString(R.string.str_remove_time_set_confirm),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The handler is optional; if none is set when the user confirms, nothing
						// happens here.
						if (mOnRemoveHandler != null) {
							mOnRemoveHandler.onRemove();
						}
					}
				});
		new DialogConfirm(mActivity, config).show();
	}

	/**
	 * 提交时段（按 entity 的 mode 新增或修改），成功后推送给设备、广播给时段列表并关闭界面
	 */
	public void saveTimeFamily(final TimeFamilyEntity entity) {
		// This dialog cannot be cancelled, so the user cannot leave the screen while the save
		// runs. The post step dismisses it on every result path.
		final ProgressDialog progressDialog = DialogUtil.getProgressDialogCancelIsFalse(mActivity, null);
		progressDialog.show();
		AsyncTaskEmulate.startAsyncTask(null, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				// The update call takes a list, so the single entity is wrapped in one.
				ArrayList<TimeFamilyEntity> entities = new ArrayList<TimeFamilyEntity>();
				entities.add(entity);
				Map<String, Object> result = new TimeManageFactory().updateFamilyTimeStrategy(mActivity, entities, -1, -1, -1);
				if (RetStatus.isAccessServiceSucess(result)) {
					// The push runs on the background thread and only after the server accepted
					// the change, so the device is never told about a rejected save.
					new PushSendControl().sendFamilyTimeMsg(mActivity);
				}
				return result;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(mActivity, progressDialog);
				if (RetStatus.isAccessServiceSucess(result)) {
					ToastUtil.ToastLengthShort(mActivity, mActivity.getString(R.string.str_operate_success));
					// The entity's mode picks the action: MODE_ADD broadcasts an add and any other
					// mode broadcasts an update. This lets the list insert or replace the entry.
					Intent intent = new Intent(entity.getMode() == TimeFamilyEntity.MODE_ADD
							? TimeManageControl.ACTION_ADD_TIME_SET : TimeManageControl.ACTION_UPDATE_TIME_SET);
					// Restricting the broadcast to this app's package keeps the entity inside the
					// app.
					intent.setPackage(mActivity.getPackageName());
					intent.putExtra(TimeManageControl.KEY_ENTITY, entity);
					mActivity.sendBroadcast(intent);
					mActivity.finish();
				} else if (result.get("msg") != null) {
					ToastUtil.ToastLengthShort(mActivity, result.get("msg").toString());
				} else {
					ToastUtil.ToastLengthShort(mActivity, mActivity.getString(R.string.str_data_error));
				}
			}
		});
	}

	/**
	 * 确认删除后的处理
	 */
	public interface OnRemoveHandler {
		void onRemove();
	}
}
