/*
 * Maps website-management replies (black/white lists, visit records, keywords, categories,
 * category limits, site lookups and online checks) to result maps through the inherited
 * abstractJsonParse. Each list or query method passes a Gson TypeToken for its entity class plus
 * one of the MAP_KEY constants; the add, delete and update methods pass null for both.
 * categoryLimitListJsonParse builds on the local category-limit parse and then expands its
 * comma-separated limit text into an id list.
 */
package com.lanveno.lwgj.parent.json.parse;

import com.google.gson.reflect.TypeToken;
import com.lanveno.lwgj.parent.entity.WebBlackListEntity;
import com.lanveno.lwgj.parent.entity.WebCategoryLimitEntity;
import com.lanveno.lwgj.parent.entity.WebCategoryListEntity;
import com.lanveno.lwgj.parent.entity.WebKeywordsListEntity;
import com.lanveno.lwgj.parent.entity.WebRecordListEntity;
import com.lanveno.lwgj.parent.entity.WebsiteInterceptInfo;
import com.lanveno.lwgj.parent.entity.WebsiteQueryInfo;
import com.melsarel.base.utils.httputil.ReflectTypeJsonParse;
import com.melsarel.base.utils.httputil.RetObj;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebsiteManagerJsonParse extends ReflectTypeJsonParse {
    
    /**
     * Keys under which callers look up the parsed entity in the returned map;
     * categoryLimitListJsonParse relies on its entity being stored under its key.
     */
    public static final String MAP_KEY_BLACK_WHITE_LIST = "black_white_list";
    
    public static final String MAP_KEY_RECORD_LIST = "record_list";
    
    public static final String MAP_KEY_KEYWORDS_LIST = "keywords_list";
    
    public static final String MAP_KEY_CATEGORY_LIST = "category_list";
    
    public static final String MAP_KEY_CATEGORY_LIMIT_LIST = "category_limit_list";
    
    public static final String MAP_KEY_QUERY_WEBSITE_INFO = "website_info_query";
    
    public static final String MAP_KEY_ONLINE_CHECK_WEBSITE = "website_online_check";
    
    public Map<String, Object> blackWhiteListJsonParse(RetObj retObj) {
        // The anonymous TypeToken subclass captures the entity type so Gson can use it at runtime.
        Type retType = new TypeToken<WebBlackListEntity>() {}.getType();
        return abstractJsonParse(retObj, retType, MAP_KEY_BLACK_WHITE_LIST);
    }
    
    public Map<String, Object> websiteRecordListJsonParse(RetObj retObj) {
        Type retType = new TypeToken<WebRecordListEntity>() {}.getType();
        return abstractJsonParse(retObj, retType, MAP_KEY_RECORD_LIST);
    }
    
    public Map<String, Object> websiteRecordAddJsonParse(RetObj retObj) {
        // Null type and key: only the reply status is wanted here, and no entity is requested.
        return abstractJsonParse(retObj, null, null);
    }
    
    public Map<String, Object> blackWhiteAddJsonParse(RetObj retObj) {
        return abstractJsonParse(retObj, null, null);
    }
    
    public Map<String, Object> blackWhiteDeleteJsonParse(RetObj retObj) {
        return abstractJsonParse(retObj, null, null);
    }
    
    public Map<String, Object> keywordsListJsonParse(RetObj retObj) {
        Type retType = new TypeToken<WebKeywordsListEntity>() {}.getType();
        return abstractJsonParse(retObj, retType, MAP_KEY_KEYWORDS_LIST);
    }
    
    public Map<String, Object> keywordsAddJsonParse(RetObj retObj) {
        return abstractJsonParse(retObj, null, null);
    }
    
    public Map<String, Object> keywordsDeleteJsonParse(RetObj retObj) {
        return abstractJsonParse(retObj, null, null);
    }
    
    public Map<String, Object> categoryListJsonParse(RetObj retObj) {
        Type retType = new TypeToken<WebCategoryListEntity>() {}.getType();
        return abstractJsonParse(retObj, retType, MAP_KEY_CATEGORY_LIST);
    }
    
    /**
     * Parses the entity only, leaving limitJson unexpanded; categoryLimitListJsonParse calls this
     * first.
     */
    public Map<String, Object> categoryLimitListLocalJsonParse(RetObj retObj) {
        Type retType = new TypeToken<WebCategoryLimitEntity>() {}.getType();
        return abstractJsonParse(retObj, retType, MAP_KEY_CATEGORY_LIMIT_LIST);
    }
    
    /**
     * Adds the category ids parsed from limitJson, so "3,7,12" becomes [3, 7, 12]. With no entity
     * or an empty limitJson (no category limited) the map is returned unchanged.
     */
    public Map<String, Object> categoryLimitListJsonParse(RetObj retObj) {
        Map<String, Object> map = categoryLimitListLocalJsonParse(retObj);
        Object obj = map.get(MAP_KEY_CATEGORY_LIMIT_LIST);
        if (obj == null) {
            return map;
        }
        
        // The cast assumes abstractJsonParse stored a WebCategoryLimitEntity under this key, as
        // the TypeToken in categoryLimitListLocalJsonParse requests.
        WebCategoryLimitEntity entity = (WebCategoryLimitEntity) obj;
        String limitJsonStr = entity.getLimitJson();
        if (limitJsonStr == null || limitJsonStr.length() == 0) {
            return map;
        }
        
        // String.split drops trailing empty strings, so a text made only of commas, such as ",,",
        // yields length 0 and the map is returned unchanged.
        String[] categoryList = limitJsonStr.split(",");
        int length = categoryList == null ? 0 : categoryList.length;
        if (length == 0) {
            return map;
        }
        
        List<Integer> categoryIdList = new ArrayList<Integer>(length);
        for (int i = 0; i < length; i++) {
            // parseInt is not guarded here: a blank token from "3,,7" or a padded one such as " 7"
            // throws NumberFormatException out of this method.
            categoryIdList.add(Integer.parseInt(categoryList[i]));
        }
        
        entity.setCategoryIdList(categoryIdList);
        // Re-puts the same instance, now carrying the id list, under the same key.
        map.put(MAP_KEY_CATEGORY_LIMIT_LIST, entity);
        return map;
    }
    
    public Map<String, Object> categoryLimitUpdateJsonParse(RetObj retObj) {
        return abstractJsonParse(retObj, null, null);
    }
    
    public Map<String, Object> websiteInfoJsonParse(RetObj retObj) {
        Type retType = new TypeToken<WebsiteQueryInfo>() {}.getType();
        return abstractJsonParse(retObj, retType, MAP_KEY_QUERY_WEBSITE_INFO);
    }
    
    public Map<String, Object> websiteOnlineCheckJsonParse(RetObj retObj) {
        Type retType = new TypeToken<WebsiteInterceptInfo>() {}.getType();
        return abstractJsonParse(retObj, retType, MAP_KEY_ONLINE_CHECK_WEBSITE);
    }

}
