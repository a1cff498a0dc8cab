/*
 * Account-binding requests: check whether a phone number or email can be bound, ask the server to
 * email a verification code, and change the bound email. All three build the common parameter map,
 * add their own fields and go through upload, which makes one request and converts the RetObj with
 * VerifyCodeJsonParse.
 */
package com.lanveno.lwgj.parent.factory;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanveno.lwgj.parent.entity.EmailEntity;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.json.parse.VerifyCodeJsonParse;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 绑定手机/邮箱的检查、发送邮箱验证码和修改绑定邮箱
 */
public class ModifyBindEmailFactory extends LibAbstractServiceDataSynch {

	/**
	 * 检查手机号码或邮箱能否绑定到该账号
	 * @param value 手机号码或邮箱
	 * @param type 1 手机号码，2 邮箱
	 * @return "ret" 为 -35 时不能绑定
	 */
	public Map<String, Object> checkPhoneAndEmailBind(Context context, String username, String value, int type) {
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter(context);
		map.put("user_name", username);
		map.put("value", value);
		// 1 means a phone number and 2 means an email. The value is not checked here and is passed
		// through as given.
		map.put("type", type);
		return upload(context, SystemInfo.URL_APPEND_USER_BIND_CHECK, map);
	}

	/**
	 * 请服务器把验证码邮件发到要绑定的邮箱
	 */
	public Map<String, Object> upLoadModifyEmailVercode(Context context, EmailEntity emailEntity) {
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter(context);
		Gson gson = new Gson();
		// Round-trips the entity through JSON so that its annotated keys become map keys. Gson
		// leaves out null fields by default, and putAll replaces any common parameter that has the
		// same name. Numbers would come back as Double, but this entity holds only strings.
		map.putAll(gson.<Map<String, Object>>fromJson(gson.toJson(emailEntity), new TypeToken<Map<String, Object>>() {}.getType()));
		return upload(context, SystemInfo.URL_APPEND_SEND_VERIFYCODE_EMAIL, map);
	}

	/**
	 * 修改账号绑定的邮箱
	 */
	public Map<String, Object> uploadEmail(Context context, String username, String email) {
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter(context);
		map.put("user_name", username);
		map.put("email", email);
		return upload(context, SystemInfo.URL_APPEND_MODIFY_BIND_EMAIL, map);
	}

	private Map<String, Object> upload(Context context, String function, Map<String, Object> map) {
		// Uses simpleMessage when the request itself succeeded and exceptionMessage otherwise, so
		// callers always get a map back, never a raw RetObj.
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, function, map, 1);
		return retObj.getState() == RetObj.STATE_SUCCESS ? new VerifyCodeJsonParse().simpleMessage(retObj)
				: new VerifyCodeJsonParse().exceptionMessage(retObj);
	}
}
