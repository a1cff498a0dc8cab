/*
 * Gson-mapped page reply: the items come from "list" and the total matching count from
 * "record_count". Setters let RefreshEntityController build its own instance, and getListSize
 * treats a null list as empty.
 */
package com.melsarel.library.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器返回的列表：本页条目（list）和符合条件的总条数（record_count）。
 * 可序列化，整份列表可以放进 Intent 传给别的界面。
 */
public class CommonListEntity<T> implements Serializable {

	/**
	 * Fixed serialization id. The element type must itself be Serializable for the whole list to
	 * go into an Intent.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("list")
	private List<T> list;

	@SerializedName("record_count")
	private int recordCount;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	/**
	 * 本页条目数，没有列表时为 0
	 */
	public int getListSize() {
		return list == null ? 0 : list.size();
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}
}
