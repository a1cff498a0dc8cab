/*
 * Sends the PC and website record requests for several fragments and activities. Every request
 * goes through downloadServiceDataByFunction in a background call, and the parsed result is handed
 * to the caller's callback. Website results are parsed by WebsiteManagerJsonParse. PC results go
 * through pcList, which uses ReflectTypeJsonParse with a TypeToken type and stores the entity
 * under MAP_KEY_PC_LIST. Callers that have a progress dialog show it in the prepare step and
 * dismiss it first in the result step.
 */
package com.lanveno.lwgj.parent.control;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.PcAlertMsgDetailActivity;
import com.lanveno.lwgj.parent.activity.RecordSoftDetail;
import com.lanveno.lwgj.parent.activity.RecordWebsiteDetail;
import com.lanveno.lwgj.parent.entity.PCPhotoListEntity;
import com.lanveno.lwgj.parent.entity.PCSoftwareBlackAddEntity;
import com.lanveno.lwgj.parent.entity.PCSoftwareBlackDeleteEntity;
import com.lanveno.lwgj.parent.entity.PCSoftwareBlackListEntity;
import com.lanveno.lwgj.parent.entity.PCSoftwareRecordListEntity;
import com.lanveno.lwgj.parent.entity.WebBlackListEntity.WebBlackAddEntity;
import com.lanveno.lwgj.parent.entity.WebRecordListEntity;
import com.lanveno.lwgj.parent.fragment.PCBlackSoftFragment;
import com.lanveno.lwgj.parent.fragment.PCRecordPhotoShotFragment;
import com.lanveno.lwgj.parent.fragment.PCRecordSoftwareFragment;
import com.lanveno.lwgj.parent.fragment.PCRecordWebsiteFragment;
import com.lanveno.lwgj.parent.json.parse.WebsiteManagerJsonParse;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.lanveno.lwgj.parent.utils.VisitRecordUtils;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.ReflectTypeJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.entity.CommonListEntity;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 上网记录查询（网址记录）及从记录把网址加入/移出黑名单；电脑的软件使用记录、软件黑名单、被拦截的软件和截屏记录。
 * 请求在后台进行，结果回到主线程交给发起的界面
 */
public class PCRecordInquireControl<T> extends LibAbstractServiceDataSynch {

	/**
	 * This context is used for every request parameter map, download and toast in this class.
	 */
	protected Context context;

	protected WebsiteManagerJsonParse webJsonParse = new WebsiteManagerJsonParse();

	/**
	 * One instance serves every PC request. pcList passes a type and key, while the add and delete
	 * calls pass null for both and only check the status in the result.
	 */
	protected ReflectTypeJsonParse pcJsonParse = new ReflectTypeJsonParse();

	/**
	 * 电脑记录和名单解析结果在返回的 map 中的键
	 */
	private static final String MAP_KEY_PC_LIST = "pc_list";

	public PCRecordInquireControl(Context context) {
		this.context = context;
	}

