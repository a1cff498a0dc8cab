/*
 * Wraps four device endpoints. All of them start from the common request parameters and share
 * parse to turn the request state into a status map. The list and single-device calls then read
 * the reply body and, on success, add a list or an entity built with Gson. The nick and unbind
 * calls return the status alone. getSingleDeviceInfo sends only the common parameters, so the
 * device it reads is the bind_id stored in preferences.
 */
package com.melsarel.library.factory;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * 家长账号绑定的设备：列表、改昵称、解绑、单个设备信息
 */
public class ParentDeviceMangerFactory extends LibAbstractServiceDataSynch {

	public static final String URL_APPEND_DEVICE_LIST = "/device/info/getlist";
	public static final String URL_APPEND_DEVICE_NICK = "/device/info/updnick";
	public static final String URL_APPEND_DEVICE_UNBIND = "/device/info/unbind";
	public static final String URL_APPEND_DEVICE_GET = "/device/info/get";

	/**
	 * @return "ret"、"msg"，成功时 "list" (ArrayList&lt;DeviceEntity&gt;)
	 */
	public Map<String, Object> getParentDeviceManageList(Context context, String userName) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		// Replaces the user_name from preferences with the given one.
		params.put("user_name", userName);
		RetObj retObj = (RetObj) downloadServiceDataByFunction(context, URL_APPEND_DEVICE_LIST, params, 1);
		Map<String, Object> map = parse(retObj);
		if (RetStatus.isAccessServiceSucess(map)) {
			try {
				// If the body has no list array or Gson fails, the exception is only logged. The
				// map then stays successful but has no list key, so callers must check that the
				// key is there.
				String list = new JSONObject(retObj.getObj().toString()).getJSONArray("list").toString();
				ArrayList<DeviceEntity> devices = new Gson().fromJson(list,
						new TypeToken<ArrayList<DeviceEntity>>() {}.getType());
				map.put("list", devices);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * @return "ret"、"msg"
	 */
	public Map<String, Object> modifyDeviceNick(Context context, DeviceEntity deviceEntity) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		// Replaces the stored bind_id from the common parameters with the entity's own, so any
		// bound device can be renamed, not only the selected one.
		params.put("bind_id", deviceEntity.getBindId());
		params.put("nick", deviceEntity.getNick());
		return parse((RetObj) downloadServiceDataByFunction(context, URL_APPEND_DEVICE_NICK, params, 1));
	}

	/**
	 * @return "ret"、"msg"
	 */
	public Map<String, Object> removeSingleDevice(Context context, DeviceEntity deviceEntity) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		// Uses the entity's bind_id in the same way, so the unbind targets that device and not the
		// selected one.
		params.put("bind_id", deviceEntity.getBindId());
		return parse((RetObj) downloadServiceDataByFunction(context, URL_APPEND_DEVICE_UNBIND, params, 1));
	}

	/**
	 * 当前选中设备 (LibConstantSharedPreference 的绑定 ID) 的信息
	 * 
	 * @return "ret"、"msg"，成功时 "entity" (DeviceEntity)
	 */
	public Map<String, Object> getSingleDeviceInfo(Context context) {
		RetObj retObj = (RetObj) downloadServiceDataByFunction(context, URL_APPEND_DEVICE_GET,
				LibCommonUtil.getHttpMapParameter(context), 1);
		Map<String, Object> map = parse(retObj);
		if (RetStatus.isAccessServiceSucess(map)) {
			try {
				// As in the list call, a parse failure leaves a success map with no entity key.
				String device = new JSONObject(retObj.getObj().toString()).getJSONObject("device").toString();
				map.put("entity", new Gson().fromJson(device, DeviceEntity.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Picks the exception form when the request failed, and the server's ret and msg otherwise.
	 */
	private Map<String, Object> parse(RetObj retObj) {
		if (retObj.getState() != RetObj.STATE_SUCCESS) {
			return new RetStatus().exceptionMessage(retObj);
		}
		return new RetStatus().simpleMessage(retObj);
	}
}
