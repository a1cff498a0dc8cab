/*
 * Network calls for the AMap location screens: fetch one day's points, fetch the latest point, and
 * update the location settings. Each method starts from LibCommonUtil's common parameters, adds
 * its own, calls downloadServiceDataByFunction and gets the RetObj back directly. On success it
 * passes the RetObj to the matching FamilyLocationJsonParse method, otherwise to exceptionMessage.
 * Every parameter key except spacing is borrowed from FamilyLocationFactory, so both map APIs send
 * the same names.
 */
package com.lanveno.lwgj.parent.factory;

import android.content.Context;

import com.lanveno.lwgj.parent.entity.LocationConfigEntity;
import com.lanveno.lwgj.parent.json.parse.FamilyLocationJsonParse;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Date;
import java.util.Map;

/**
 * 高德地图的家人位置：新接口 (*2) 的定位点带地址，定位设置带间隔时间
 */
public class LocationAmapFactory extends LibAbstractServiceDataSynch {

	/**
	 * 间隔定位的间隔时间（分钟）
	 */
	public static final String REQ_LOCATION_SPACING = "spacing";

	/**
	 * One parser instance is created per factory and shared by all three calls.
	 */
	private FamilyLocationJsonParse mFamilyLocationJsonParse = new FamilyLocationJsonParse();

	/**
	 * 某一天（00:00:00 到 23:59:59）的定位点，分页，按时间从新到旧
	 */
	public Map<String, Object> getLocationAMapEntitiesByDate(Context context, Date date, int pageIndex, int pageSize) {
		// The date is first reduced to a day string. pinFirstTime and pinLastTime then widen it to
		// that day's first and last second, for example 00:00:00 through 23:59:59.
		String strDate = DateTimeUtil.dateConvertDateString(date);
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context, pageIndex, pageSize);
		params.put(FamilyLocationFactory.REQ_LOCATION_BEGIN_TIME, DateTimeUtil.pinFirstTime(strDate));
		params.put(FamilyLocationFactory.REQ_LOCATION_END_TIME, DateTimeUtil.pinLastTime(strDate));
		RetObj retObj = (RetObj) downloadServiceDataByFunction(context, SystemInfo.URL_APPEND_LOCATION_GET_AMAP, params, 1);
		// Only the transport state decides which parser runs. Whether the server accepted the
		// request is read later by the parser from the response.
		if (retObj.getState() == RetObj.STATE_SUCCESS) {
			return mFamilyLocationJsonParse.childLocationAmapListJsonParse(retObj);
		}
		return mFamilyLocationJsonParse.exceptionMessage(retObj);
	}

	/**
	 * 孩子最新的定位点
	 */
	public Map<String, Object> getLatestLocationAmap(Context context) {
		RetObj retObj = (RetObj) downloadServiceDataByFunction(context, SystemInfo.URL_APPEND_LOCATION_GET_LASTEST_AMAP,
				LibCommonUtil.getHttpMapParameter(context), 1);
		if (retObj.getState() == RetObj.STATE_SUCCESS) {
			return mFamilyLocationJsonParse.lastestChildLocationAmapJsonParse(retObj);
		}
		return mFamilyLocationJsonParse.exceptionMessage(retObj);
	}

	/**
	 * 更新定位设置：开关、方式和间隔时间
	 */
	public Map<String, Object> updateLocationConfigAmap(Context context, LocationConfigEntity locationConfig) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		params.put(FamilyLocationFactory.REQ_LOCATION_SWITCH_EX, locationConfig.getLocationSwitch());
		params.put(FamilyLocationFactory.REQ_LOCATION_TYPE_EX, locationConfig.getLocationType());
		// spacing is sent even when the type is not interval, so the server receives whatever
		// minutes the entity holds.
		params.put(REQ_LOCATION_SPACING, locationConfig.getLocationSpacingTime());
		RetObj retObj = (RetObj) downloadServiceDataByFunction(context, SystemInfo.URL_APPEND_LOCATION_CONFIG_UPDATE_AMAP, params, 1);
		if (retObj.getState() == RetObj.STATE_SUCCESS) {
			return mFamilyLocationJsonParse.simpleMessage(retObj);
		}
		return mFamilyLocationJsonParse.exceptionMessage(retObj);
	}
}
