/*
 * Downloads family time periods and school class periods, and submits changes to the family
 * periods. Each call sends the default request parameters to its endpoint and hands the reply to
 * TimeStrategyJsonParse, which builds the result map. The update also writes server-assigned IDs
 * back into the caller's entity list. That list is therefore changed in place and must keep its
 * order until the call returns.
 */
package com.lanveno.lwgj.parent.factory;

import android.content.Context;

import com.lanveno.lwgj.parent.entity.TimeFamilyAddResultEntity;
import com.lanveno.lwgj.parent.entity.TimeFamilyEntity;
import com.lanveno.lwgj.parent.json.parse.TimeStrategyJsonParse;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 时段管理：家庭时段的下载与提交，学校上课时段的下载
 */
public class TimeManageFactory extends LibAbstractServiceDataSynch {

	/**
	 * 家长设置的家庭时段
	 * @return "ret"、"msg"，成功时 "list" (家庭时段)、"time_total"、"time_mode"、"enabled"
	 */
	public Map<String, Object> getFamilyTimeStrategy(Context context) {
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
				SystemInfo.URL_APPEND_GET_TIME_FAMILY2, LibCommonUtil.getHttpMapParameter(context), 1);
		// Parsing and error mapping live in TimeStrategyJsonParse; only a successful transport
		// state reaches the family-period parser.
		return retObj.getState() == RetObj.STATE_SUCCESS ? new TimeStrategyJsonParse().familyTimePeriodJsonParse2(retObj)
				: new TimeStrategyJsonParse().exceptionMessage(retObj);
	}

	/**
	 * 学校设置的上课时段
	 * @return "ret"、"msg"，成功时 "list" (TimeSchoolEntity)
	 */
	public Map<String, Object> getSchoolTimeStrategy(Context context) {
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
				SystemInfo.URL_APPEND_GET_TIME_SCHOOL2, LibCommonUtil.getHttpMapParameter(context), 1);
		return retObj.getState() == RetObj.STATE_SUCCESS ? new TimeStrategyJsonParse().schoolTimePeriodJsonParse(retObj)
				: new TimeStrategyJsonParse().exceptionMessage(retObj);
	}

	/**
	 * 提交家庭时段的增、改、删（按各项的 mode）及每天上网总时长、时长模式、时段管理开关。
	 * 新增成功的时段按服务器返回的 ID 设置 id
	 * @param timeTotal 每天允许上网的分钟数，-1 不修改
	 * @param timeMode 时长模式，-1 不修改
	 * @param enabled 时段管理开关 (0 关 1 开)，-1 不修改
	 * @return "ret"、"msg"，成功时 "list" (TimeFamilyAddResultEntity)
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> updateFamilyTimeStrategy(Context context, ArrayList<TimeFamilyEntity> entities,
			int timeTotal, int timeMode, int enabled) {
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter(context);
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// The loop index is sent as "token" so that each per-item result in the reply can be
		// matched back to its position in entities; for example, the third entity goes out with
		// token 2.
		for (int i = 0; i < entities.size(); i++) {
			TimeFamilyEntity entity = entities.get(i);
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("token", i);
			item.put("id", entity.getId());
			item.put("mode", entity.getMode());
			item.put("start_time", entity.getStartTime());
			item.put("end_time", entity.getEndTime());
			item.put("days", entity.getDays());
			item.put("opts", entity.getOpts());
			list.add(item);
		}
		map.put("list", list);
		// All three settings are always sent, including -1, so the server receives every field and
		// not only the ones being changed.
		map.put("time_total", timeTotal);
		map.put("time_mode", timeMode);
		map.put("enabled", enabled);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
				SystemInfo.URL_APPEND_UPDATE_TIME_FAMILY2, map, 1);
		if (retObj.getState() != RetObj.STATE_SUCCESS) {
			return new TimeStrategyJsonParse().exceptionMessage(retObj);
		}
		Map<String, Object> result = new TimeStrategyJsonParse().updateFamilyTimePeriodJsonParse2(retObj);
		// The unchecked cast depends on updateFamilyTimePeriodJsonParse2 storing
		// TimeFamilyAddResultEntity items under TimeStrategyJsonParse.LIST; when that key is
		// absent, no IDs are written back.
		List<TimeFamilyAddResultEntity> results = (List<TimeFamilyAddResultEntity>) result.get(TimeStrategyJsonParse.LIST);
		if (results != null) {
			for (TimeFamilyAddResultEntity item : results) {
				// Only results with ret 0 and a token inside the range of entities are applied, so
				// a failed item or an out-of-range token leaves the entity untouched. For example,
				// with three entities a token of 3 is ignored.
				if (item.getRet() == 0 && item.getToken() >= 0 && item.getToken() < entities.size()) {
					entities.get(item.getToken()).setId(item.getId());
				}
			}
		}
		return result;
	}
}
