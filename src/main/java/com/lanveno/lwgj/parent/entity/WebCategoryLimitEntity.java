/*
 * The limited category ids arrive as one comma-joined string. The transient list stays null until
 * a caller parses limitJson and stores the ids through setCategoryIdList, for example "3,7,12"
 * into [3, 7, 12].
 */
package com.lanveno.lwgj.parent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 设备被限制访问的网站分类
 */
public class WebCategoryLimitEntity {
	//被限制的分类ID，以","分隔，如 "3,7,12"
	@SerializedName("limit_json")
	private String limitJson;
	//由 limitJson 解析出的分类ID（只在本地）
	private transient List<Integer> categoryIdList;

	public String getLimitJson() {
		return limitJson;
	}

	public List<Integer> getCategoryIdList() {
		return categoryIdList;
	}

	public void setCategoryIdList(List<Integer> categoryIdList) {
		this.categoryIdList = categoryIdList;
	}
}
