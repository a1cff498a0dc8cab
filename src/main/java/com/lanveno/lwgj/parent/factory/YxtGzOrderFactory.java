/*
 * Submits the fare type of an order for a parent account, together with the order token and
 * whether the server should register the account first. The reply is turned into a "ret"/"msg"
 * map.
 */
package com.lanveno.lwgj.parent.factory;

import android.content.Context;

import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 欣享通管家订购结果 (资费类型) 提交到服务器
 */
public class YxtGzOrderFactory extends LibAbstractServiceDataSynch {

	/**
	 * @param needRegister 服务器上还没有该账号时由服务器注册
	 * @param username 家长账号
	 * @param fareType 资费类型 0 轻量版体验 1 强管控版体验 2 轻量版 3 强管控版
	 * @param orderToken 开放平台的业务标识
	 * @return "ret"、"msg"
	 */
	public Map<String, Object> commitFare(Context context, boolean needRegister, String username, int fareType,
			String orderToken) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		params.put("user_name", username);
		// The boolean is sent as 1 or 0, not as true or false.
		params.put("need_register", needRegister ? 1 : 0);
		params.put("fare_type", fareType);
		params.put("token", orderToken);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, SystemInfo.URL_APPEND_FARE_COMMIT, params, 1);
		// The state is compared with the literal 0 for success; any other state yields the
		// RetStatus error map.
		return retObj.getState() == 0 ? new RetStatus().simpleMessage(retObj) : new RetStatus().exceptionMessage(retObj);
	}
}
