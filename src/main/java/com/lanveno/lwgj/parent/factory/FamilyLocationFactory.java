/*
 * Wraps the server calls for a child's location: reading and updating the location settings,
 * listing positions for one day page by page, and fetching the most recent position. Each method
 * builds the shared request parameters from LibCommonUtil, adds its own fields and posts to a
 * fixed path through the inherited downloadServiceDataByFunction. A successful reply goes to the
 * one FamilyLocationJsonParse created in the constructor, and a failed reply goes to that parser's
 * exceptionMessage. Any Exception raised along the way becomes this class's own error map, so it
 * does not reach the caller.
 */
package com.lanveno.lwgj.parent.factory;

import android.content.Context;

import com.lanveno.lwgj.parent.entity.LocationConfigEntity;
import com.lanveno.lwgj.parent.json.parse.FamilyLocationJsonParse;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 家人位置信息
 *
 */
public class FamilyLocationFactory extends LibAbstractServiceDataSynch{
    /**
     * 当天开始时间
     */
    private static final String START_POINT_ONEDAY = "00:00:00";

    /**
     * 当天结束时间
     */
    private static final String END_POINT_ONEDAY = "23:59:59";

    /**
     * 位置打开标志
     */
    public static String REQ_LOCATION_SWITCH_EX = "switch";

    /**
     * 位置格式类型
     */
    public static String REQ_LOCATION_TYPE_EX = "type";

    /**
     * 开始时间
     */
    public static String REQ_LOCATION_BEGIN_TIME = "begin_time";

    /**
     * 结束时间
     */
    public static String REQ_LOCATION_END_TIME = "end_time";

    /**
     * 位置信息集合
     */
    public static String REQ_LOCATION_LIST = "list";

    /**
     * 家人位置信息Json解析
     */
    private FamilyLocationJsonParse mFamilyLocationJsonParse;

    public FamilyLocationFactory(){
        // Every request method shares this parser, and the factory holds no other per-call state.
        mFamilyLocationJsonParse = new FamilyLocationJsonParse();
    }

    /**
     * 获取孩子位置设置
     * @param context
     * @return
     */
    public Map<String, Object> getChildLocationConfig(Context context){
        Map<String,Object> map;

        try {
            Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
            RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/location/set/get", params, 1);

            if (retObj.getState() == RetObj.STATE_SUCCESS) {
                map = mFamilyLocationJsonParse.locationConfigJsonParse(retObj);
            } else {
                map = mFamilyLocationJsonParse.exceptionMessage(retObj);
            }
        } catch (Exception ex) {
            // Catching here covers both request and parse failures, e.g. a thrown runtime
            // exception becomes ret 1 with its text in msg.
            map = exceptionMessage(ex);
        }

        return map;
    }


    /**
     * 更新孩子的位置设置
     *
     * @param context
     * @param locationConfig
     * @return
     */
    public Map<String, Object> updateChildLocationConfig(Context context, LocationConfigEntity locationConfig) {
        Map<String, Object> map;

        try {
            Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
            // A null locationConfig throws here and is caught below, which returns the error map
            // without sending anything.
            params.put(FamilyLocationFactory.REQ_LOCATION_SWITCH_EX, locationConfig.getLocationSwitch());
            params.put(FamilyLocationFactory.REQ_LOCATION_TYPE_EX, locationConfig.getLocationType());
            RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/location/set/update", params, 1);
            if (retObj.getState() == RetObj.STATE_SUCCESS) {
                // An update needs only the reply status, so simpleMessage is used instead of a
                // data parser.
                map = mFamilyLocationJsonParse.simpleMessage(retObj);
            } else {
                map = mFamilyLocationJsonParse.exceptionMessage(retObj);
            }
        } catch (Exception ex) {
            map = exceptionMessage(ex);
        }

        return map;
    }

    /**
     * 根据日期的起始时间和结束时间，获取孩子位置信息
     *
     * @param context
     * @return
     */
    public Map<String, Object> getChildLocationByDate(Context context, Date date, int pageIndex, int pageSize) {
        Map<String, Object> map;

        try {
            // Only the day part of date is used, and the time range always spans that whole day,
            // e.g. a day string D becomes begin_time "D 00:00:00" and end_time "D 23:59:59".
            String strDate = DateTimeUtil.dateConvertDateString(date);
            // This overload carries pageIndex and pageSize into the shared parameters, unlike the
            // calls in the other methods.
            Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context, pageIndex, pageSize);
            params.put(FamilyLocationFactory.REQ_LOCATION_BEGIN_TIME, generateBeginTime(strDate));
            params.put(FamilyLocationFactory.REQ_LOCATION_END_TIME, generateEndTime(strDate));
            RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/location/query/get", params, 1);

            if (retObj.getState() == RetObj.STATE_SUCCESS) {
                map = mFamilyLocationJsonParse.childLocationListJsonParse(retObj);
            } else {
                map = mFamilyLocationJsonParse.exceptionMessage(retObj);
            }
        } catch (Exception ex) {
            map = exceptionMessage(ex);
        }

        return map;
    }

    /**
     * 返回最新的孩子位置信息
     *
     * @param context
     * @return
     */
    public Map<String, Object> getLatestChildLocation(Context context) {
        Map<String, Object> map;

        try {
            Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
            RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/location/query/getlatest", params, 1);

            if (retObj.getState() == RetObj.STATE_SUCCESS) {
                map = mFamilyLocationJsonParse.lastestChildLocationJsonParse(retObj);
            } else {
                map = mFamilyLocationJsonParse.exceptionMessage(retObj);
            }
        } catch (Exception ex) {
            map = exceptionMessage(ex);
        }

        return map;
    }

    /**
     * 自定义异常
     *
     * @param ex
     * @return
     */
    public Map<String, Object> exceptionMessage(Exception ex) {
        Map<String, Object> map = new HashMap<String, Object>();
        // ret is set to 1, and AlarmNotifyFactory treats this key as success only when it equals
        // 0, so callers can check ret before reading data.
        map.put("ret", 1);
        // Using ex.toString keeps the exception class name alongside its message.
        map.put("msg", "自定义异常信息:" + ex.toString());
        return map;
    }

    /**
     * 根据当前日期生成
     *
     * @param strDate
     * @return
     */
    private String generateBeginTime(String strDate) {
        // Joins the day string and the time with one space, giving the first second of that day.
        return strDate + " " + START_POINT_ONEDAY;

    }

    /**
     * 根据当前日期生成
     *
     * @param strDate
     * @return
     */
    private String generateEndTime(String strDate) {
        // Ends at the last whole second of the day; together with the begin time it bounds one
        // day.
        return strDate + " " + END_POINT_ONEDAY;
    }
}
