package com.melsarel.library.util.service.data;

import android.content.Context;

import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.httputil.HttpUtils;

import java.util.Map;

/**
 * 与服务器同步数据的基类：按功能路径把参数 POST 到服务器
 */
public abstract class LibAbstractServiceDataSynch {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;
	private static final int RETRY_DELAY = 1000;

	/**
	 * @param function 功能路径，如 "/api/feedback/add"
	 * @param tryTimes 最多尝试次数
	 * @return RetObj
	 */
	public Object downloadServiceDataByFunction(Context context, String function, Map<String, Object> map, int tryTimes) {
		return HttpUtils.conn(SystemInfo.getIcServiceAddress(context) + function, map, context, RETRY_DELAY,
				CONNECT_TIMEOUT, READ_TIMEOUT, tryTimes, "POST");
	}
}
