/*
 * Reads and writes the on/off switch for live screenshots of the computer. Both calls send the
 * default request parameters to their own endpoint. The read copies the integer "switch" field of
 * the reply into the result map, and the write sends the flag under the same key.
 */
package com.lanveno.lwgj.parent.factory;

import android.content.Context;

import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import org.json.JSONObject;

import java.util.Map;

/**
 * 电脑实时截屏的开关
 */
public class RecordScreenshotFactory extends LibAbstractServiceDataSynch {

	/**
	 * Used both as the reply field that is read and as the request parameter that is written, so
	 * both endpoints rely on this one name.
	 */
	private static final String SWITCH = "switch";

	/**
	 * @return "ret"、"msg"，成功时 "switch" (Integer，0 关 1 开)
	 */
	public Map<String, Object> getScreenshotConfig(Context context) {
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
				SystemInfo.URL_APPEND_SCREENSHOT_CONFIG_GET, LibCommonUtil.getHttpMapParameter(context), 1);
		if (retObj.getState() != RetObj.STATE_SUCCESS) {
			return new RetStatus().exceptionMessage(retObj);
		}
		Map<String, Object> map = new RetStatus().simpleMessage(retObj);
		// The switch is read only when simpleMessage reports a successful server result, so a
		// server-side failure code returns without "switch".
		if (RetStatus.isAccessServiceSucess(map)) {
			try {
				// getInt throws when the field is missing or not a number. The catch then
				// downgrades "ret" to STATE_ERROR, so a result that stays successful on this path
				// always carries "switch".
				map.put(SWITCH, new JSONObject(retObj.getObj().toString()).getInt(SWITCH));
			} catch (Exception e) {
				e.printStackTrace();
				map.put(RetStatus.RET, RetObj.STATE_ERROR);
			}
		}
		return map;
	}

	/**
	 * @param flag 0 关 1 开
	 * @return "ret"、"msg"
	 */
	public Map<String, Object> updateScreenshotConfig(Context context, int flag) {
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter(context);
		map.put(SWITCH, flag);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
				SystemInfo.URL_APPEND_SCREENSHOT_CONFIG_UPDATE, map, 1);
		return retObj.getState() == RetObj.STATE_SUCCESS ? new RetStatus().simpleMessage(retObj) : new RetStatus().exceptionMessage(retObj);
	}
}
