/*
 * Base list adapter holding a row inflater and the current item list. refresh swaps the list and
 * notifies the view, getCount treats a null list as empty, and item ids are simply positions, so
 * subclasses only write getView.
 */
package com.melsarel.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：持有条目列表，refresh 换上新列表并刷新界面。子类只需实现 getView。
 */
public abstract class RefreshAdapter<T> extends BaseAdapter {

	protected LayoutInflater inflater;

	protected List<T> entitys;

	public RefreshAdapter(Context context, List<T> entitys) {
		this.inflater = LayoutInflater.from(context);
		this.entitys = entitys;
	}

	/**
	 * 换上新列表（可以是原来的同一个列表）并刷新界面
	 */
	public void refresh(List<T> entitys) {
		this.entitys = entitys;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return entitys == null ? 0 : entitys.size();
	}

	@Override
	public T getItem(int position) {
		// There is no null check, because the list view asks only for positions below getCount,
		// which is 0 when the list is null.
		return entitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
