/*
 * Lists filter keywords in an editable list. The parent can add a keyword through an input dialog
 * and delete checked ones after confirmation. Requests go through a WebsiteManagerAsyncControl
 * created on first use, which receives this fragment, and addToEntityManager appends a keyword
 * entity to the entity manager's list. The view is set up by setView, setValue and setListener in
 * that order, and check changes keep WebManagerActivity's select-all box in step.
 */
package com.lanveno.lwgj.parent.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.WebManagerActivity;
import com.lanveno.lwgj.parent.adapter.EditableAdapter;
import com.lanveno.lwgj.parent.adapter.WebsiteKeywordsAdapter;
import com.lanveno.lwgj.parent.control.EditableEntityController;
import com.lanveno.lwgj.parent.control.WebsiteManageUtil;
import com.lanveno.lwgj.parent.control.WebsiteManagerAsyncControl;
import com.lanveno.lwgj.parent.entity.WebKeywordsListEntity.WebKeywordsEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.util.DialogEdit;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤关键字：列表、添加、勾选删除
 */
public class WebsiteKeywordsFragment extends EditableFragment<WebKeywordsEntity> {

	/**
	 * Rebuilt on every showAddComfirmDialog call; its click listener reads the input from this
	 * field and closes the dialog.
	 */
	private DialogEdit addKeywordDialog;

	private WebsiteManagerAsyncControl<WebKeywordsEntity> control;

	/**
	 * Created on the first delete and reused for later ones.
	 */
	private WebsiteManageUtil websiteManagerDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.website_keywords, container, false);
		// setView assigns plvEditor before the base-class steps setValue and setListener run.
		setView(rootView);
		setValue();
		setListener();
		return rootView;
	}

	@Override
	protected void setView(View rootView) {
		super.setView(rootView);
		// Replaces the list field set by super.setView with this layout's list.
		plvEditor = (PageListView) rootView.findViewById(R.id.plv_keywords);
	}

	@Override
	protected void loadDataFromServer() {
		getControl().getKeywordsList(this);
	}

	private WebsiteManagerAsyncControl<WebKeywordsEntity> getControl() {
		// Created on first use and reused; it is built from getActivity(), so the fragment must be
		// attached.
		if (control == null) {
			control = new WebsiteManagerAsyncControl<WebKeywordsEntity>(getActivity());
		}
		return control;
	}

	@Override
	public EditableEntityController<WebKeywordsEntity> getEntityManager() {
		return new EditableEntityController<WebKeywordsEntity>();
	}

	@Override
	public EditableAdapter<WebKeywordsEntity> getEditorAdapter() {
		if (adapter == null) {
			// Built once over the entity manager's list and reused afterwards.
			adapter = new WebsiteKeywordsAdapter(getActivity(), entityManager.getList());
		}
		return adapter;
	}

	/**
	 * 输入关键字添加：不能为空，已有的不再添加
	 */
	public void showAddComfirmDialog() {
		DialogEdit.DialogEditConfig config = new DialogEdit.DialogEditConfig(getString(R.string.str_add_keyword), null,
				getString(R.string.str_hint_keywords_template), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Trimming makes a blank entry count as empty and makes the duplicate
						// check use the text that is submitted; for example, "  game " is checked
						// and added as "game".
						String keyword = addKeywordDialog.getNewInputText().trim();
						// An empty or duplicate keyword shows a toast and leaves the dialog open;
						// only a new, non-empty keyword closes it and sends the add request.
						if (StringUtil.isEmpty(keyword)) {
							ToastUtil.ToastLengthShort(getActivity(), getString(R.string.str_keywords_cannot_null));
						} else if (isLocalExist(keyword)) {
							ToastUtil.ToastLengthShort(getActivity(), getString(R.string.str_keyword_is_exist));
						} else {
							addKeywordDialog.dismiss();
							onPerfromAddOperation(keyword);
						}
					}
				});
		addKeywordDialog = new DialogEdit(getActivity(), config);
		addKeywordDialog.show();
	}

	/**
	 * 有勾选项时确认后删除，否则提示未勾选
	 */
	public void showDeleteComfirmDialog() {
		// With nothing checked only a toast appears, and no dialog is built.
		if (entityManager.getCheckedSize() == 0) {
			ToastUtil.ToastLengthShort(getActivity(), getString(R.string.str_website_keywords_check_none));
			return;
		}
		if (websiteManagerDialog == null) {
			websiteManagerDialog = new WebsiteManageUtil(getActivity());
		}
		// The shared confirm message template is filled with the word for keywords.
		websiteManagerDialog.showDeleteComfirmDialog(this, getString(R.string.str_web_dialog_del_msg,
				getString(R.string.str_website_keyword)), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onPerfromDeleteOperation();
					}
				});
	}

	@Override
	public void onPerfromDeleteOperation() {
		List<WebKeywordsEntity> checkedList = entityManager.getCheckedList();
		List<String> keywords = new ArrayList<String>();
		// Only the keyword text of each checked entry is collected for the delete request.
		for (int i = 0; i < entityManager.sizeOf(checkedList); i++) {
			keywords.add(checkedList.get(i).getKeywords());
		}
		// No request is sent when nothing was collected.
		if (!keywords.isEmpty()) {
			getControl().deleteKeywords(this, keywords);
		}
	}

	@Override
	public void onPerfromAddOperation(String info) {
		getControl().addKeywords(this, info);
	}

	@Override
	public boolean addToEntityManager(Object info) {
		// The cast throws ClassCastException if info is not a WebKeywordsEntity.
		return entityManager.getList().add((WebKeywordsEntity) info);
	}

	/**
	 * 勾选变化时同步网址管理界面的全选框
	 */
	@Override
	public void onCheckedChanged() {
		FragmentActivity activity = getActivity();
		// The sync is skipped when another activity hosts the fragment or when it is detached,
		// because instanceof is false for null.
		if (activity instanceof WebManagerActivity) {
			((WebManagerActivity) activity).cbSelectAll.setChecked(getEditorAdapter().isSelectAll());
		}
	}

	@Override
	public void onItemClickListener(AdapterView<?> parent, View view, int position, long id) {
	}
}
