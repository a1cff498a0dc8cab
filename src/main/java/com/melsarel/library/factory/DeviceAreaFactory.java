/*
 * Uploads the account name, device ID, SIM operator and SIM country, then turns the reply into a
 * result map. A request failure returns the exception map at once. Otherwise the server's status
 * map is returned, with phone_num added only when the reply body contains it.
 */
package com.melsarel.library.factory;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.PhoneInfoUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报登录手机所在地区 (SIM 卡运营商和国家)；type 0 时服务器同时返回家长绑定的手机号码
 */
public class DeviceAreaFactory extends LibAbstractServiceDataSynch {

	public static final String URL_APPEND_DEVICE_AREA = "/device/area/upload";

	/**
	 * @param type 0 上报并取家长手机号，1 只上报
	 * @return "ret"、"msg"，type 0 成功时 "phone_num"
	 */
	public Map<String, Object> uploadDeviceArea(Context context, String userName, int type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_name", userName);
		params.put("type", type);
		params.put("device_id", PhoneInfoUtil.getDeviceID(context));
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// With no telephony service, both SIM fields are sent as empty strings and the upload
		// still goes ahead.
		params.put("operator", manager == null ? "" : manager.getSimOperator());
		params.put("country", manager == null ? "" : manager.getSimCountryIso());
		RetObj retObj = (RetObj) downloadServiceDataByFunction(context, URL_APPEND_DEVICE_AREA, params, 1);
		if (retObj.getState() != RetObj.STATE_SUCCESS) {
			return new RetStatus().exceptionMessage(retObj);
		}
		Map<String, Object> map = new RetStatus().simpleMessage(retObj);
		// A body that is not JSON is only logged; the map keeps the server status but has no
		// phone_num.
		try {
			JSONObject json = new JSONObject(retObj.getObj().toString());
			if (json.has("phone_num")) {
				map.put("phone_num", json.getString("phone_num"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
}
