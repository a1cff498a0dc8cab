/*
 * Runs the website-management server calls on background threads and hands the parsed maps back on
 * the main thread. These cover black/white URL lists, filter keywords, category limits and
 * blocked-visit records. Most methods build a parameter map and go through startTask. startTask
 * can show the fragment's loading dialog, then downloads and parses with the matching
 * WebsiteManagerJsonParse method, toasts the server message on failure, and finally runs the
 * method's own post step. The category-limit list and the record page skip startTask. The first
 * chains two requests inside one background call, and the second reports to an activity instead of
 * a fragment. The context and the single parser instance are shared by every call.
 */
package com.lanveno.lwgj.parent.control;

import android.content.Context;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.PcAlertMsgDetailActivity;
import com.lanveno.lwgj.parent.entity.WebBlackListEntity;
import com.lanveno.lwgj.parent.entity.WebCategoryLimitEntity;
import com.lanveno.lwgj.parent.entity.WebCategoryListEntity;
import com.lanveno.lwgj.parent.entity.WebCategoryShowListEntity;
import com.lanveno.lwgj.parent.entity.WebKeywordsListEntity;
import com.lanveno.lwgj.parent.entity.WebRecordListEntity;
import com.lanveno.lwgj.parent.fragment.EditableFragment;
import com.lanveno.lwgj.parent.fragment.WebsiteBlackListFrament;
import com.lanveno.lwgj.parent.fragment.WebsiteCategoryLimitFragment;
import com.lanveno.lwgj.parent.fragment.WebsiteKeywordsFragment;
import com.lanveno.lwgj.parent.json.parse.WebsiteManagerJsonParse;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 网址管理的服务器访问：黑白名单、过滤关键字和分类限制。
 * 请求在后台进行，结果回到主线程交给发起的片段；失败时提示服务器的说明
 */
public class WebsiteManagerAsyncControl<T> extends LibAbstractServiceDataSynch {

	protected Context context;

	/**
	 * One parser instance is reused for every request this control makes.
	 */
	protected WebsiteManagerJsonParse jsonParse = new WebsiteManagerJsonParse();

	public WebsiteManagerAsyncControl(Context context) {
		this.context = context;
	}

