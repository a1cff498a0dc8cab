/*
 * Syncs the guardian phone numbers with the server: downloading a page of them, deleting a chosen
 * set and uploading new ones. Each method starts from the shared LibCommonUtil parameters and
 * posts to its own path. A successful reply is parsed with a fresh FamilyNumberJsonParse;
 * otherwise the method returns that parser's error map. None of these methods catch exceptions, so
 * a null list in deleteFamilyNumbers throws NullPointerException to the caller.
 */
package com.lanveno.lwgj.parent.factory;

import android.content.Context;

import com.lanveno.lwgj.parent.json.parse.FamilyNumberJsonParse;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.entity.FamilyNumberEntity;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 监护号码上传下行
 *
 */
public class FamilyNumberFactory extends LibAbstractServiceDataSynch {
	/**
	 * 下载监护号码
	 */
	public Map<String, Object> downloadFamilyNumbers(Context ctx, int curPageNum, int pageSize, int type,int parent_tel,String datetime) {
		Map<String, Object> map = LibCommonUtil.getHttpMapParameter(ctx, curPageNum, pageSize);
		map.put("type", type);
		map.put("parent_tel", parent_tel);

		// update_time is sent only for a non-empty datetime; otherwise the key is left out of the
		// request.
		if(!StringUtil.isEmpty(datetime)){
			map.put("update_time", datetime);
		}

		RetObj retObj = (RetObj) super.downloadServiceDataByFunction (ctx, "/user/family/get2", map, 1);

		return retObj.getState() == RetObj.STATE_SUCCESS ? 
	            new FamilyNumberJsonParse().downloadFamilyNumbersJsonParse(retObj) : 
	            new FamilyNumberJsonParse().exceptionMessage(retObj);
	}
	
	/**
	 * 删除已选中的监护号码
	 */
	public Map<String, Object> deleteFamilyNumbers(Context ctx, ArrayList<FamilyNumberEntity> list) {
        Map<String, Object> map = LibCommonUtil.getHttpMapParameter(ctx);
		ArrayList<Map<String, Object>> listDelete = new ArrayList<Map<String,Object>>();
		// Only each entry's number is sent, so the entity's other fields never reach the delete
		// request; an empty list sends an empty list.
		for (FamilyNumberEntity familyNumber : list) {
			Map<String, Object> mp = new HashMap<String, Object>();
			mp.put("number", familyNumber.getNumber());
			listDelete.add(mp);
		}

		map.put("list", listDelete);
		map.put("type", 1);

		RetObj retObj = (RetObj) super.downloadServiceDataByFunction (ctx, "/user/family/del", map, 1);
		
		return retObj.getState() == RetObj.STATE_SUCCESS ? 
	            new FamilyNumberJsonParse().deleteFamilyNumbersJsonParse(retObj) : 
	            new FamilyNumberJsonParse().exceptionMessage(retObj);
	}

	/**
	 * 上传监护号码
	 */
	public Map<String, Object> uploadFamilyNumbers(Context ctx, ArrayList<FamilyNumberEntity> list) {
        Map<String, Object> map = LibCommonUtil.getHttpMapParameter(ctx);
        // Unlike deletion, whole entities go into the request rather than maps holding only the
        // number.
        map.put("list", list);
        map.put("type", 1);

        RetObj retObj = (RetObj) super.downloadServiceDataByFunction (ctx, "/user/family/add", map, 1);
		
		return retObj.getState() == RetObj.STATE_SUCCESS ? 
	               new FamilyNumberJsonParse().addFamilyNumbersJsonParse(retObj) : 
	               new FamilyNumberJsonParse().exceptionMessage(retObj);
	}
}
