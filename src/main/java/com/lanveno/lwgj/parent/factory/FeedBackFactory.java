/*
 * Sends user feedback text and contact details to the server and returns the reply status parsed
 * by VerifyCodeJsonParse, or its error map on failure.
 */
package com.lanveno.lwgj.parent.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.json.parse.VerifyCodeJsonParse;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 手机端反馈
 *
 */
public class FeedBackFactory extends LibAbstractServiceDataSynch {

    /**
     * 上传手机端反馈
     * @param context
     * @param feedBackContent
     * @param feedBackWay
     * @param type
     * @return
     */
    public Map<String, Object> uploadFeedBack(Context context,String feedBackContent, String feedBackWay,int type) {


        Map<String, Object> map = LibCommonUtil.getHttpMapParameter(context);
        map.put("option", feedBackContent);
        // contact is a fixed literal rather than a parameter; only the way and type of contact
        // come from the caller.
        map.put("contact", "dana");
        map.put("contact_way", feedBackWay);
        // type is sent as given, with no range check.
        map.put("contact_type", type);
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/api/feedback/add", map, 1);
        return retObj.getState() == RetObj.STATE_SUCCESS ?
                new VerifyCodeJsonParse().simpleMessage(retObj) :
                new VerifyCodeJsonParse().exceptionMessage(retObj);
    }




}
