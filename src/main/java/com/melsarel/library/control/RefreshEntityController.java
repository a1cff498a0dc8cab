/*
 * Builds pages of a server list into one list, tracking the next page number, a fixed page size of
 * 20 and the server's total. A caller requests getPageNum with getPageSize, passes the reply to
 * addAll, then calls addPageNum; clear starts over. The list object is created once and only
 * cleared or appended, so an adapter holding it sees changes after it is notified.
 */
package com.melsarel.library.control;

import com.melsarel.library.entity.CommonListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表的数据管理：累积各页条目、页码（从 1 开始）、每页条数和服务器返回的总条数。
 * 条目列表始终是同一个对象，适配器可以直接持有它。
 */
public class RefreshEntityController<T> {

	/**
	 * 服务器还没有返回总数时的总条数，比任何已加载的条数都大，界面据此不会提前判定“没有更多”
	 */
	private static final int TOTAL_UNKNOWN = Integer.MAX_VALUE;

	private final CommonListEntity<T> listEntity = new CommonListEntity<T>();

	private int pageNum = 1;

	private int pageSize = 20;

	private int totalNumber = TOTAL_UNKNOWN;

	public RefreshEntityController() {
		listEntity.setList(new ArrayList<T>());
		listEntity.setRecordCount(totalNumber);
	}

	/**
	 * 已加载的全部条目
	 */
	public List<T> getList() {
		return listEntity.getList();
	}

	/**
	 * 已加载的全部条目及总条数
	 */
	public CommonListEntity<T> getListEntity() {
		return listEntity;
	}

	/**
	 * 追加服务器返回的一页，并记下它给出的总条数
	 */
	public void addAll(CommonListEntity<T> entity) {
		if (entity == null) {
			return;
		}
		if (entity.getList() != null) {
			// Pages are appended as they come, so a page loaded twice shows its rows twice.
			getList().addAll(entity.getList());
		}
		// Each page overwrites the total. A reply without record_count leaves the int at 0, which
		// makes every loaded count reach the total.
		totalNumber = entity.getRecordCount();
		listEntity.setRecordCount(totalNumber);
	}

	/**
	 * 翻到下一页
	 */
	public void addPageNum() {
		// addAll does not advance the page, so the caller must call this after a successful load
		// or the same page is requested again.
		pageNum++;
	}

	public int getPageNum() {
		return pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * 服务器返回的总条数；还没有返回时为 Integer.MAX_VALUE
	 */
	public int getTotalNumber() {
		return totalNumber;
	}

	/**
	 * 清空已加载的条目，回到第一页，总数重新未知
	 */
	public void clear() {
		getList().clear();
		pageNum = 1;
		totalNumber = TOTAL_UNKNOWN;
		listEntity.setRecordCount(totalNumber);
	}

	/**
	 * 列表条数，null 为 0
	 */
	public int sizeOf(List<?> list) {
		return list == null ? 0 : list.size();
	}
}
