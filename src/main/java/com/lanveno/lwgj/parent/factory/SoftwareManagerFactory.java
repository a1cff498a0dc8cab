/*
 * Manages the apps on the child's phone: it fetches the installed apps and the forbidden package
 * names, and uploads a forbid or allow state for each app. Both fetches go through parseList,
 * which decodes the reply's "list" array into the Gson type it is given. The update builds one
 * rule map per app from that app's checked state.
 */
package com.lanveno.lwgj.parent.factory;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.entity.ApplicationEntity;
import com.melsarel.library.entity.ApplicationInfo;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 孩子手机的软件管理：已安装软件、禁用名单和修改禁用状态
 */
public class SoftwareManagerFactory extends LibAbstractServiceDataSynch {

	/**
	 * 禁用状态 1 禁用 0 允许
	 */
	public static final int SOFT_STATE_FORBID = 1;
	/**
	 * Sent as the "state" of every app that is not checked in updateSoftState.
	 */
	public static final int SOFT_STATE_ALLOW = 0;

	/**
	 * @return "ret"、"msg"，成功时 "list" 为孩子手机上安装的软件 (ArrayList&lt;ApplicationInfo&gt;)
	 */
	public Map<String, Object> getInstalledSoftware(Context context) {
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
				SystemInfo.URL_APPEND_GET_SOFT_GETINSTALLED, LibCommonUtil.getHttpMapParameter(context), 1);
		// The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
		// builds ApplicationInfo objects rather than generic maps.
		return parseList(retObj, new TypeToken<ArrayList<ApplicationInfo>>() {}.getType());
	}

	/**
	 * @return "ret"、"msg"，成功时 "list" 为已禁用软件的包名 (ArrayList&lt;String&gt;)
	 */
	public Map<String, Object> getSoftRule(Context context) {
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
				SystemInfo.URL_APPEND_GET_SOFT_RULE, LibCommonUtil.getHttpMapParameter(context), 1);
		return parseList(retObj, new TypeToken<ArrayList<String>>() {}.getType());
	}

	/**
	 * 按各软件的勾选状态设为禁用 (勾选) 或允许
	 */
	public Map<String, Object> updateSoftState(Context context, List<ApplicationEntity> softwares) {
		// Every app in the given list gets a rule, checked or not, so the request carries the full
		// state of the list and not only the changes; an empty list sends an empty "list".
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (ApplicationEntity software : softwares) {
			Map<String, Object> rule = new HashMap<String, Object>();
			rule.put("icon_package", software.getApplicationInfo().iconPackage);
			// For example, a checked app is sent with state 1 (SOFT_STATE_FORBID) and an unchecked
			// one with 0 (SOFT_STATE_ALLOW).
			rule.put("state", software.isChecked() ? SOFT_STATE_FORBID : SOFT_STATE_ALLOW);
			list.add(rule);
		}
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter(context);
		map.put("list", list);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
				SystemInfo.URL_APPEND_UPDATE_SOFT_STATE, map, 1);
		return retObj.getState() == RetObj.STATE_SUCCESS ? new RetStatus().simpleMessage(retObj) : new RetStatus().exceptionMessage(retObj);
	}

	/**
	 * Shared conversion for the two list downloads. A failing transport state gives the RetStatus
	 * error map, and a server-side failure is returned just as simpleMessage built it. Otherwise
	 * "list" is decoded to the requested type.
	 */
	private Map<String, Object> parseList(RetObj retObj, Type type) {
		if (retObj.getState() != RetObj.STATE_SUCCESS) {
			return new RetStatus().exceptionMessage(retObj);
		}
		Map<String, Object> map = new RetStatus().simpleMessage(retObj);
		if (RetStatus.isAccessServiceSucess(map)) {
			try {
				JSONArray list = new JSONObject(retObj.getObj().toString()).optJSONArray("list");
				// A missing "list" array is decoded from "[]", so a successful reply always yields
				// an empty list rather than no key.
				map.put("list", new Gson().fromJson(list == null ? "[]" : list.toString(), type));
			} catch (Exception e) {
				e.printStackTrace();
				// A body that cannot be parsed turns the result into an error by overwriting
				// "ret", while "msg" keeps the text simpleMessage set.
				map.put(RetStatus.RET, RetObj.STATE_ERROR);
			}
		}
		return map;
	}
}
