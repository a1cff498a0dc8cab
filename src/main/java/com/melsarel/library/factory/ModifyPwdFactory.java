/*
 * Posts an account's old and new password to the password update endpoint. It returns a status
 * map, built by the exception path when the request state is not success.
 */
package com.melsarel.library.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.json.parse.VerifyCodeJsonParse;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 修改登录密码
 */
public class ModifyPwdFactory extends LibAbstractServiceDataSynch {

	/**
	 * @return "ret"（Integer，0 为成功）和 "msg"
	 */
	public Map<String, Object> uploadPwd(Context context, String username, String oldPwd, String newPwd) {
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter(context);
		// Replaces the user_name that getHttpMapParameter took from preferences with the given
		// account.
		map.put("user_name", username);
		map.put("password", oldPwd);
		map.put("new_password", newPwd);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/user/info/updpwd", map, 1);
		return retObj.getState() == RetObj.STATE_SUCCESS ? new VerifyCodeJsonParse().simpleMessage(retObj)
				: new VerifyCodeJsonParse().exceptionMessage(retObj);
	}
}
