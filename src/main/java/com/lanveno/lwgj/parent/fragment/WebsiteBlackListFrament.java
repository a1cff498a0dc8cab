/*
 * Shows either the website blacklist or the whitelist in an editable list, chosen by the
 * ARG_IS_BLACK argument. Loading, adding and deleting all go through WebsiteManagerAsyncControl,
 * which receives this fragment and the list kind, and addToEntityManager appends an entry to the
 * entity manager's list. A blacklist instance is kept in a static field so other screens can
 * reload it, and it is cleared again in onDestroy. Checking items updates WebManagerActivity's
 * select-all box when the fragment is hosted there.
 */
package com.lanveno.lwgj.parent.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.WebManagerActivity;
import com.lanveno.lwgj.parent.adapter.EditableAdapter;
import com.lanveno.lwgj.parent.adapter.WebsiteBlackWhiteListAdapter;
import com.lanveno.lwgj.parent.control.EditableEntityController;
import com.lanveno.lwgj.parent.control.WebsiteManageUtil;
import com.lanveno.lwgj.parent.control.WebsiteManagerAsyncControl;
import com.lanveno.lwgj.parent.entity.WebBlackListEntity;
import com.lanveno.lwgj.parent.entity.WebBlackListEntity.WebBlackEntity;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.util.DialogEdit;

import java.util.ArrayList;
import java.util.List;

/**
 * 网址黑名单（或白名单）：列表、手动添加、勾选删除。参数 ARG_IS_BLACK 为 SystemInfo.IS_WHITE 时是白名单
 */
public class WebsiteBlackListFrament extends EditableFragment<WebBlackEntity> {

	/**
	 * Key of the int argument read by isBlack; any value other than SystemInfo.IS_BLACK makes the
	 * fragment a whitelist.
	 */
	public static final String ARG_IS_BLACK = "is_black";

	/**
	 * 最近创建的黑名单片段，销毁时清除；详情页加入/移出黑名单后靠它刷新
	 */
	private static WebsiteBlackListFrament mBlackListFrament;

	/**
	 * Recreated on every showAddComfirmDialog call. Its click listener reads this field for the
	 * input and for dismissal, so the field must be assigned before the dialog is shown.
	 */
	protected DialogEdit addBlackDialog;

	/**
	 * Created in onCreate, so loading or editing before onCreate would find it null.
	 */
	private WebsiteManagerAsyncControl<WebBlackEntity> control;

	/**
	 * Created on the first delete and reused after that.
	 */
	private WebsiteManageUtil websiteManagerDialog;

	/**
	 * Returns null when no blacklist fragment exists or the last one was destroyed, so callers
	 * must check before reloading.
	 */
	public static WebsiteBlackListFrament getInstance() {
		return mBlackListFrament;
	}

	/**
	 * @param isBlack SystemInfo.IS_BLACK 或 SystemInfo.IS_WHITE
	 */
	public static WebsiteBlackListFrament newInstance(int isBlack) {
		WebsiteBlackListFrament fragment = new WebsiteBlackListFrament();
		Bundle args = new Bundle();
		args.putInt(ARG_IS_BLACK, isBlack);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		control = new WebsiteManagerAsyncControl<WebBlackEntity>(getActivity());
		// A whitelist instance never registers itself, so getInstance only ever returns a
		// blacklist fragment or null.
		if (isBlack()) {
			mBlackListFrament = this;
		}
	}

	@Override
	public void onDestroy() {
		// The field is cleared only if this instance is still the registered one. Destroying an
		// older fragment after a newer one was created therefore keeps the newer reference.
		if (mBlackListFrament == this) {
			mBlackListFrament = null;
		}
		super.onDestroy();
	}

	private boolean isBlack() {
		// With no arguments, or with no ARG_IS_BLACK value in them, the fragment acts as a
		// blacklist.
		return getArguments() == null || getArguments().getInt(ARG_IS_BLACK, SystemInfo.IS_BLACK) == SystemInfo.IS_BLACK;
	}

	/**
	 * 清空后从第一页重新加载
	 */
	public void reloadDataFromServer() {
		// Without clearing, entries loaded again would be added after the ones already held,
		// because addToEntityManager appends.
		entityManager.clear();
		loadDataFromServer();
	}

	@Override
	protected void loadDataFromServer() {
		control.getBlackWhiteList(this, isBlack() ? SystemInfo.IS_BLACK : SystemInfo.IS_WHITE);
	}

	@Override
	public EditableEntityController<WebBlackEntity> getEntityManager() {
		// Each call returns a new, empty controller; the methods here work on the entityManager
		// field.
		return new EditableEntityController<WebBlackEntity>();
	}

