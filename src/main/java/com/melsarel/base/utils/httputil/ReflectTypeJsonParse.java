/*
 * Turns a RetObj into a result map. A failed request goes through exceptionMessage. Otherwise
 * simpleMessage reads ret and msg, and when ret is 0, Gson parses the same full body into the
 * requested type and stores it under the caller's key.
 */
package com.melsarel.base.utils.httputil;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 按 Gson 类型解析服务器返回的整段 JSON
 */
public class ReflectTypeJsonParse extends RetStatus {

	/**
	 * 先取 ret、msg；ret 为 0 且给了类型时，把整段 JSON 解析成该类型放在 key 下
	 */
	public Map<String, Object> abstractJsonParse(RetObj retObj, Type type, String key) {
		if (retObj.getState() != RetObj.STATE_SUCCESS) {
			return exceptionMessage(retObj);
		}
		Map<String, Object> map = simpleMessage(retObj);
		if (type != null && key != null && isAccessServiceSucess(map)) {
			try {
				// The entire response text is parsed, not a sub-field, so the target type must
				// mirror the top-level JSON. A parse error is printed, and the map is returned
				// without the key.
				map.put(key, new Gson().fromJson(String.valueOf(retObj.getObj()), type));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 访问成功 (ret 为 0)
	 */
	public static boolean getAccessResult(Map<String, Object> map) {
		return isAccessServiceSucess(map);
	}

	/**
	 * 结果中有 key 且不为空
	 */
	public static boolean getAccessResult(Map<String, Object> map, String key) {
		// True only when key holds a non-null value; a failed parse leaves the key absent, so this
		// reports false.
		return map != null && map.get(key) != null;
	}
}
