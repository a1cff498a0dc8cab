/*
 * Two server calls run in order: getOemType maps an account to its OEM type, and getOemInfo
 * fetches and stores the info for that type. Both return the exception map when the request fails
 * and the server status map otherwise. A success reply that can't be parsed is turned into
 * STATE_ERROR. Only getOemInfo writes local preferences.
 */
package com.melsarel.library.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 定制商 (OEM)：账号所属的定制商类型，和该定制商的名称、功能开关、地址等信息
 */
public class OemInfoFactory extends LibAbstractServiceDataSynch {

	public static final String URL_APPEND_GET_OEM_TYPE = "/user/info/getoemtype";
	public static final String URL_APPEND_GET_OEM_INFO = "/system/oem/getinfo";

	/**
	 * @return "ret"、"msg"，成功时 "oem_type"
	 */
	public Map<String, Object> getOemType(Context context, String userName) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_name", userName);
		RetObj retObj = (RetObj) downloadServiceDataByFunction(context, URL_APPEND_GET_OEM_TYPE, params, 1);
		if (retObj.getState() != RetObj.STATE_SUCCESS) {
			return new RetStatus().exceptionMessage(retObj);
		}
		Map<String, Object> map = new RetStatus().simpleMessage(retObj);
		if (RetStatus.isAccessServiceSucess(map)) {
			try {
				map.put("oem_type", new JSONObject(retObj.getObj().toString()).getString("oem_type"));
			} catch (Exception e) {
				// A success reply without oem_type is reported as an error, so callers never see
				// success without the value.
				map.put("ret", RetObj.STATE_ERROR);
			}
		}
		return map;
	}

	/**
	 * 取定制商信息 ("info") 并保存到 OemConstantSharedPreference；其中的到期提示方式 tip_mode 另存
	 * 
	 * @return "ret"、"msg"
	 */
	public Map<String, Object> getOemInfo(Context context, String oemType) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oem_type", oemType);
		RetObj retObj = (RetObj) downloadServiceDataByFunction(context, URL_APPEND_GET_OEM_INFO, params, 1);
		if (retObj.getState() != RetObj.STATE_SUCCESS) {
			return new RetStatus().exceptionMessage(retObj);
		}
		Map<String, Object> map = new RetStatus().simpleMessage(retObj);
		if (RetStatus.isAccessServiceSucess(map)) {
			try {
				JSONObject info = new JSONObject(retObj.getObj().toString()).getJSONObject("info");
				// Puts the type into the stored info, so the saved record shows which OEM type it
				// belongs to.
				info.put(OemConstantSharedPreference.OEM_TYPE, oemType);
				OemConstantSharedPreference.setOemInfo(context, info);
				// Runs only after setOemInfo has returned, so a parse or save failure leaves the
				// old tip mode in place. A reply without tip_mode stores 0.
				LibConstantSharedPreference.setTipMode(context, info.optInt("tip_mode", 0));
			} catch (Exception e) {
				map.put("ret", RetObj.STATE_ERROR);
			}
		}
		return map;
	}
}
