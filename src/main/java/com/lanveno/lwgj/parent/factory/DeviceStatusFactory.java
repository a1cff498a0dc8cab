package com.lanveno.lwgj.parent.factory;

import android.content.Context;

import com.lanveno.lwgj.parent.entity.DeviceStatusEntity;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 手机设备远程查询
 *
 */
public class DeviceStatusFactory extends LibAbstractServiceDataSynch {
    //上报锁屏状态
    private static final String LOCKED = "locked";
    //上报网络状态
    private static final String OFFNET = "offnet";
    //上报上网模式
    private static final String MODE = "mode";
    //上报类型
    private static final String TYPE = "type";

    public DeviceStatusFactory(){

    }

    /**
     * 上报手机设备状态
     * @param ctx
     * @param deviceStatus 手机设备状态
     * @param type 远程查询的类型
     * @return
     */
    public Map<String, Object> reportDeviceStatus(Context ctx, DeviceStatusEntity deviceStatus, int type) {
        Map<String, Object> map = null;

        // Any exception, including one from a null deviceStatus, is caught and its trace printed,
        // and the method then returns null. Callers must check for null.
        try{
            //初始化
            Map<String, Object> request = LibCommonUtil.getHttpMapParameter(ctx);
            request.put(LOCKED, deviceStatus.getScreen());
            request.put(OFFNET, deviceStatus.getNet());
            request.put(MODE, deviceStatus.getMode());
            request.put(TYPE, type);
            // The full request, common parameters included, is written to the sdcard log before
            // sending.
            FileUtil.FileLogUtil.writeLogtoSdcard(DeviceStatusFactory.class.getSimpleName(), request.toString(), true);

            RetObj retObj = (RetObj) super.downloadServiceDataByFunction(ctx, "/device/state/update2", request, 1);
            if (retObj.getState() == RetObj.STATE_SUCCESS) {
                // State 0 yields the simple message map and other states the error map.
                map = new RetStatus().simpleMessage(retObj);
            } else {
                map = new RetStatus().exceptionMessage(retObj);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return map;
    }
}
