/*
 * Sends the parent login request and turns the reply into a ret/msg map plus the list of account
 * names. Logout marks the parent as exited, clears the saved password and asks LibApplication to
 * close everything.
 */
package com.melsarel.library.control;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.LibApplication;
import com.melsarel.library.entity.UserEntity;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.PhoneInfoUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 家长登录和退出登录
 */
public class LibLoginControl extends LibAbstractServiceDataSynch {

	public static final String URL_APPEND_LOGIN = "/user/info/login";

	/**
	 * 用账号 (或绑定的手机号) 和密码登录
	 * 
	 * @return "ret"、"msg"，成功时 "user_list" 为服务器上的账号名 (ArrayList&lt;String&gt;)
	 */
	public Map<String, Object> login(Context context, UserEntity userEntity) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_name", userEntity.getUserName());
		params.put("password", userEntity.getPassword());
		params.put("mode", userEntity.getMode());
		params.put("oem_type", userEntity.getType());
		params.put("device_id", PhoneInfoUtil.getDeviceID(context));
		// All five parameters, including this device's id, go in one request to URL_APPEND_LOGIN.
		RetObj retObj = (RetObj) downloadServiceDataByFunction(context, URL_APPEND_LOGIN, params, 1);
		if (retObj.getState() != RetObj.STATE_SUCCESS) {
			// On a transport failure this returns an error map with no "user_list" key.
			return new RetStatus().exceptionMessage(retObj);
		}
		Map<String, Object> map = new RetStatus().simpleMessage(retObj);
		if (RetStatus.isAccessServiceSucess(map)) {
			ArrayList<String> userList = new ArrayList<String>();
			try {
				// If user_list is missing or malformed, the error is logged and the names read so
				// far are still returned. On success, callers therefore always find an ArrayList
				// under "user_list", possibly empty.
				JSONArray array = new JSONObject(retObj.getObj().toString()).getJSONArray("user_list");
				for (int i = 0; i < array.length(); i++) {
					userList.add(array.getString(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			map.put("user_list", userList);
		}
		return map;
	}

	/**
	 * 退出登录：记下已退出、清除保存的密码，关闭所有界面
	 */
	public void exitParentLogin(Context context) {
		LibConstantSharedPreference.setParentExit(context, true);
		LibCommonUtil.setParentLoginPwd(context, "");
		// Without an application instance, the app-wide close is skipped, but the exit flag and
		// cleared password are already saved.
		if (LibApplication.getInstance() != null) {
			LibApplication.getInstance().exit();
		}
	}
}
