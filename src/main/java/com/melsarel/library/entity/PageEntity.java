/*
 * Holds the paging state for a list screen. Callers append each fetched page with addAllEntitys,
 * set pageNum and count from outside, and reset everything with clearDatas.
 */
package com.melsarel.library.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页实体：当前页码（从 1 开始）、每页条数、服务器返回的总条数和已加载的全部条目。
 * 条目列表始终是同一个对象，适配器持有它的引用，加载和清空都在这个列表上进行。
 */
public class PageEntity<T> {

	private int pageNum = 1;

	private int pageSize = 20;

	private int count;

	/**
	 * Final so that the reference handed out by getEntitys stays valid for good; clearDatas
	 * empties this same list in place and never replaces it.
	 */
	private final List<T> entitys = new ArrayList<T>();

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<T> getEntitys() {
		return entitys;
	}

	/**
	 * 把一页的条目追加到已加载的列表后面
	 */
	public void addAllEntitys(List<T> list) {
		// A null page is ignored, so the loaded entries stay as they were.
		if (list != null) {
			entitys.addAll(list);
		}
	}

	/**
	 * 清空已加载的条目，回到第一页
	 */
	public void clearDatas() {
		entitys.clear();
		pageNum = 1;
		count = 0;
	}
}
