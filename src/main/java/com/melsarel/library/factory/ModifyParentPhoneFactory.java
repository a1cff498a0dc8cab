/*
 * Sends the new parent phone number, the account name and the password to the update-phone
 * endpoint. It returns a status map, built by the exception path when the request state is not
 * success.
 */
package com.melsarel.library.factory;

import android.content.Context;

import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.json.parse.VerifyCodeJsonParse;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 修改家长绑定的手机号码
 */
public class ModifyParentPhoneFactory extends LibAbstractServiceDataSynch {

	/**
	 * @param phone 新的手机号码，空串为解除绑定
	 * @param password 账号密码
	 */
	public Map<String, Object> uploadParentPhone(Context context, String username, String phone, String password) {
		// Starts from the common parameters, so the user_name read from preferences is replaced by
		// the username argument on the next line.
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter(context);
		map.put("user_name", username);
		map.put("phone", phone);
		map.put("password", password);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, SystemInfo.URL_APPEND_UPDATE_PHONE, map, 1);
		return retObj.getState() == RetObj.STATE_SUCCESS ? new VerifyCodeJsonParse().simpleMessage(retObj)
				: new VerifyCodeJsonParse().exceptionMessage(retObj);
	}
}
