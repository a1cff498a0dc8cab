/*
 * Turns an alarm-list reply into a result map. The status fields come from simpleMessage, and on
 * success the optional "max_id" and "list" fields are added, with each alarm tagged with the
 * requesting parent account.
 */
package com.lanveno.lwgj.parent.json.parse;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lanveno.lwgj.parent.entity.AlarmNotifyEntity;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.ArrayList;
import java.util.Map;

/**
 * 预警信息json解析
 */
public class AlarmNotifyJsonParse extends RetStatus {

	/**
	 * 解析预警信息列表：ret、msg，成功时还有 max_id（本次最大ID）和 list（预警列表，标上所属账号）
	 * @param userName 家长账号
	 * @param retObj
	 * @return
	 */
	public Map<String, Object> alarmNotifyListJsonParse(String userName, RetObj retObj) {
		Map<String, Object> map = simpleMessage(retObj);
		// A failed status returns at once, without the body being read.
		if (!isAccessServiceSucess(map)) {
			return map;
		}
		// No exception is caught here, so a body that is not a JSON object, or a field of the
		// wrong type, throws to the caller.
		JsonObject json = JsonParser.parseString(String.valueOf(retObj.getObj())).getAsJsonObject();
		if (json.has("max_id")) {
			map.put("max_id", json.get("max_id").getAsInt());
		}
		if (json.has("list")) {
			ArrayList<AlarmNotifyEntity> list = new Gson().fromJson(json.get("list"),
					new TypeToken<ArrayList<AlarmNotifyEntity>>() {}.getType());
			for (AlarmNotifyEntity entity : list) {
				entity.setUserName(userName);
			}
			map.put("list", list);
		}
		return map;
	}
}
