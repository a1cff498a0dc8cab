/*
 * Fetches the member features for a customizer type and client kind. It builds the request from
 * the context's default parameters plus "oem_type" and "client", and on success turns the reply's
 * "list" array into ProductsVipEntity objects with Gson. Any other outcome is reported through
 * RetStatus as a result map.
 */
package com.lanveno.lwgj.parent.factory;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanveno.lwgj.parent.entity.ProductsVipEntity;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * 会员功能 (关联产品)
 */
public class ProductsVipFactory extends LibAbstractServiceDataSynch {

	/**
	 * 取定制商类型和设备客户端对应的会员功能
	 * @param oemType 定制商类型
	 * @param client 设备客户端 1 电脑 2 安卓 ...
	 * @return "ret"、"msg"，成功时 "list" 为 ArrayList&lt;ProductsVipEntity&gt;
	 */
	public Map<String, Object> getProductsVip(Context context, String oemType, int client) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		params.put("oem_type", oemType);
		params.put("client", client);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, SystemInfo.URL_APPEND_GET_VIP_GET, params, 1);
		// The state is compared with the literal 0 rather than RetObj.STATE_SUCCESS; any nonzero
		// state returns the error map without parsing.
		if (retObj.getState() != 0) {
			return new RetStatus().exceptionMessage(retObj);
		}
		Map<String, Object> map = new RetStatus().simpleMessage(retObj);
		// A body that is not a JSON object, or a list Gson cannot map, is only printed. The map
		// keeps the status simpleMessage gave it and has no "list" key, so callers must test for
		// the key. The same happens when "list" is missing or is not an array, because
		// optJSONArray then yields null.
		try {
			JSONArray list = new JSONObject(retObj.getObj().toString()).optJSONArray("list");
			if (list != null) {
				ArrayList<ProductsVipEntity> entities = new Gson().fromJson(list.toString(),
						new TypeToken<ArrayList<ProductsVipEntity>>() {}.getType());
				map.put("list", entities);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
}
