/*
 * Reads and writes the parent's settings and the current device's settings. Each get method makes
 * one request and returns exceptionMessage's result if the transport fails. Otherwise it builds
 * the ret/msg map with simpleMessage and adds parsed data only when isAccessServiceSucess reports
 * that the server accepted the call. Both update methods go through update, which merges the
 * caller's keys over the common parameters. The string constants name the integer keys in the
 * device settings map.
 */
package com.lanveno.lwgj.parent.factory;

import android.content.Context;

import com.google.gson.Gson;
import com.lanveno.lwgj.parent.entity.RemindMessageEntity;
import com.lanveno.lwgj.parent.entity.UserInfoEntity;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * 家长的设置（提醒开关、绑定的手机和邮箱）与当前设备的设置（更多设置、时段管理和截屏开关）
 */
public class ParentSetFactory extends LibAbstractServiceDataSynch {

	/** 设备设置的各项 (整数) */
	public static final String REMIND_TIME = "remind_time";
	public static final String SYNC_SPACING = "sync_spacing";
	public static final String LOCATION_SPACING = "location_spacing";
	public static final String SOFT_LEVEL = "soft_level";
	public static final String AGE_GROUP = "age_group";
	public static final String TIME_ENABLED = "time_enabled";
	public static final String SCREENSHOT = "screenshot";

	/**
	 * 家长的设置
	 * @return "ret"、"msg"，成功时 "entity" (RemindMessageEntity)、"user" (UserInfoEntity)
	 */
	public Map<String, Object> getUserSet(Context context, String username) {
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter(context);
		map.put("user_name", username);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, SystemInfo.URL_APPEND_REMIND_MESSAGE_GET, map, 1);
		if (retObj.getState() != RetObj.STATE_SUCCESS) {
			return new RetStatus().exceptionMessage(retObj);
		}
		Map<String, Object> result = new RetStatus().simpleMessage(retObj);
		if (RetStatus.isAccessServiceSucess(result)) {
			Gson gson = new Gson();
			// The same response object is parsed twice. Each class takes only the keys it
			// declares, so alarm, sms and email go into one object and phone and bind_email into
			// the other.
			result.put("entity", gson.fromJson(retObj.getObj().toString(), RemindMessageEntity.class));
			result.put("user", gson.fromJson(retObj.getObj().toString(), UserInfoEntity.class));
		}
		return result;
	}

	/**
	 * 修改家长的设置，params 为要改的项 (alarm、sms、email)
	 */
	public Map<String, Object> updateUserSet(Context context, Map<String, Object> params) {
		return update(context, SystemInfo.URL_APPEND_REMIND_MESSAGE_UPDATE, params);
	}

	/**
	 * 当前设备的设置
	 * @return "ret"、"msg"，成功时回答中的各项 (Integer)
	 */
	public Map<String, Object> getDeviceSet(Context context) {
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, SystemInfo.URL_APPEND_MORE_SET_GET,
				LibCommonUtil.getHttpMapParameter(context), 1);
		if (retObj.getState() != RetObj.STATE_SUCCESS) {
			return new RetStatus().exceptionMessage(retObj);
		}
		Map<String, Object> result = new RetStatus().simpleMessage(retObj);
		if (RetStatus.isAccessServiceSucess(result)) {
			try {
				JSONObject json = new JSONObject(retObj.getObj().toString());
				// Copies every response key as an int, except keys that simpleMessage has already
				// put, so server fields cannot overwrite the status. For example,
				// {"remind_time":30} adds remind_time with the value 30.
				for (Iterator<String> keys = json.keys(); keys.hasNext();) {
					String key = keys.next();
					if (!result.containsKey(key)) {
						// getInt throws on a non-numeric value, which ends the loop. Keys copied
						// before that point stay in the map, but the catch marks the whole result
						// as an error.
						result.put(key, json.getInt(key));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result.put(RetStatus.RET, RetObj.STATE_ERROR);
			}
		}
		return result;
	}

	/**
	 * 修改当前设备的设置，params 为要改的项
	 */
	public Map<String, Object> updateDeviceSet(Context context, Map<String, Object> params) {
		return update(context, SystemInfo.URL_APPEND_MORE_SET_UPDATE, params);
	}

	private Map<String, Object> update(Context context, String function, Map<String, Object> params) {
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter(context);
		// putAll runs after the common parameters are built, so a caller's key with the same name
		// replaces the common value.
		map.putAll(params);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, function, map, 1);
		return retObj.getState() == RetObj.STATE_SUCCESS ? new RetStatus().simpleMessage(retObj) : new RetStatus().exceptionMessage(retObj);
	}
}