	/**
	 * 名单的当前页
	 * @param isBlack SystemInfo.IS_BLACK 黑名单，SystemInfo.IS_WHITE 白名单
	 */
	public void getBlackWhiteList(final WebsiteBlackListFrament fragment, int isBlack) {
		// The page number and size are read from the fragment at call time, so the page loaded is
		// whatever the fragment reports at that moment.
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context, fragment.getPageNum(), fragment.getPageSize());
		params.put("is_black", isBlack);
		// List pages pass showLoading as false. The fragment always receives the list entity cast
		// from the result map, whether or not the request succeeded; on failure startTask has
		// already shown the message.
		startTask(fragment, false, SystemInfo.URL_APPEND_GET_WEBSITE_BLACK_WHITE, params, jsonParse::blackWhiteListJsonParse,
				result -> fragment.onGetComplete((WebBlackListEntity) result.get(WebsiteManagerJsonParse.MAP_KEY_BLACK_WHITE_LIST)));
	}

	/**
	 * 把网址加入名单，成功后加到片段的列表中
	 */
	public void addBlackWhiteList(final WebsiteBlackListFrament fragment, final String url, int isBlack) {
		// The add request sends a list with one entry that holds only the URL.
		WebBlackListEntity.WebBlackAddEntity addEntity = new WebBlackListEntity.WebBlackAddEntity();
		addEntity.setUrl(url);
		List<WebBlackListEntity.WebBlackAddEntity> list = new ArrayList<WebBlackListEntity.WebBlackAddEntity>();
		list.add(addEntity);
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		params.put("is_black", isBlack);
		params.put("list", list);
		startTask(fragment, true, SystemInfo.URL_APPEND_ADD_WEBSITE_BLACK_WHITE, params, jsonParse::blackWhiteAddJsonParse,
				result -> {
					// entity stays null on failure, so onSuccessAddComplete gets null to mean
					// nothing was added. On success it gets a new entity holding only the URL,
					// built locally rather than taken from the reply.
					WebBlackListEntity.WebBlackEntity entity = null;
					if (RetStatus.isAccessServiceSucess(result)) {
						ToastUtil.ToastLengthShort(context, context.getString(R.string.str_website_add_success));
						entity = new WebBlackListEntity.WebBlackEntity();
						entity.setUrl(url);
					}
					fragment.onSuccessAddComplete(entity);
				});
	}

	/**
	 * 从名单中删除网址，成功后从片段的列表中去掉勾选项
	 */
	public void deleteBlackWhiteList(final WebsiteBlackListFrament fragment, List<WebBlackListEntity.WebBlackAddEntity> list, int isBlack) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		params.put("is_black", isBlack);
		params.put("list", list);
		// Deletion results go through onDeleteComplete, which this method shares with keyword
		// deletion for the success toast and fragment callback.
		startTask(fragment, true, SystemInfo.URL_APPEND_DEL_WEBSITE_BLACK_WHITE, params, jsonParse::blackWhiteDeleteJsonParse,
				result -> onDeleteComplete(fragment, result));
	}

	/**
	 * 过滤关键字的当前页
	 */
	public void getKeywordsList(final WebsiteKeywordsFragment fragment) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context, fragment.getPageNum(), fragment.getPageSize());
		startTask(fragment, false, SystemInfo.URL_APPEND_GET_WEBSITE_KEYWORDS, params, jsonParse::keywordsListJsonParse,
				result -> fragment.onGetComplete((WebKeywordsListEntity) result.get(WebsiteManagerJsonParse.MAP_KEY_KEYWORDS_LIST)));
	}

	/**
	 * 添加过滤关键字，成功后加到片段的列表中
	 */
	public void addKeywords(final WebsiteKeywordsFragment fragment, final String keyword) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		params.put("keyword", keyword);
		startTask(fragment, true, SystemInfo.URL_APPEND_ADD_WEBSITE_KEYWORDS, params, jsonParse::keywordsAddJsonParse,
				result -> {
					// This follows the same pattern as the URL add: null on failure, otherwise a
					// new entity holding only the keyword text.
					WebKeywordsListEntity.WebKeywordsEntity entity = null;
					if (RetStatus.isAccessServiceSucess(result)) {
						ToastUtil.ToastLengthShort(context, context.getString(R.string.str_website_add_success));
						entity = new WebKeywordsListEntity.WebKeywordsEntity();
						entity.setKeywords(keyword);
					}
					fragment.onSuccessAddComplete(entity);
				});
	}

	/**
	 * 删除过滤关键字，成功后从片段的列表中去掉勾选项
	 */
	public void deleteKeywords(final WebsiteKeywordsFragment fragment, List<String> keywords) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		params.put("keywords", keywords);
		startTask(fragment, true, SystemInfo.URL_APPEND_DEL_WEBSITE_KEYWORDS, params, jsonParse::keywordsDeleteJsonParse,
				result -> onDeleteComplete(fragment, result));
	}

	/**
	 * 网站分类库和设备被限制的分类，合成带勾选状态的分类列表交给片段
	 */
	public void getCategoryLimitList(final WebsiteCategoryLimitFragment fragment) {
		// Both requests run in one background call, so the limit request starts only after the
		// category library has been fetched. The same params map is sent with both requests.
		AsyncTaskEmulate.startAsyncTask(null, listener -> {
			Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
			Map<String, Object> typeMap = jsonParse.categoryListJsonParse(
					(RetObj) downloadServiceDataByFunction(context, SystemInfo.URL_APPEND_GET_WEBSITE_CATEGORY, params, 1));
			WebCategoryListEntity types = (WebCategoryListEntity) typeMap.get(WebsiteManagerJsonParse.MAP_KEY_CATEGORY_LIST);
			// With no category library there is nothing to merge, so the first response map is
			// returned as is. The post step then toasts its message if that response failed, and
			// hands the fragment whatever sits under the category-list key.
			if (types == null || types.getList() == null) {
				return typeMap;
			}
			Map<String, Object> limitMap = jsonParse.categoryLimitListJsonParse(
					(RetObj) downloadServiceDataByFunction(context, SystemInfo.URL_APPEND_GET_LIMIT_CATEGORY, params, 1));
			// A failed limit request ends the task with the limit map unchanged, and no merged
			// list is built.
			if (!RetStatus.isAccessServiceSucess(limitMap)) {
				return limitMap;
			}
			WebCategoryLimitEntity limit = (WebCategoryLimitEntity) limitMap.get(WebsiteManagerJsonParse.MAP_KEY_CATEGORY_LIMIT_LIST);
			// A missing limit entity leaves limitIds null, which leaves every category unchecked.
			List<Integer> limitIds = limit == null ? null : limit.getCategoryIdList();
			List<WebCategoryShowListEntity.WebCategoryShowEntity> list = new ArrayList<WebCategoryShowListEntity.WebCategoryShowEntity>();
			for (WebCategoryListEntity.WebCategoryEntity type : types.getList()) {
				WebCategoryShowListEntity.WebCategoryShowEntity entity = new WebCategoryShowListEntity.WebCategoryShowEntity();
				entity.setCategoryId(type.getTypeId());
				entity.setCategoryName(type.getTypeName());
				entity.setCategoryNameTW(type.getTypeNameTW());
				entity.setCategoryNameEN(type.getTypeNameEN());
				// A category is checked when its type id is in the limit ids. For example, library
				// ids 1, 2, 3 with limits [2] give false, true, false.
				entity.setCheck(limitIds != null && limitIds.contains(type.getTypeId()));
				list.add(entity);
			}
			WebCategoryShowListEntity showList = new WebCategoryShowListEntity();
			showList.setList(list);
			showList.setRecordCount(list.size());
			// The merged list is stored in the limit map under the category-list key, which is the
			// key the post step reads. The success status the fragment sees is therefore the limit
			// response's status.
			limitMap.put(WebsiteManagerJsonParse.MAP_KEY_CATEGORY_LIST, showList);
			return limitMap;
		}, result -> {
			toastIfFailed(result);
			fragment.onGetComplete((WebCategoryShowListEntity) result.get(WebsiteManagerJsonParse.MAP_KEY_CATEGORY_LIST));
		});
	}

	/**
	 * 保存被限制的分类
	 * @param limitJson 分类ID，以","分隔
	 */
	public void updateCategoryLimit(WebsiteCategoryLimitFragment fragment, String limitJson) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		// limitJson is sent exactly as given; the caller builds the comma-separated id string.
		params.put("limit_json", limitJson);
		startTask(fragment, true, SystemInfo.URL_APPEND_UPDATE_LIMIT_CATEGORY, params, jsonParse::categoryLimitUpdateJsonParse,
				result -> {
					// Nothing is passed back to the fragment. Its loading dialog is closed and a
					// success toast is shown, while failures are toasted by startTask.
					if (RetStatus.isAccessServiceSucess(result)) {
						ToastUtil.ToastLengthShort(context, context.getString(R.string.str_website_update_success));
					}
				});
	}

	/**
	 * 所选日期（yyyy-MM-dd）被拦截的网址访问，一页交给界面（失败时为空页）
	 */
	public void getLimitedWebRecord(final PcAlertMsgDetailActivity<T> activity, int pageNum, int pageSize, String date) {
		final Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context, pageNum, pageSize);
		params.put("date", date);
		// allowed is sent as 0 so that only the blocked visits of that date are asked for.
		params.put("allowed", 0);
		AsyncTaskEmulate.startAsyncTask(null, listener -> jsonParse.websiteRecordListJsonParse(
				(RetObj) downloadServiceDataByFunction(context, SystemInfo.URL_APPEND_GET_WEBSITE_RECORD, params, 1)),
				result -> activity.onLoadRecordComplete(PCRecordInquireControl.<T>listOf(context,
						(WebRecordListEntity) result.get(WebsiteManagerJsonParse.MAP_KEY_RECORD_LIST), result)));
	}

	/**
	 * A success toast is shown only on success. The fragment is always told whether the deletion
	 * succeeded, so it can drop or keep the checked items.
	 */
	private void onDeleteComplete(EditableFragment<?> fragment, Map<String, Object> result) {
		boolean isSuccess = RetStatus.isAccessServiceSucess(result);
		if (isSuccess) {
			ToastUtil.ToastLengthShort(context, context.getString(R.string.str_website_delete_success));
		}
		fragment.onSuccessDeleteComplete(isSuccess);
	}

	private void toastIfFailed(Map<String, Object> result) {
		if (!RetStatus.isAccessServiceSucess(result)) {
			// String.valueOf lets a result without a message still produce a toast instead of
			// throwing.
			ToastUtil.ToastLengthShort(context, String.valueOf(result.get(RetStatus.MSG)));
		}
	}

	/**
	 * 后台访问 function 并用 parser 解析，回到主线程先提示失败再交给 post
	 * @param showLoading 是否在访问期间显示片段的加载框（列表加载由列表底部栏显示进度）
	 */
	private void startTask(final EditableFragment<?> fragment, final boolean showLoading, final String function,
			final Map<String, Object> params, final Parser parser, final AsyncTaskEmulate.PostCall<Map<String, Object>> post) {
		// The prepare step runs before the background work, so the loading dialog appears first.
		// It returns null because it produces no value.
		AsyncTaskEmulate.startAsyncTask(() -> {
			if (showLoading) {
				fragment.showDialog();
			}
			return null;
		}, listener -> parser.parse((RetObj) downloadServiceDataByFunction(context, function, params, 1)), result -> {
			// The dialog is dismissed before the failure toast and the post step, pairing with the
			// show in the prepare step.
			if (showLoading) {
				fragment.dismissDialog();
			}
			toastIfFailed(result);
			post.handle(result);
		});
	}

	/**
	 * WebsiteManagerJsonParse 中对应的解析方法
	 */
	private interface Parser {
		/**
		 * Each WebsiteManagerJsonParse method used above fits this shape, so those methods can be
		 * passed as method references.
		 */
		Map<String, Object> parse(RetObj retObj);
	}
}
