/*
 * Turns server JSON replies about time rules into maps for callers: school class periods, family
 * time periods with their global switches, and the per-entry results of a family time update. Each
 * method stores the reply's ret and msg first and reads further only when ret is 0, putting parsed
 * entities under LIST. JSON failures are caught and printed. A caller may therefore get an empty
 * map, or a map holding only ret and msg, and must check keys rather than assume them.
 */
package com.lanveno.lwgj.parent.json.parse;

import com.lanveno.lwgj.parent.entity.TimeFamilyAddResultEntity;
import com.lanveno.lwgj.parent.entity.TimeFamilyEntity;
import com.lanveno.lwgj.parent.entity.TimeSchoolEntity;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 家长助手时间策略数据格式解析类
 */
public class TimeStrategyJsonParse extends RetStatus {

    /**
     * Tag passed to the file log helper so that lines from this parser can be told apart.
     */
    private static final String TAG = TimeStrategyJsonParse.class.getSimpleName();

    /**
     * Key of the record id, read as serviceId for school entries and as id for family entries and
     * add results.
     */
    private static final String ID = "id";

    private static final String TOKEN = "token";
    private static final String MODE = "mode";
    private static final String NAME = "name";
    private static final String ENABLE = "enable";
    private static final String WEEK = "week";
    private static final String BEGIN_TIME = "begin_time";
    private static final String END_TIME = "end_time";
    /**
     * Family entries use start_time while school entries use begin_time; both share END_TIME.
     */
    private static final String START_TIME = "start_time";
    
    private static final String DAYS = "days";
    private static final String OPTS = "opts";

    /**
     * Public keys callers use to read the returned map; LIST and the three switch keys are filled
     * by the methods below, and LAST_UPDATE matches the literal key written by the school parser.
     */
    public static final String ENTITY = "entity";
    public static final String LIST = "list";
    public static final String LAST_UPDATE = "last_update";
    public static final String TIME_TOTAL = "time_total";
    public static final String TIME_MODE = "time_mode";
    public static final String ENABLED = "enabled";

