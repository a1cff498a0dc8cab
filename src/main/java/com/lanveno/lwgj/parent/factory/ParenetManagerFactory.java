/*
 * One request for the device home page summary. The device client selects the endpoint, and
 * ReflectTypeJsonParse turns the response into a DeviceInfoEntity stored under the key "entity".
 */
package com.lanveno.lwgj.parent.factory;

import android.content.Context;

import com.lanveno.lwgj.parent.entity.DeviceInfoEntity;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.ReflectTypeJsonParse;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 设备首页的概况
 */
public class ParenetManagerFactory extends LibAbstractServiceDataSynch {

	/**
	 * 下载当前设备的概况（位置、当前时段）
	 * @param client 设备客户端，1 电脑用电脑的概况，其余用手机的概况
	 * @return "ret"、"msg"，成功时 "entity" 为 DeviceInfoEntity
	 */
	public Map<String, Object> downloadDevicesInfo(Context context, int client) {
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter(context);
		// Only the computer client uses the first endpoint. Every other value, including unknown
		// ones, falls through to the phone endpoint.
		String function = client == SystemInfo.DEVICE_CLIENT_COMPUTER ? SystemInfo.URL_APPEND_PARENT_HOME_GET_DEVICES_INFO
				: SystemInfo.URL_APPEND_PARENT_HOME_GET_DEVICES_INFO2;
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, function, map, 1);
		// Unlike the other factories here, this method does not check the transport state first;
		// abstractJsonParse receives the RetObj as it is.
		return new ReflectTypeJsonParse().abstractJsonParse(retObj, DeviceInfoEntity.class, "entity");
	}
}