	@Override
	public EditableAdapter<WebBlackEntity> getEditorAdapter() {
		// Built once over the entity manager's list; later calls return the same adapter.
		if (adapter == null) {
			adapter = new WebsiteBlackWhiteListAdapter(getActivity(), entityManager.getList());
		}
		return adapter;
	}

	/**
	 * 输入网址添加：黑名单不能为空、须合法且不能是本服务的网站，白名单不能为空且须合法；已在名单中的不再添加
	 */
	public void showAddComfirmDialog() {
		DialogEdit.DialogEditConfig config = new DialogEdit.DialogEditConfig(
				getString(isBlack() ? R.string.str_add_blacklist : R.string.str_add_whitelist), null,
				getString(R.string.str_hint_url_template), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The text is trimmed first so the validity check, the duplicate check and
						// the add request all use the same string.
						String inputText = addBlackDialog.getNewInputText().trim();
						boolean valid = isBlack() ? WebsiteManageUtil.isValidBlackUrl(getActivity(), inputText)
								: WebsiteManageUtil.isValidWhiteUrl(getActivity(), inputText);
						// An invalid entry returns without dismissing, so the dialog stays open.
						if (!valid) {
							return;
						}
						if (isLocalExist(inputText)) {
							ToastUtil.ToastLengthShort(getActivity(),
									getString(isBlack() ? R.string.str_black_is_exist : R.string.str_white_is_exist));
							return;
						}
						// The dialog closes only after the URL passes both checks, and the add
						// request is then sent with the trimmed text.
						addBlackDialog.dismiss();
						onPerfromAddOperation(inputText);
					}
				});
		addBlackDialog = new DialogEdit(getActivity(), config);
		addBlackDialog.show();
	}

	/**
	 * 有勾选项时确认后删除，否则提示未勾选
	 */
	public void showDeleteComfirmDialog() {
		// The checked count is tested before any dialog is built, so with nothing checked only a
		// toast appears.
		if (entityManager.getCheckedSize() == 0) {
			ToastUtil.ToastLengthShort(getActivity(), getString(isBlack() ? R.string.str_website_black_check_none
					: R.string.str_website_white_check_none));
			return;
		}
		if (websiteManagerDialog == null) {
			websiteManagerDialog = new WebsiteManageUtil(getActivity());
		}
		websiteManagerDialog.showDeleteComfirmDialog(this, getString(R.string.str_web_dialog_del_msg,
				getString(isBlack() ? R.string.str_blacklist : R.string.str_whitelist)), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onPerfromDeleteOperation();
					}
				});
	}

	@Override
	public void onPerfromDeleteOperation() {
		List<WebBlackEntity> checkedList = entityManager.getCheckedList();
		List<WebBlackListEntity.WebBlackAddEntity> urlList = new ArrayList<WebBlackListEntity.WebBlackAddEntity>();
		// Only the URL of each checked entry is copied into a WebBlackAddEntity for the delete
		// request.
		for (int i = 0; i < entityManager.sizeOf(checkedList); i++) {
			WebBlackListEntity.WebBlackAddEntity entity = new WebBlackListEntity.WebBlackAddEntity();
			entity.setUrl(checkedList.get(i).getUrl());
			urlList.add(entity);
		}
		// When no entries were collected, no delete request is sent.
		if (!urlList.isEmpty()) {
			control.deleteBlackWhiteList(this, urlList, isBlack() ? SystemInfo.IS_BLACK : SystemInfo.IS_WHITE);
		}
	}

	@Override
	public void onPerfromAddOperation(String info) {
		control.addBlackWhiteList(this, info, isBlack() ? SystemInfo.IS_BLACK : SystemInfo.IS_WHITE);
	}

	@Override
	public boolean addToEntityManager(Object info) {
		// The cast throws ClassCastException if info is not a WebBlackEntity.
		return entityManager.getList().add((WebBlackEntity) info);
	}

	/**
	 * 勾选变化时同步网址管理界面的全选框
	 */
	@Override
	public void onCheckedChanged() {
		FragmentActivity activity = getActivity();
		// The instanceof test skips the sync when another activity hosts the fragment or when
		// getActivity() returns null after detach.
		if (activity instanceof WebManagerActivity) {
			((WebManagerActivity) activity).cbSelectAll.setChecked(getEditorAdapter().isSelectAll());
		}
	}

	@Override
	public void onItemClickListener(AdapterView<?> parent, View view, int position, long id) {
	}
}
