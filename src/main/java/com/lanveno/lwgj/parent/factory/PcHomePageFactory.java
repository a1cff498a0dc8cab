/*
 * Two home page queries for a computer that share parse. Each sends the common parameters plus its
 * own, then copies the requested keys from the response as strings. Missing keys become empty
 * strings, so when the server accepts the call, callers always find every requested key.
 */
package com.lanveno.lwgj.parent.factory;

import android.content.Context;

import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import org.json.JSONObject;

import java.util.Map;

/**
 * 电脑首页的数据：当天的使用时长、开关机时间和被拦截的次数
 */
public class PcHomePageFactory extends LibAbstractServiceDataSynch {

	/**
	 * 今天的使用时长（分钟）、首次开机和最后关机时间：ret、msg 及 used_time、boot_time、shutdown_time（没有时为空串）
	 */
	public Map<String, Object> getPcUsedTimeInfo(Context context) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		// Sends today's date in DateTimeUtil.DATE_FORMAT, read from the phone's clock at the time
		// of the call.
		params.put("date", DateTimeUtil.getNowTime(DateTimeUtil.DATE_FORMAT));
		return parse((RetObj) downloadServiceDataByFunction(context, SystemInfo.URL_APPEND_TIME_RECORD_GET, params, 1),
				"used_time", "boot_time", "shutdown_time");
	}

	/**
	 * timeBegin 到 timeEnd 之间被拦截的网址和软件次数：ret、msg 及 url_prevent、soft_prevent
	 */
	public Map<String, Object> getLimitTypeDetails(Context context, String timeBegin, String timeEnd) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		params.put("time_begin", timeBegin);
		params.put("time_end", timeEnd);
		return parse((RetObj) downloadServiceDataByFunction(context, SystemInfo.URL_APPEND_RECORD_DETAIL, params, 1),
				"url_prevent", "soft_prevent");
	}

	/**
	 * ret、msg，访问成功时再加上 keys 各自的文字
	 */
	private Map<String, Object> parse(RetObj retObj, String... keys) {
		RetStatus status = new RetStatus();
		if (retObj.getState() != RetObj.STATE_SUCCESS) {
			return status.exceptionMessage(retObj);
		}
		Map<String, Object> map = status.simpleMessage(retObj);
		if (RetStatus.isAccessServiceSucess(map)) {
			try {
				// String.valueOf turns a null payload into "null", which is not a JSON object and
				// throws. The catch then leaves only the status entries in the map.
				JSONObject json = new JSONObject(String.valueOf(retObj.getObj()));
				for (String key : keys) {
					// optString returns text even for numbers, so a used_time of 45 becomes "45".
					map.put(key, json.optString(key, ""));
				}
			} catch (Exception e) {
				// Unlike ParentSetFactory.getDeviceSet, a parse failure here leaves ret as the
				// server returned it.
				e.printStackTrace();
			}
		}
		return map;
	}
}
