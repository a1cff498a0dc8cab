/*
 * Requests the class start and end times attached to family numbers and parses them with
 * FamilyNumberTimePeriodJsonParse, or returns that parser's error map when the request fails.
 */
package com.lanveno.lwgj.parent.factory;

import android.content.Context;

import com.lanveno.lwgj.parent.json.parse.FamilyNumberTimePeriodJsonParse;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 获取家人号码上下课时间
 *
 */
public class FamilyNumberTimePeriodFactory extends LibAbstractServiceDataSynch {

	/**
	 * 获取家人号码上下课的开始时间与结束时间
	 * 
	 * @param context
	 * @return
	 */
	public Map<String, Object> getFamilyNumberTimePeriod(Context context, String strDate) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		// last_time is added only for a non-empty strDate; a null or empty value sends the request
		// without it.
		if(!StringUtil.isEmpty(strDate)) {
			params.put("last_time", strDate);
		}
		
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction (context, "/school/family/listtime", params, 1);
		
		return retObj.getState() == RetObj.STATE_SUCCESS ? 
	            new FamilyNumberTimePeriodJsonParse().familyNumberTimePeriodJsonParse(retObj) : 
	            new FamilyNumberTimePeriodJsonParse().exceptionMessage(retObj);
	}
}
