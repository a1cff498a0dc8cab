/*
 * Turns a map point into an address by calling the Baidu geocoder over HTTP GET and handing the
 * JSON reply to BDLocationJsonParse; a failed request returns the RetStatus error map instead.
 */
package com.lanveno.lwgj.parent.factory;

import android.content.Context;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.json.parse.BDLocationJsonParse;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.HttpUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * 百度地址搜索
 *
 */
public class BDLocationSearchFactory{
    /**
     * 国际标准化坐标转百度地点
     * @param geoPoint
     * @return
     */
    public Map<String, Object> reverseGeocode(Context ctx, GeoPoint geoPoint){
        // GeoPoint stores degrees times one million as integers. Casting before dividing keeps the
        // fraction, e.g. 39915000 becomes 39.915, where integer division would give 39.
        double latitudeDouble = (double)geoPoint.getLatitudeE6()/1E6;
        double longitudeDouble = (double)geoPoint.getLongitudeE6()/1E6;
        String latitude = String.valueOf(latitudeDouble);       //纬度
        String longitude = String.valueOf(longitudeDouble);     //经度
        String output = "json";                                     //输出类型
        String ak = ctx.getString(R.string.str_parent_baidumap_key);    //ak
        // Latitude comes before longitude in the location parameter. The key is read from a string
        // resource.
        // 地址解析服务的地址取设置 str_baidu_geocoder_address，设置为空时用百度的地址
        String geocoder = ctx.getString(R.string.str_baidu_geocoder_address);
        String url = (StringUtil.isEmpty(geocoder) ? "http://api.map.baidu.com/geocoder" : geocoder) + "?location="+latitude+","+longitude+"&output="+output+"&key="+ak;

        // An empty HashMap is passed because all parameters already travel in the query string
        // built above.
        RetObj retObj = HttpUtils.conn(url, new HashMap<>(), ctx,
                0,
                6000,
                6000,
                3,
                "GET");

        // Overwritten in both branches below before it is returned.
        Map<String, Object> map = null;
        if (retObj.getState() == RetObj.STATE_SUCCESS) {
            map = new BDLocationJsonParse().locationParse(ctx, retObj);
        } else {
            map = new RetStatus().exceptionMessage(retObj);
        }

        return map;
    }
}
