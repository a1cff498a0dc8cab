/*
 * Parses the reply listing family-number class time periods into a result map. The map starts as
 * the status map from simpleMessage; when isAccessServiceSucess accepts it, the body's "list"
 * array is added, converted by Gson into FamilyNumberTimePeriodEntity objects.
 */
package com.lanveno.lwgj.parent.json.parse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanveno.lwgj.parent.entity.FamilyNumberTimePeriodEntity;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * 家人号码上下课时间段的解析
 */
public class FamilyNumberTimePeriodJsonParse extends RetStatus {

    /**
     * ret、msg；成功时 list 为 FamilyNumberTimePeriodEntity 列表
     */
    public Map<String, Object> familyNumberTimePeriodJsonParse(RetObj retObj) {
        Map<String, Object> map = simpleMessage(retObj);
        if (isAccessServiceSucess(map)) {
            try {
                // Only the list array is read; optJSONArray yields null when the key is missing or
                // not an array.
                JSONArray list = new JSONObject(retObj.getObj().toString()).optJSONArray("list");
                // Null becomes an empty list, so a parsed reply always carries a non-null "list".
                ArrayList<FamilyNumberTimePeriodEntity> entitys = list == null ? new ArrayList<FamilyNumberTimePeriodEntity>()
                        : new Gson().<ArrayList<FamilyNumberTimePeriodEntity>>fromJson(list.toString(),
                                new TypeToken<ArrayList<FamilyNumberTimePeriodEntity>>() {}.getType());
                map.put("list", entitys);
            } catch (Exception e) {
                // On a parse failure the status map is returned as it stands, without a "list"
                // entry.
                e.printStackTrace();
            }
        }
        return map;
    }
}