    /**
     * 学校上课时间段解析
     */
    public Map<String, Object> schoolTimePeriodJsonParse(RetObj retObj) {

        // Stays empty if the response holds no object, so callers then see no ret key at all.
        Map<String, Object> map = new HashMap<String, Object>();
        if (retObj.getObj() != null) {
            String jsonStr = retObj.getObj().toString();
            try {
                JSONObject json = new JSONObject(jsonStr);
                // getInt throws JSONException when ret is missing or not numeric; the catch below
                // then leaves the map empty.
                int ret = json.getInt("ret");

                map.put("ret", ret);
                map.put("msg", json.getString("msg"));

                if (ret == 0) {

                	// The raw reply is logged only on success, before the list is read.
                	FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "同步到校园时间规则：" + retObj.getObj().toString(), true);
                	
                    List<TimeSchoolEntity> timeSchoolList = new ArrayList<TimeSchoolEntity>();

                    // org.json's getJSONArray throws rather than returning null when list is
                    // absent, so a success reply without a list leaves only ret and msg in the
                    // map.
                    JSONArray jsonArrayList = json.getJSONArray("list");
                    if (jsonArrayList != null && jsonArrayList.length() > 0) {
                        // last_update is stored only when the list has at least one entry.
                        String strLastUpdate = json.getString("last_update");
                        map.put("last_update", strLastUpdate);

                        int length = jsonArrayList.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonArrayListItem = jsonArrayList.getJSONObject(i);

                            TimeSchoolEntity timeSchool = new TimeSchoolEntity();

                            timeSchool.setMode(jsonArrayListItem.getInt(MODE));
                            timeSchool.setBeginTime(jsonArrayListItem.getString(BEGIN_TIME));
                            timeSchool.setEndTime(jsonArrayListItem.getString(END_TIME));
                            // week arrives as a string and is converted here, so "2" becomes 2
                            // while "Mon" throws NumberFormatException and aborts the whole list.
                            timeSchool.setWeek(Integer.valueOf(jsonArrayListItem.getString(WEEK)));
                            timeSchool.setName(jsonArrayListItem.getString(NAME));
                            timeSchool.setEnable(jsonArrayListItem.getInt(ENABLE));
                            timeSchool.setServiceId(jsonArrayListItem.getInt(ID));

                            timeSchoolList.add(timeSchool);
                        }
                    }
                    // Put after the loop, so any failing entry leaves LIST out entirely; an empty
                    // array still yields an empty list here, unlike the family parser, which then
                    // omits LIST.
                    map.put(LIST, timeSchoolList);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * 家长助手等到时间解析
     */
    public Map<String, Object> familyTimePeriodJsonParse2(RetObj retObj) {
        // Unlike the school parser, a null response or blank text returns an empty map without
        // touching JSON.
        Map<String, Object> map = new HashMap<String, Object>();
        if (retObj == null || retObj.getObj() == null) {
            return map;
        }

        String str = retObj.getObj().toString();
        if (StringUtil.isEmpty(str)) {
            return map;
        }

        try {
            JSONObject json = new JSONObject(str);
            int ret = json.getInt("ret");
            map.put("ret", ret);
            map.put("msg", json.getString("msg"));

            // Each switch is copied only when present and non-null, so absent keys stay absent
            // rather than defaulting to 0.
            if (ret == 0) {
                // 上网总时间
                if (!json.isNull("time_total")) {
                    map.put(TimeStrategyJsonParse.TIME_TOTAL, json.getInt("time_total"));
                }

                // 时间策略开关
                if (!json.isNull("time_mode")) {
                	map.put(TimeStrategyJsonParse.TIME_MODE, json.getInt("time_mode"));
                }

                // 情景模式开关
                if (!json.isNull("enabled")) {
                    map.put(TimeStrategyJsonParse.ENABLED, json.getInt("enabled"));
                }

                if (!json.isNull("list")) {
                    JSONArray jarray = json.getJSONArray("list");
                    // An empty array returns early, so LIST is missing from the map rather than
                    // mapped to an empty list; the switch values stored above are already in it.
                    if (jarray == null || jarray.length() == 0) {
                        return map;
                    }
                    List<TimeFamilyEntity> list = new ArrayList<TimeFamilyEntity>();
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject arrayItem = jarray.getJSONObject(i);

                        String stTime = arrayItem.getString(START_TIME);
                        String edTime = arrayItem.getString(END_TIME);

                        // A missing or non-numeric field throws here; the catch drops the partial
                        // list, and the map keeps only what was stored before the loop.
                        int opts = arrayItem.getInt(OPTS);
                        int id = arrayItem.getInt(ID);
                        // days is stored as raw text and is not parsed here.
                        String days = arrayItem.getString(DAYS);

                        TimeFamilyEntity timeFamily = new TimeFamilyEntity();
                        timeFamily.setStartTime(stTime);
                        timeFamily.setEndTime(edTime);
                        timeFamily.setDays(days);
                        timeFamily.setOpts(opts);
                        timeFamily.setId(id);

                        list.add(timeFamily);
                    }
                    map.put(LIST, list);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
    
    /**
     * Uses the same null and blank guards as familyTimePeriodJsonParse2 but catches every
     * Exception. On success each list entry carries its own ret, token and id, so callers can
     * check each entry's result separately.
     */
    public Map<String, Object> updateFamilyTimePeriodJsonParse2(RetObj retObj) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (retObj == null || retObj.getObj() == null) {
            return map;
        }

        String str = retObj.getObj().toString();
        if (StringUtil.isEmpty(str)) {
            return map;
        }

        try {
            JSONObject json = new JSONObject(str);
            int ret = json.getInt("ret");
            map.put("ret", ret);
            map.put("msg", json.getString("msg"));

            if (ret == 0) {
                if (!json.isNull("list")) {
                    JSONArray jarray = json.getJSONArray("list");
                    if (jarray == null || jarray.length() == 0) {
                        return map;
                    }
                    List<TimeFamilyAddResultEntity> list = new ArrayList<TimeFamilyAddResultEntity>();
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject arrayItem = jarray.getJSONObject(i);

                        int token = arrayItem.getInt(TOKEN);
                        // Per-entry status, separate from the reply-level ret stored above.
                        int itemRet = arrayItem.getInt("ret");
                        int id = arrayItem.getInt(ID);
                        
                        TimeFamilyAddResultEntity entity = new TimeFamilyAddResultEntity();
                        entity.setToken(token);
                        entity.setRet(itemRet);
                        entity.setId(id);
                        
                        list.add(entity);
                    }
                    map.put(LIST, list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

}
