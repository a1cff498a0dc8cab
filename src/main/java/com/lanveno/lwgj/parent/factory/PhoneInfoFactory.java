/*
 * Sends the caller's map of device details unchanged to the device-info upload endpoint and turns
 * the RetObj into a "ret"/"msg" result map.
 */
package com.lanveno.lwgj.parent.factory;

import android.content.Context;

import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 孩子设备的信息上传
 */
public class PhoneInfoFactory extends LibAbstractServiceDataSynch {

	/**
	 * 上传设备信息（如孩子手机号码 phone1、设备号 device_id）
	 * @return "ret"、"msg"
	 */
	public Map<String, Object> uploadPhoneInfo(Context context, Map<String, Object> map) {
		// The map goes out as given, with no LibCommonUtil.getHttpMapParameter defaults added, so
		// the caller must already include every request parameter the server needs.
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, SystemInfo.URL_APPEND_DEVICE_INFO_UPLOAD, map, 1);
		return retObj.getState() == RetObj.STATE_SUCCESS ? new RetStatus().simpleMessage(retObj) : new RetStatus().exceptionMessage(retObj);
	}
}
