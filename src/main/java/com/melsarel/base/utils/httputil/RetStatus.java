/*
 * Turns server replies into a map with ret and msg keys. The success test compares ret's text with
 * "0", so both Integer 0 and String "0" count as success.
 */
package com.melsarel.base.utils.httputil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器返回的通用状态 {"ret":0,"msg":"..."} 的解析
 */
public class RetStatus {

	public static final String RET = "ret";
	public static final String MSG = "msg";

	/**
	 * 只取 ret 和 msg。返回内容不是 JSON 时按访问失败处理
	 */
	public Map<String, Object> simpleMessage(RetObj retObj) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// The body must be a JSON object with an integer ret. A missing ret, a non-numeric ret
			// or non-JSON text goes to the catch block.
			JSONObject json = new JSONObject(String.valueOf(retObj.getObj()));
			map.put(RET, json.getInt(RET));
			// A missing msg becomes an empty string.
			map.put(MSG, json.optString(MSG, ""));
		} catch (Exception e) {
			// On failure, ret is set to -1 and msg holds the raw body text, so a plain-text error
			// page is shown as the message.
			map.put(RET, RetObj.STATE_ERROR);
			map.put(MSG, String.valueOf(retObj.getObj()));
		}
		return map;
	}

	/**
	 * 访问失败时的结果：ret 为请求状态，msg 为错误说明
	 */
	public Map<String, Object> exceptionMessage(RetObj retObj) {
		Map<String, Object> map = new HashMap<String, Object>();
		// A failure map never reports 0, even when called with a successful RetObj.
		map.put(RET, retObj.getState() == RetObj.STATE_SUCCESS ? RetObj.STATE_ERROR : retObj.getState());
		map.put(MSG, retObj.getObj() == null ? "" : retObj.getObj().toString());
		return map;
	}

	/**
	 * ret 为 0 表示访问成功
	 */
	public static boolean isAccessServiceSucess(Map<String, Object> map) {
		// Compares text so that Integer and String values of ret give the same answer; a map from
		// exceptionMessage always fails this test.
		return map != null && map.get(RET) != null && "0".equals(map.get(RET).toString());
	}
}
