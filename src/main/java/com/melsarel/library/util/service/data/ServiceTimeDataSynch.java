package com.melsarel.library.util.service.data;

import android.content.Context;
import android.content.Intent;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.receiver.TimeChangedReceiver;
import com.melsarel.library.util.LibCommonUtil;

import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 与服务器对时：取服务器时间，保存它与本机时间的差 (秒)，LibCommonUtil.getServiceTimeOfLocal 据此校正
 */
public class ServiceTimeDataSynch extends LibAbstractServiceDataSynch {

	public static final String URL_APPEND_SERVICE_TIME = "/system/time/get";

	private static ServiceTimeDataSynch instance;

	/**
	 * 本机改了时间或时区时重新对时
	 */
	public static final TimeChangedReceiver.OnTimeChangedListener listener = new TimeChangedReceiver.OnTimeChangedListener() {
		@Override
		public void onTimeChanged(final Context context, Intent intent) {
			if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())
					|| Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
				AsyncTaskEmulate.startAsyncTask(null, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
					@Override
					public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
						return getInstance().synchServiceTime(context);
					}
				}, null);
			}
		}
	};

	public static synchronized ServiceTimeDataSynch getInstance() {
		if (instance == null) {
			instance = new ServiceTimeDataSynch();
		}
		return instance;
	}

	/**
	 * @return "ret"、"msg"，成功时 "time" 为服务器时间 (yyyy-MM-dd HH:mm:ss)
	 */
	public Map<String, Object> synchServiceTime(Context context) {
		RetObj retObj = (RetObj) downloadServiceDataByFunction(context, URL_APPEND_SERVICE_TIME,
				new HashMap<String, Object>(), 1);
		if (retObj.getState() != RetObj.STATE_SUCCESS) {
			return new RetStatus().exceptionMessage(retObj);
		}
		Map<String, Object> map = new RetStatus().simpleMessage(retObj);
		if (RetStatus.isAccessServiceSucess(map)) {
			try {
				String time = new JSONObject(retObj.getObj().toString()).getString("time");
				Date serviceTime = DateTimeUtil.stringConvertDateTime(time);
				if (serviceTime != null) {
					LibCommonUtil.setServiceTimeOffset(context,
							(int) ((serviceTime.getTime() - System.currentTimeMillis()) / 1000));
					map.put("time", time);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}
}
