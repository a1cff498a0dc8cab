/*
 * Parses replies about a family member's location: the location settings, one page of points for a
 * day, and the latest point, each in two entity kinds. Settings go through the base-class
 * abstractJsonParse. Paged lists are decoded as CommonListEntity and then flattened into "list"
 * and "record_count". The latest point is read from the reply's "location" object with Gson.
 */
package com.lanveno.lwgj.parent.json.parse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanveno.lwgj.parent.entity.LocationAmapEntity;
import com.lanveno.lwgj.parent.entity.LocationConfigEntity;
import com.lanveno.lwgj.parent.entity.LocationEntity;
import com.melsarel.base.utils.httputil.ReflectTypeJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.entity.CommonListEntity;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * 家人位置的回答解析：定位设置、某天的定位点（分页）、最新定位点
 */
public class FamilyLocationJsonParse extends ReflectTypeJsonParse {

	public static final String MAP_KEY_LOCATION_CONFIG = "location_config";

	public static final String MAP_KEY_LOCATION = "location";

	public static final String MAP_KEY_LIST = "list";

	public static final String MAP_KEY_RECORD_COUNT = "record_count";

	/**
	 * 定位设置 {"switch","type","spacing"}，LocationConfigEntity 放在 location_config 下
	 */
	public Map<String, Object> locationConfigJsonParse(RetObj retObj) {
		return abstractJsonParse(retObj, LocationConfigEntity.class, MAP_KEY_LOCATION_CONFIG);
	}

	/**
	 * 一页定位点：list 为 ArrayList&lt;LocationEntity&gt;，record_count 为这一天的总条数 (Integer)
	 */
	public Map<String, Object> childLocationListJsonParse(RetObj retObj) {
		return listJsonParse(retObj, new TypeToken<CommonListEntity<LocationEntity>>() {}.getType());
	}

	/**
	 * 同 childLocationListJsonParse，条目为 LocationAmapEntity
	 */
	public Map<String, Object> childLocationAmapListJsonParse(RetObj retObj) {
		return listJsonParse(retObj, new TypeToken<CommonListEntity<LocationAmapEntity>>() {}.getType());
	}

	/**
	 * 最新定位点 {"location":{...}}，放在 location 下；还没有定位点时没有这一项
	 */
	public Map<String, Object> lastestChildLocationJsonParse(RetObj retObj) {
		return latestJsonParse(retObj, LocationEntity.class);
	}

	/**
	 * 同 lastestChildLocationJsonParse，为 LocationAmapEntity
	 */
	public Map<String, Object> lastestChildLocationAmapJsonParse(RetObj retObj) {
		return latestJsonParse(retObj, LocationAmapEntity.class);
	}

	private Map<String, Object> listJsonParse(RetObj retObj, Type type) {
		// abstractJsonParse first stores the whole page object under "list"; it is removed right
		// after so that key can hold only the entries.
		Map<String, Object> map = abstractJsonParse(retObj, type, MAP_KEY_LIST);
		CommonListEntity<?> page = (CommonListEntity<?>) map.remove(MAP_KEY_LIST);
		// When the base parse left no page, for example after a failure, the map is returned
		// without "list" or "record_count".
		if (page != null) {
			// A page with a null list gets an empty ArrayList, so the entries can always be
			// iterated; for example, a day with no points gives an empty list plus the page's
			// record count.
			map.put(MAP_KEY_LIST, page.getList() == null ? new ArrayList<Object>() : new ArrayList<Object>(page.getList()));
			map.put(MAP_KEY_RECORD_COUNT, page.getRecordCount());
		}
		return map;
	}

	private Map<String, Object> latestJsonParse(RetObj retObj, Type type) {
		// Unlike listJsonParse, this reads the body itself after simpleMessage. A parse error is
		// printed and the map is still returned with its successful status but without "location".
		Map<String, Object> map = simpleMessage(retObj);
		if (isAccessServiceSucess(map)) {
			try {
				JSONObject location = new JSONObject(String.valueOf(retObj.getObj())).optJSONObject(MAP_KEY_LOCATION);
				if (location != null) {
					map.put(MAP_KEY_LOCATION, new Gson().fromJson(location.toString(), type));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}
}
