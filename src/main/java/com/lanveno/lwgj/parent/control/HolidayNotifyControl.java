/*
 * Fetches holiday notices newer than the last stored ID and posts one status-bar notification per
 * notice; tapping a notification opens NotifyDetailActivity with that notice's title and content.
 * The stored ID is sent as last_id. It is moved up to the highest ID seen only after the notices
 * are posted. A failed fetch leaves it unchanged, so the same notices are asked for again next
 * time.
 */
package com.lanveno.lwgj.parent.control;

import android.content.Context;
import android.content.Intent;
import android.text.Html;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.NotifyDetailActivity;
import com.lanveno.lwgj.parent.utils.ParentConstantSharedPreference;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.NotificationManagerUtil;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * 节假日通知：取上次之后的新通知，每条发一条通知栏消息，点击打开通知详情
 */
public class HolidayNotifyControl extends LibAbstractServiceDataSynch {

	/**
	 * This is the base for notification IDs: each notice gets HOLIDAY_NOTIFY_ID plus its own id.
	 * Notices with different ids therefore stay separate, while a repeated id replaces the earlier
	 * notification.
	 */
	private static final int HOLIDAY_NOTIFY_ID = 1000;

	/**
	 * 在主线程调用：后台取通知，回到主线程发通知栏消息
	 */
	public void getHolidayNotifyInMainThread(final Context context) {
		AsyncTaskEmulate.startAsyncTask(null, new AsyncTaskEmulate.BackgroundCall<JSONArray>() {
			@Override
			public JSONArray call(AsyncTaskEmulate.IProgressListener listener) {
				return getHolidayNotify(context);
			}
		}, new AsyncTaskEmulate.PostCall<JSONArray>() {
			@Override
			public void handle(JSONArray notices) {
				if (notices == null) {
					return;
				}
				int lastId = ParentConstantSharedPreference.getHolidayNotifyLastID(context);
				for (int i = 0; i < notices.length(); i++) {
					JSONObject notice = notices.optJSONObject(i);
					int id = notice.optInt("id");
					String title = notice.optString("title");
					String content = notice.optString("content");
					Intent intent = new Intent(context, NotifyDetailActivity.class);
					intent.putExtra(NotifyDetailActivity.title, title);
					intent.putExtra(NotifyDetailActivity.content, content);
					NotificationManagerUtil.showNotification(context, intent, HOLIDAY_NOTIFY_ID + id,
							R.drawable.tip_logo_small48, title, title, Html.fromHtml(content).toString());
					// The maximum is kept, not the last value, so the order the server lists
					// notices in does not matter. For example, ids 7, 5 and 9 after a stored 4
					// store 9.
					lastId = Math.max(lastId, id);
				}
				ParentConstantSharedPreference.setHolidayNotifyLastID(context, lastId);
			}
		});
	}

	/**
	 * @return 上次最大 ID 之后的通知 [{id, title, content}]，失败为 null
	 */
	private JSONArray getHolidayNotify(Context context) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		params.put("last_id", ParentConstantSharedPreference.getHolidayNotifyLastID(context));
		params.put("oem_type", OemConstantSharedPreference.getOemType(context));
		RetObj retObj = (RetObj) downloadServiceDataByFunction(context, SystemInfo.URL_APPEND_HOLIDAY_NOTIFY, params, 1);
		// Both the transport state and the server's own status must report success. Otherwise, or
		// when the body has no list array, the result is null, which the caller treats as nothing
		// to show.
		if (retObj.getState() != RetObj.STATE_SUCCESS
				|| !RetStatus.isAccessServiceSucess(new RetStatus().simpleMessage(retObj))) {
			return null;
		}
		try {
			return new JSONObject(retObj.getObj().toString()).getJSONArray("list");
		} catch (Exception e) {
			return null;
		}
	}
}
