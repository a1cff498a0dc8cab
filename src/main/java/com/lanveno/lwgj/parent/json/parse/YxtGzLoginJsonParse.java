/*
 * Reads a login reply into a map holding ret, msg and whichever of token, user_name, gz_token and
 * is_experienced are present and non-null. Unlike the other parsers, it returns null rather than
 * an empty map when there is no response, the text is blank or the JSON cannot be read.
 */
package com.lanveno.lwgj.parent.json.parse;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YxtGzLoginJsonParse extends RetStatus {
    
    public static final String TOKEN = "token";
    
    public static final String USERNAME = "user_name";
    
    public static final String GZ_TOKEN = "gz_token";
    
    public static final String IS_EXPERIENCED = "is_experienced";
    
    public Map<String, Object> login(RetObj retObj) {
        if (retObj == null) {
            return null;
        }
        
        // Requires getObj to hold a String; any other type throws ClassCastException, which the
        // catch below does not cover.
        String jsonStr = (String ) retObj.getObj();
        if (StringUtil.isEmpty(jsonStr)) {
            return null;
        }
        
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            JSONObject json = new JSONObject(jsonStr);
            int ret = json.getInt("ret");
            String msg = json.getString("msg");
            
            map.put("ret", ret);
            map.put("msg", msg);
            
            // Optional fields are copied only when present and non-null, so callers must test for
            // each key.
            if (!json.isNull(TOKEN)) {
                map.put(TOKEN, json.getString(TOKEN));
            }
            
            if (!json.isNull(USERNAME)) {
                map.put(USERNAME, json.getString(USERNAME));
            }
            
            if (!json.isNull(GZ_TOKEN)) {
                map.put(GZ_TOKEN, json.getString(GZ_TOKEN));
            }
            
            if (!json.isNull(IS_EXPERIENCED)) {
                // is_experienced is read as an int, unlike the string fields above.
                map.put(IS_EXPERIENCED, json.getInt(IS_EXPERIENCED));
            }
            
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
