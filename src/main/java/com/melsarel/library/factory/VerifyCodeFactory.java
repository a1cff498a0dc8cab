/*
 * Three verification-code requests share one path. Each builds the common parameters plus phone
 * and code, posts to its endpoint through upload, and gets back a status map. Register and reset
 * password send the same fields from getMap and differ only in the endpoint.
 */
package com.melsarel.library.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.json.parse.VerifyCodeJsonParse;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 短信验证码，以及凭验证码注册和重设密码
 */
public class VerifyCodeFactory extends LibAbstractServiceDataSynch {

	/**
	 * 请服务器把验证码短信发到手机
	 * @param content 短信内容
	 */
	public Map<String, Object> uploadVerifyCode(Context context, String phone, String content, String code) {
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter(context);
		map.put("phone", phone);
		map.put("content", content);
		// The code itself is sent together with the message content.
		map.put("verify_code", code);
		return upload(context, "/user/verifycode/sendsms", map);
	}

	/**
	 * 用手机号码注册，手机号码即账号
	 */
	public Map<String, Object> registered(Context context, String phone, String password, String code) {
		return upload(context, "/user/info/register", getMap(context, phone, password, code));
	}

	/**
	 * 重设该手机号码所绑定账号的密码
	 */
	public Map<String, Object> resetPassword(Context context, String phone, String password, String code) {
		return upload(context, "/user/info/resetpwd", getMap(context, phone, password, code));
	}

	private Map<String, Object> getMap(Context context, String phone, String password, String code) {
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter(context);
		map.put("phone", phone);
		map.put("password", password);
		map.put("verify_code", code);
		return map;
	}

	/**
	 * Single exit for all three calls: the exception map when the request failed, otherwise the
	 * server's ret and msg.
	 */
	private Map<String, Object> upload(Context context, String function, Map<String, Object> map) {
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, function, map, 1);
		return retObj.getState() == RetObj.STATE_SUCCESS ? new VerifyCodeJsonParse().simpleMessage(retObj)
				: new VerifyCodeJsonParse().exceptionMessage(retObj);
	}
}
