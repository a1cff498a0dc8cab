/*
 * Shows website categories in a checkable list and saves the checked ones as the limit. The view
 * is inflated here, and the base-class steps setView, setValue and setListener run in that order.
 * Loading and saving go through a WebsiteManagerAsyncControl created on first use. The add, delete
 * and checked-change hooks are empty because this screen only toggles and saves.
 */
package com.lanveno.lwgj.parent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.adapter.EditableAdapter;
import com.lanveno.lwgj.parent.adapter.WebsiteCategoryLimitAdapter;
import com.lanveno.lwgj.parent.control.EditableEntityController;
import com.lanveno.lwgj.parent.control.WebsiteManagerAsyncControl;
import com.lanveno.lwgj.parent.entity.WebCategoryShowListEntity.WebCategoryShowEntity;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.view.PageListView;

/**
 * 网站分类限制：勾选要限制的分类后保存。分类一次全部加载，不删除也不添加
 */
public class WebsiteCategoryLimitFragment extends EditableFragment<WebCategoryShowEntity> {

	private WebsiteManagerAsyncControl<WebCategoryShowEntity> control;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.website_category_limit, container, false);
		// setView runs first so that plvEditor is assigned before setValue and setListener run.
		setView(rootView);
		setValue();
		setListener();
		return rootView;
	}

	@Override
	protected void setView(View rootView) {
		super.setView(rootView);
		// Points the base-class list field at this layout's list, replacing whatever super.setView
		// set.
		plvEditor = (PageListView) rootView.findViewById(R.id.lv_category_limit);
	}

	@Override
	protected void loadDataFromServer() {
		getControl().getCategoryLimitList(this);
	}

	private WebsiteManagerAsyncControl<WebCategoryShowEntity> getControl() {
		// Created on first use and reused after that; it is built from getActivity(), so the
		// fragment must be attached at that moment.
		if (control == null) {
			control = new WebsiteManagerAsyncControl<WebCategoryShowEntity>(getActivity());
		}
		return control;
	}

	/**
	 * 保存勾选的分类，一个也没勾选时只提示
	 */
	public void saveCategoryLimit() {
		// A null result means nothing is checked; a non-null string is passed unchanged as the
		// update payload.
		String limitJson = entityManager.getCheckedPrimaryKeyList();
		if (limitJson == null) {
			ToastUtil.ToastLengthShort(getActivity(), getString(R.string.str_website_category_check_none));
		} else {
			getControl().updateCategoryLimit(this, limitJson);
		}
	}

	@Override
	public EditableEntityController<WebCategoryShowEntity> getEntityManager() {
		return new EditableEntityController<WebCategoryShowEntity>();
	}

	@Override
	public EditableAdapter<WebCategoryShowEntity> getEditorAdapter() {
		if (adapter == null) {
			adapter = new WebsiteCategoryLimitAdapter(getActivity(), entityManager.getList());
		}
		return adapter;
	}

	/**
	 * 点分类即切换勾选
	 */
	@Override
	public void onItemClickListener(AdapterView<?> parent, View view, int position, long id) {
		// Reads the adapter field directly, so getEditorAdapter must have built the adapter before
		// any click arrives.
		adapter.select(view, position);
	}

	@Override
	public void onPerfromDeleteOperation() {
	}

	@Override
	public void onPerfromAddOperation(String info) {
	}

	@Override
	public boolean addToEntityManager(Object info) {
		// Returning false reports that nothing was added.
		return false;
	}

	@Override
	public void onCheckedChanged() {
	}
}
