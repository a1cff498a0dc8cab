/*
 * Fetches warning messages for the current parent account in increments. Each call sends the
 * highest message ID already stored for that user name in SharedPreferences. After a successful
 * reply whose ret is 0, it saves the reply's max_id as the new mark for the next call. On a failed
 * request it returns the error map from AlarmNotifyJsonParse instead of parsed data.
 */
package com.lanveno.lwgj.parent.factory;

import android.content.Context;

import com.lanveno.lwgj.parent.entity.AlarmNotifyEntity;
import com.lanveno.lwgj.parent.json.parse.AlarmNotifyJsonParse;
import com.lanveno.lwgj.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.ArrayList;
import java.util.Map;

/**
 * 预警信息
 *
 */
public class AlarmNotifyFactory extends LibAbstractServiceDataSynch {
    /**
     * TAG
     */
    private static final String TAG = AlarmNotifyFactory.class.getSimpleName();

    /**
     * 预警信息json解析
     */
    private AlarmNotifyJsonParse mAlarmNotifyJsonParse;

    /**
     * 构造
     */
    public AlarmNotifyFactory() {
        mAlarmNotifyJsonParse = new AlarmNotifyJsonParse();
    }

    /**
     * 获取预警信息
     *
     * @param context
     * @return
     */
    public Map<String, Object> getNewAlarmNotifyEntities(Context context) {
        Map<String, Object> mapResult;

        // The same user name keys both the stored mark that is read and the one later written, so
        // each account keeps its own mark.
        String userName = ParentConstantSharedPreference.getParentUserName(context);

        //获取上次最大ID
        int lastMaxId = ParentConstantSharedPreference.getAlarmNotifyMaxServiceId(context, userName);
        //创建网络请求参数
        Map<String, Object> map = LibCommonUtil.getHttpMapParameter(context);
        map.put("user_name", ParentConstantSharedPreference.getParentUserName(context));
        map.put("last_id", lastMaxId);
        FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "申请时发送的最大ID:" + lastMaxId, true);

        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/message/warning/get", map, 1);

        if (retObj.getState() == RetObj.STATE_SUCCESS) {
            mapResult = mAlarmNotifyJsonParse.alarmNotifyListJsonParse(userName, retObj);

            // The mark advances only when ret parses as 0 and max_id is present. Both are parsed
            // from their string form, so a non-numeric value throws NumberFormatException out of
            // this method.
            if (mapResult != null && mapResult.get("ret") != null && (Integer.parseInt(mapResult.get("ret").toString()) == 0)
                    && mapResult.get("max_id") != null) {
                //获取返回数据中的最大ID
                int maxId = Integer.parseInt(mapResult.get("max_id").toString());

                //保存最大ID到SharedPreferences中
                if (maxId > 0) {
                    // A max_id of 0 or less leaves the stored mark alone. For example, with a
                    // stored 120, a reply max_id of 0 means the next request sends 120 again,
                    // while a reply of 135 makes it send 135.
                    FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "返回数据中的最大ID:" + maxId, true);
                    ParentConstantSharedPreference.setAlarmNotifyMaxServiceId(context, ParentConstantSharedPreference.getParentUserName(context), maxId);
                }

                //输出返回数据
                Object objList = mapResult.get("list");
                if (objList != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<AlarmNotifyEntity> list = (ArrayList<AlarmNotifyEntity>) objList;
                    StringBuilder stringBuilder = new StringBuilder();
                    for (AlarmNotifyEntity alarmNotifyEntity : list) {
                        stringBuilder.append("NICK:").append(alarmNotifyEntity.getNick()).append(",DATETIME:").append(alarmNotifyEntity.getDateTime()).append(",\n");
                    }

                    FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "返回数据:" + stringBuilder.toString(), true);
                }
            }
        } else {
            mapResult = mAlarmNotifyJsonParse.exceptionMessage(retObj);
        }

        return mapResult;
    }

}
