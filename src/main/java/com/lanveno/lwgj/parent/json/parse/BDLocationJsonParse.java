/*
 * Turns a geocoder JSON reply into a result map holding the formatted address. It sets its own
 * success and error values instead of using simpleMessage.
 */
package com.lanveno.lwgj.parent.json.parse;

import android.content.Context;

import com.lanveno.lwgj.parent.R;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 百度地址解析 (geocoder, output=json) 的回答：
 * {"status":"OK","result":{"location":{"lng":..,"lat":..},"formatted_address":"..."}}
 */
public class BDLocationJsonParse extends RetStatus {

	public static final String MAP_KEY_ADDRESS = "address";

	/**
	 * 解析成功时 ret 为 0，地址放在 address 下；否则 ret 为 -1，msg 为解析失败的提示
	 */
	public Map<String, Object> locationParse(Context context, RetObj retObj) {
		// Starts from an empty map, so "ret" and "msg" come only from this method and not from the
		// RetObj state.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject json = new JSONObject(String.valueOf(retObj.getObj()));
			JSONObject result = json.optJSONObject("result");
			String address = result == null ? null : result.optString("formatted_address", null);
			// Both the "OK" status and a non-empty address are required; for example, status "OK"
			// with an empty formatted_address still gives the error result.
			if ("OK".equals(json.optString("status")) && !StringUtil.isEmpty(address)) {
				map.put(RET, RetObj.STATE_SUCCESS);
				map.put(MSG, "");
				map.put(MAP_KEY_ADDRESS, address);
				return map;
			}
		} catch (Exception e) {
			// Parse errors fall through to the same error result as a rejected reply.
			e.printStackTrace();
		}
		map.put(RET, RetObj.STATE_ERROR);
		map.put(MSG, context.getString(R.string.str_location_getloc_error));
		return map;
	}
}