	/**
	 * 所选日期（yyyy-MM-dd）的网址访问记录，按片段的页码分页。
	 * 加载的页同时交给 WebRecordEntity 的 VisitRecordUtils（第一页重设列表，之后的页追加），
	 * 详情页据此更新所选记录
	 */
	public void getBrowserRecord(final PCRecordWebsiteFragment fragment, String date) {
		// The page number and size are read from the fragment when the request is built. The page
		// number is read again on completion to decide between replacing and appending.
		final Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context, fragment.getPageNum(), fragment.getPageSize());
		params.put("date", date);
		AsyncTaskEmulate.startAsyncTask(() -> {
			fragment.showDialog();
			return null;
		}, listener -> webJsonParse.websiteRecordListJsonParse(
				(RetObj) downloadServiceDataByFunction(context, SystemInfo.URL_APPEND_GET_WEBSITE_RECORD, params, 1)), result -> {
			fragment.dismissDialog();
			// A null entity means no list was parsed, so only the server message is shown.
			// onGetComplete is called in both cases, with null on failure.
			WebRecordListEntity entity = (WebRecordListEntity) result.get(WebsiteManagerJsonParse.MAP_KEY_RECORD_LIST);
			if (entity != null) {
				// The store is fetched by the simple name of the entry class; page 1 replaces its
				// contents and later pages add to them.
				@SuppressWarnings("unchecked")
				VisitRecordUtils<WebRecordListEntity.WebRecordEntity> visitRecordUtils = VisitRecordUtils.getInstance(
						WebRecordListEntity.WebRecordEntity.class.getSimpleName());
				if (fragment.getPageNum() == 1) {
					visitRecordUtils.retSetList(entity.getList());
				} else {
					visitRecordUtils.addList(entity.getList());
				}
			} else {
				ToastUtil.ToastLengthShort(context, String.valueOf(result.get(RetStatus.MSG)));
			}
			fragment.onGetComplete(entity);
		});
	}

	/**
	 * 把记录的网址加入黑名单
	 */
	public void addBlackUrlList(RecordWebsiteDetail activity, List<WebBlackAddEntity> urlList) {
		changeBlackUrlList(activity, urlList, true);
	}

	/**
	 * 把记录的网址移出黑名单
	 */
	public void deleteBlackUrlList(RecordWebsiteDetail activity, List<WebBlackAddEntity> urlList) {
		changeBlackUrlList(activity, urlList, false);
	}

	/**
	 * 把网址加入（add 为 true）或移出黑名单，成功时提示并回调 addToBlackSuccess，失败时提示服务器的说明
	 */
	private void changeBlackUrlList(final RecordWebsiteDetail activity, List<WebBlackAddEntity> urlList, final boolean add) {
		final Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		// Adding and removing send the same is_black flag and list; add decides only the endpoint
		// and the parser.
		params.put("is_black", SystemInfo.IS_BLACK);
		params.put("list", urlList);
		AsyncTaskEmulate.startAsyncTask(() -> {
			activity.showLoadingProgress();
			return null;
		}, listener -> {
			if (add) {
				return webJsonParse.blackWhiteAddJsonParse((RetObj) downloadServiceDataByFunction(context,
						SystemInfo.URL_APPEND_ADD_WEBSITE_BLACK_WHITE, params, 1));
			}
			return webJsonParse.blackWhiteDeleteJsonParse((RetObj) downloadServiceDataByFunction(context,
					SystemInfo.URL_APPEND_DEL_WEBSITE_BLACK_WHITE, params, 1));
		}, result -> {
			activity.dismissLoadingProgress();
			if (RetStatus.isAccessServiceSucess(result)) {
				ToastUtil.ToastLengthShort(context, context.getString(add ? R.string.str_pc_record_web_toast_add_success
						: R.string.str_pc_record_web_toast_remove_success));
				// addToBlackSuccess is called for removals too, so the detail page handles both
				// outcomes in one callback.
				activity.addToBlackSuccess();
			} else {
				ToastUtil.ToastLengthShort(context, String.valueOf(result.get(RetStatus.MSG)));
			}
		});
	}

	/**
	 * 所选日期（yyyy-MM-dd）的软件使用记录，按片段的页码分页。
	 * 加载的页同网址记录一样交给 PCSoftwareRecordEntity 的 VisitRecordUtils，详情页据此更新所选记录
	 */
	public void getSoftRecord(final PCRecordSoftwareFragment fragment, String date) {
		// Same flow as the website records, but the result is parsed through pcList into a
		// PCSoftwareRecordListEntity under MAP_KEY_PC_LIST.
		final Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context, fragment.getPageNum(), fragment.getPageSize());
		params.put("date", date);
		AsyncTaskEmulate.startAsyncTask(() -> {
			fragment.showDialog();
			return null;
		}, listener -> pcList(SystemInfo.ULR_APPEND_SOFT_GET_RECORD, params, new TypeToken<PCSoftwareRecordListEntity>() {}.getType()), result -> {
			fragment.dismissDialog();
			PCSoftwareRecordListEntity entity = (PCSoftwareRecordListEntity) result.get(MAP_KEY_PC_LIST);
			if (entity != null) {
				// The software entry class name selects a separate store from the website entries.
				@SuppressWarnings("unchecked")
				VisitRecordUtils<PCSoftwareRecordListEntity.PCSoftwareRecordEntity> visitRecordUtils = VisitRecordUtils.getInstance(
						PCSoftwareRecordListEntity.PCSoftwareRecordEntity.class.getSimpleName());
				if (fragment.getPageNum() == 1) {
					visitRecordUtils.retSetList(entity.getList());
				} else {
					visitRecordUtils.addList(entity.getList());
				}
			} else {
				ToastUtil.ToastLengthShort(context, String.valueOf(result.get(RetStatus.MSG)));
			}
			fragment.onGetComplete(entity);
		});
	}

	/**
	 * timeBegin 到 timeEnd（yyyy-MM-dd HH:mm:ss）之间被拦截的软件，一页交给界面（失败时为空页）
	 */
	public void getLimitSoftRecord(final PcAlertMsgDetailActivity<T> activity, int pageNum, int pageSize, String timeBegin, String timeEnd) {
		final Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context, pageNum, pageSize);
		params.put("time_begin", timeBegin);
		params.put("time_end", timeEnd);
		// allowed 0 limits the results to blocked software. The software record endpoint is reused
		// here with a time range instead of a single date.
		params.put("allowed", 0);
		// There is no progress dialog here. Through listOf, the activity always gets a list, which
		// is empty on failure.
		AsyncTaskEmulate.startAsyncTask(null, listener -> pcList(SystemInfo.ULR_APPEND_SOFT_GET_RECORD, params,
				new TypeToken<PCSoftwareRecordListEntity>() {}.getType()), result -> {
			activity.onLoadRecordComplete(PCRecordInquireControl.<T>listOf(context, (PCSoftwareRecordListEntity) result.get(MAP_KEY_PC_LIST), result));
		});
	}

	/**
	 * 电脑软件黑名单的当前页
	 */
	public void getPCSoftBlackList(final PCBlackSoftFragment fragment) {
		final Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context, fragment.getPageNum(), fragment.getPageSize());
		AsyncTaskEmulate.startAsyncTask(null, listener -> pcList(SystemInfo.ULR_APPEND_PCSOFT_GET_BLACK_WHITE, params,
				new TypeToken<PCSoftwareBlackListEntity>() {}.getType()), result -> {
			PCSoftwareBlackListEntity entity = (PCSoftwareBlackListEntity) result.get(MAP_KEY_PC_LIST);
			// A failed page is reported by toast, and the fragment still receives the null entity.
			if (entity == null) {
				ToastUtil.ToastLengthShort(context, String.valueOf(result.get(RetStatus.MSG)));
			}
			fragment.onGetComplete(entity);
		});
	}

	/**
	 * 从黑名单中删除勾选的软件，成功后从片段的列表中去掉勾选项
	 */
	public void delBlackSoftList(final PCBlackSoftFragment fragment, List<PCSoftwareBlackDeleteEntity> softList) {
		final Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		params.put("list", softList);
		AsyncTaskEmulate.startAsyncTask(() -> {
			fragment.showDialog();
			return null;
		}, listener -> pcJsonParse.abstractJsonParse((RetObj) downloadServiceDataByFunction(context,
				SystemInfo.ULR_APPEND_PCSOFT_DELETE, params, 1), null, null), result -> {
			fragment.dismissDialog();
			boolean isSuccess = RetStatus.isAccessServiceSucess(result);
			ToastUtil.ToastLengthShort(context, isSuccess ? context.getString(R.string.str_website_delete_success)
					: String.valueOf(result.get(RetStatus.MSG)));
			// The fragment is told the outcome whether or not the delete succeeded.
			fragment.onSuccessDeleteComplete(isSuccess);
		});
	}

	/**
	 * 把记录的软件加入黑名单
	 */
	public void addBlackSoftList(RecordSoftDetail activity, List<PCSoftwareBlackAddEntity> softList) {
		changeBlackSoftList(activity, softList, true);
	}

	/**
	 * 把记录的软件移出黑名单
	 */
	public void delBlackSoftList(RecordSoftDetail activity, List<PCSoftwareBlackDeleteEntity> softList) {
		// This overloads the fragment version by argument types. It reports to the detail activity
		// instead of refreshing a list.
		changeBlackSoftList(activity, softList, false);
	}

	/**
	 * 把软件加入（add 为 true）或移出黑名单，成功时提示并回调详情页，失败时提示服务器的说明
	 */
	private void changeBlackSoftList(final RecordSoftDetail activity, List<? extends PCSoftwareBlackDeleteEntity> softList, final boolean add) {
		// The wildcard lets both add and delete lists share this path, so PCSoftwareBlackAddEntity
		// must be a subtype of PCSoftwareBlackDeleteEntity. Unlike the website version, no
		// is_black flag is sent and the endpoint alone picks the action.
		final Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		params.put("list", softList);
		AsyncTaskEmulate.startAsyncTask(() -> {
			activity.showLoadingProgress();
			return null;
		}, listener -> pcJsonParse.abstractJsonParse((RetObj) downloadServiceDataByFunction(context,
				add ? SystemInfo.ULR_APPEND_PCSOFT_ADD : SystemInfo.ULR_APPEND_PCSOFT_DELETE, params, 1), null, null), result -> {
			activity.dismissLoadingProgress();
			if (RetStatus.isAccessServiceSucess(result)) {
				ToastUtil.ToastLengthShort(context, context.getString(add ? R.string.str_pc_record_web_toast_add_success
						: R.string.str_pc_record_web_toast_remove_success));
				// Unlike the website path, adding and removing report through separate callbacks.
				if (add) {
					activity.addToBlackSuccess();
				} else {
					activity.removeBlackSuccess();
				}
			} else {
				ToastUtil.ToastLengthShort(context, String.valueOf(result.get(RetStatus.MSG)));
			}
		});
	}

	/**
	 * 所选日期（yyyy-MM-dd）的截屏，按片段的页码分页
	 */
	public void getPhotoShotRecord(final PCRecordPhotoShotFragment fragment, String date) {
		final Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context, fragment.getPageNum(), fragment.getPageSize());
		params.put("date", date);
		AsyncTaskEmulate.startAsyncTask(() -> {
			fragment.showDialog();
			return null;
		}, listener -> pcList(SystemInfo.ULR_APPEND_SHOT_GET, params, new TypeToken<PCPhotoListEntity>() {}.getType()), result -> {
			fragment.dismissDialog();
			PCPhotoListEntity entity = (PCPhotoListEntity) result.get(MAP_KEY_PC_LIST);
			if (entity == null) {
				ToastUtil.ToastLengthShort(context, String.valueOf(result.get(RetStatus.MSG)));
			}
			// This fragment's callback also takes the context, and it receives null on failure.
			fragment.onGetComplete(context, entity);
		});
	}

	/**
	 * 列表的本页条目；没有结果时提示服务器的说明，得到空列表
	 */
	@SuppressWarnings("unchecked")
	static <E> List<E> listOf(Context context, CommonListEntity<?> entity, Map<String, Object> result) {
		// The toast fires only for a null entity; a non-null entity with a null list gives an
		// empty list silently. The cast to List<E> is unchecked, so E must match the entity's
		// entry type.
		if (entity == null) {
			ToastUtil.ToastLengthShort(context, String.valueOf(result.get(RetStatus.MSG)));
		}
		return entity == null || entity.getList() == null ? new ArrayList<E>() : (List<E>) entity.getList();
	}

	/**
	 * 后台访问 function，按 type 解析出的列表放在 MAP_KEY_PC_LIST 下
	 */
	private Map<String, Object> pcList(String function, Map<String, Object> params, Type type) {
		// Every caller runs this inside the background call. Every PC callback reads the parsed
		// object of the given type back from MAP_KEY_PC_LIST.
		return pcJsonParse.abstractJsonParse((RetObj) downloadServiceDataByFunction(context, function, params, 1), type, MAP_KEY_PC_LIST);
	}
}
