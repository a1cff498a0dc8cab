/*
 * Pushes a message to child devices through the server. The caller's content map is merged over
 * the default request parameters and posted to the push endpoint. On success, each recipient's
 * send result in the reply's "list" array is decoded with Gson.
 */
package com.lanveno.lwgj.parent.factory;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanveno.lwgj.parent.entity.PushSendResultEntity;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * 通过服务器向孩子设备推送消息
 */
public class PushFactory extends LibAbstractServiceDataSynch {

	/**
	 * @param content 推送内容 (接收者、超时、短信开关、内容、类型)
	 * @return "ret"、"msg"，成功时 "list" 为每个接收者的发送结果 (ArrayList&lt;PushSendResultEntity&gt;)
	 */
	public Map<String, Object> sendPushMsg(Context context, Map<String, Object> content) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		// putAll runs after the defaults are built, so a content key with the same name as a
		// default parameter replaces that parameter.
		params.putAll(content);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, SystemInfo.URL_APPEND_ADD_PUSH, params, 1);
		if (retObj.getState() != RetObj.STATE_SUCCESS) {
			return new RetStatus().exceptionMessage(retObj);
		}
		Map<String, Object> map = new RetStatus().simpleMessage(retObj);
		// Parse failures are only printed. The result stays as simpleMessage built it and lacks
		// "list", which is also what happens when the reply has no "list" array.
		try {
			JSONArray list = new JSONObject(retObj.getObj().toString()).optJSONArray("list");
			if (list != null) {
				ArrayList<PushSendResultEntity> results = new Gson().fromJson(list.toString(),
						new TypeToken<ArrayList<PushSendResultEntity>>() {}.getType());
				map.put("list", results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
}
