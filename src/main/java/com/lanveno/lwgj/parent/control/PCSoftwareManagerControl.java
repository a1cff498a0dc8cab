/*
 * Talks to the server about restricting computer software by category: it fetches the category
 * catalogue, fetches the IDs of restricted categories, and uploads a new restricted list. Each
 * request runs in the background call of AsyncTaskEmulate and hands its result map to a callback
 * on the given PCSoftwareCategoryFragment. Success is judged by RetStatus.isAccessServiceSucess.
 * The static helpers keep each entity's auditState (server value, 1 meaning restricted) and
 * checked (the user's selection) in step. After the download, both are set from the ID list.
 * getSoftwareAuditStateChanged compares them to build the upload string. After a successful
 * upload, auditState is copied from checked.
 */
package com.lanveno.lwgj.parent.control;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lanveno.lwgj.parent.entity.PCSoftwareCategoryEntity;
import com.lanveno.lwgj.parent.fragment.PCSoftwareCategoryFragment;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.ReflectTypeJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.entity.CommonListEntity;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 电脑软件分类限制：下载分类库和被限制的分类，上传限制的分类。
 * 请求在后台进行，结果（ret、msg 及各自的数据）回到主线程交给分类限制片段
 */
public class PCSoftwareManagerControl extends LibAbstractServiceDataSynch {

	/**
	 * All three requests use this one parser to turn the RetObj reply into the result map.
	 */
	private ReflectTypeJsonParse jsonParse = new ReflectTypeJsonParse();

	/**
	 * 软件分类库，成功时 "list" 为 ArrayList&lt;PCSoftwareCategoryEntity&gt;
	 */
	public void downloadPCSoftwareCategoryEntitys(final PCSoftwareCategoryFragment fragment) {
		// The activity is read on the calling thread, before the task starts, so the background
		// call never touches the fragment.
		final Context context = fragment.getActivity();
		AsyncTaskEmulate.startAsyncTask(null, listener -> {
			// The parsed entity is placed under the "entity" key next to the status entries and is
			// then removed, so the fragment only ever sees "list".
			Map<String, Object> map = jsonParse.abstractJsonParse((RetObj) downloadServiceDataByFunction(context,
					SystemInfo.URL_APPEND_SOFT_GET_CATEGORY, LibCommonUtil.getHttpMapParameter(context), 1),
					new TypeToken<CommonListEntity<PCSoftwareCategoryEntity>>() {}.getType(), "entity");
			@SuppressWarnings("unchecked")
			CommonListEntity<PCSoftwareCategoryEntity> entity = (CommonListEntity<PCSoftwareCategoryEntity>) map.remove("entity");
			// On failure the map goes back without "list", and the fragment must check the status
			// first.
			if (RetStatus.isAccessServiceSucess(map)) {
				// The list is always a new ArrayList, so a missing entity or a null list reaches
				// the fragment as an empty list, not null.
				map.put("list", entity == null || entity.getList() == null ? new ArrayList<PCSoftwareCategoryEntity>()
						: new ArrayList<PCSoftwareCategoryEntity>(entity.getList()));
			}
			return map;
		}, fragment::onLoadCategoryComplete);
	}

	/**
	 * 被限制的分类，成功时 "limit" 为分类ID的 ArrayList&lt;Integer&gt;
	 */
	public void downloadPCSoftwareCategoryAuditState(final PCSoftwareCategoryFragment fragment) {
		final Context context = fragment.getActivity();
		AsyncTaskEmulate.startAsyncTask(null, listener -> {
			RetObj retObj = (RetObj) downloadServiceDataByFunction(context, SystemInfo.URL_APPEND_SOFT_GET_CATEGORY_AUDIT_STATE,
					LibCommonUtil.getHttpMapParameter(context), 1);
			// No entity type is given, so the map is used only for its status. The payload is read
			// straight from retObj below.
			Map<String, Object> map = jsonParse.abstractJsonParse(retObj, null, null);
			if (RetStatus.isAccessServiceSucess(map)) {
				ArrayList<Integer> limit = new ArrayList<Integer>();
				try {
					// optString yields "" when the key is missing. For "3, 7,12" the loop below
					// adds 3, 7 and 12, because each piece is trimmed.
					String limitJson = new JSONObject(String.valueOf(retObj.getObj())).optString("limit_json");
					if (!StringUtil.isEmpty(limitJson)) {
						for (String id : limitJson.split(",")) {
							limit.add(Integer.parseInt(id.trim()));
						}
					}
				} catch (Exception e) {
					// A JSON error or a non-numeric ID ends parsing, but the IDs added so far are
					// kept and success is still reported. For example, "3,x,7" gives [3].
					e.printStackTrace();
				}
				// "limit" is always put on success, even when empty, so the fragment can treat an
				// empty list as "nothing restricted".
				map.put("limit", limit);
			}
			return map;
		}, fragment::onLoadAuditState);
	}

	/**
	 * 保存被限制的分类
	 * @param limitStr 分类ID，以","分隔
	 */
	public void uploadPCSoftwareCategoryAuditState(final PCSoftwareCategoryFragment fragment, String limitStr) {
		final Context context = fragment.getActivity();
		final Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		// limitStr comes from getSoftwareAuditStateChanged, where "" means every category is
		// unrestricted, so an empty string is sent as is.
		params.put("limit_json", limitStr);
		AsyncTaskEmulate.startAsyncTask(null, listener -> jsonParse.abstractJsonParse((RetObj) downloadServiceDataByFunction(context,
				SystemInfo.URL_APPEND_SOFT_UPDATE_CATEGORY_AUDIT_STATE, params, 1), null, null), fragment::uploadAuditStateComplete);
	}

	/**
	 * 勾选与服务器上保存的状态有不同时，返回勾选的分类ID（以","分隔，全部取消时为空串）；没有改动时为 null
	 */
	public static String getSoftwareAuditStateChanged(List<PCSoftwareCategoryEntity> list) {
		boolean changed = false;
		StringBuilder limit = new StringBuilder();
		for (PCSoftwareCategoryEntity entity : list) {
			// The loop does not stop at the first difference, because the upload needs the full
			// checked set, not only the changed entries.
			changed |= entity.isChecked() != (entity.getAuditState() == 1);
			if (entity.isChecked()) {
				// A comma goes before every ID except the first. With type IDs 2 and 5 checked,
				// the result is "2,5".
				limit.append(limit.length() == 0 ? "" : ",").append(entity.getTypeId());
			}
		}
		// null (nothing changed, skip the upload) is kept distinct from "" (changed, now nothing
		// checked).
		return changed ? limit.toString() : null;
	}

	/**
	 * 保存成功后，勾选即为服务器上的状态
	 */
	public static void synchronizeCategoryEntityAuditState(List<PCSoftwareCategoryEntity> list) {
		for (PCSoftwareCategoryEntity entity : list) {
			// Call this only after the upload succeeded; otherwise the next comparison would hide
			// changes the server never received.
			entity.setAuditState(entity.isChecked() ? 1 : 0);
		}
	}

	/**
	 * 按服务器上被限制的分类ID设置各分类的状态和勾选
	 */
	public static void synchronizeCategoryEntityAuditState(List<PCSoftwareCategoryEntity> list, List<Integer> limitList) {
		for (PCSoftwareCategoryEntity entity : list) {
			// A null limitList clears every category, both in auditState and in checked.
			boolean limited = limitList != null && limitList.contains(entity.getTypeId());
			entity.setAuditState(limited ? 1 : 0);
			entity.setChecked(limited);
		}
	}
}
