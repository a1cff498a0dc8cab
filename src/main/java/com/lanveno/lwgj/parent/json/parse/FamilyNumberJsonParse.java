/*
 * Turns server replies for family-number download, add and delete into result maps built on
 * RetStatus's simpleMessage. Add and delete return only that status map. Download goes further
 * when isAccessServiceSucess accepts the status: it parses the reply body for the total count and
 * the page of entries. If that parsing throws, the whole map is replaced with exceptionMessage.
 */
package com.lanveno.lwgj.parent.json.parse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.entity.FamilyNumberEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * 亲情号码的下载、添加、删除结果解析
 */
public class FamilyNumberJsonParse extends RetStatus {

    /**
     * 下载一页亲情号码：ret、msg；成功时 record_count（总条数）和 list（本页的 FamilyNumberEntity）
     */
    public Map<String, Object> downloadFamilyNumbersJsonParse(RetObj retObj) {
        Map<String, Object> map = simpleMessage(retObj);
        if (isAccessServiceSucess(map)) {
            try {
                JSONObject json = new JSONObject(retObj.getObj().toString());
                // getInt throws when record_count is absent or not a number, which sends control
                // to the catch below.
                map.put("record_count", json.getInt("record_count"));
                JSONArray list = json.optJSONArray("list");
                // A missing list gives an empty list rather than null, so callers can always
                // iterate "list". The TypeToken keeps the element type that erasure would
                // otherwise hide from Gson.
                ArrayList<FamilyNumberEntity> entitys = list == null ? new ArrayList<FamilyNumberEntity>()
                        : new Gson().<ArrayList<FamilyNumberEntity>>fromJson(list.toString(),
                                new TypeToken<ArrayList<FamilyNumberEntity>>() {}.getType());
                map.put("list", entitys);
            } catch (Exception e) {
                e.printStackTrace();
                // Discards the partly filled map, so callers never see record_count without list.
                map = exceptionMessage(retObj);
            }
        }
        return map;
    }

    /**
     * 添加亲情号码：ret、msg
     */
    public Map<String, Object> addFamilyNumbersJsonParse(RetObj retObj) {
        return simpleMessage(retObj);
    }

    /**
     * 删除亲情号码：ret、msg
     */
    public Map<String, Object> deleteFamilyNumbersJsonParse(RetObj retObj) {
        return simpleMessage(retObj);
    }
}
