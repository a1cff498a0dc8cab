package com.lanveno.lwgj.parent.control;

import android.content.Context;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.RecordWebsiteDetail;
import com.lanveno.lwgj.parent.entity.WebBlackListEntity.WebBlackAddEntity;
import com.lanveno.lwgj.parent.entity.WebRecordListEntity;
import com.lanveno.lwgj.parent.fragment.PCRecordWebsiteFragment;
import com.lanveno.lwgj.parent.json.parse.WebsiteManagerJsonParse;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.lanveno.lwgj.parent.utils.VisitRecordUtils;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.List;
import java.util.Map;

/**
 * 上网记录查询（网址记录）及从记录把网址加入/移出黑名单。
 * 请求在后台进行，结果回到主线程交给发起的界面
 */
public class PCRecordInquireControl<T> extends LibAbstractServiceDataSynch {

	protected Context context;

	protected WebsiteManagerJsonParse webJsonParse = new WebsiteManagerJsonParse();

	public PCRecordInquireControl(Context context) {
		this.context = context;
	}

	/**
	 * 所选日期（yyyy-MM-dd）的网址访问记录，按片段的页码分页。
	 * 加载的页同时交给 WebRecordEntity 的 VisitRecordUtils（第一页重设列表，之后的页追加），
	 * 详情页据此更新所选记录
	 */
	public void getBrowserRecord(final PCRecordWebsiteFragment fragment, String date) {
		final Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context, fragment.getPageNum(), fragment.getPageSize());
		params.put("date", date);
		AsyncTaskEmulate.startAsyncTask(() -> {
			fragment.showDialog();
			return null;
		}, listener -> webJsonParse.websiteRecordListJsonParse(
				(RetObj) downloadServiceDataByFunction(context, SystemInfo.URL_APPEND_GET_WEBSITE_RECORD, params, 1)), result -> {
			fragment.dismissDialog();
			WebRecordListEntity entity = (WebRecordListEntity) result.get(WebsiteManagerJsonParse.MAP_KEY_RECORD_LIST);
			if (entity != null) {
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
				activity.addToBlackSuccess();
			} else {
				ToastUtil.ToastLengthShort(context, String.valueOf(result.get(RetStatus.MSG)));
			}
		});
	}
}
