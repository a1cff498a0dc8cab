/*
 * A simple title and description pair parsed by Gson from title and desc. Either field stays null
 * when the server omits it.
 */
package com.lanveno.lwgj.parent.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 会员功能 (关联产品) 的一项：名称和说明
 */
public class ProductsVipEntity {

	@SerializedName("title")
	private String title;

	@SerializedName("desc")
	private String desc;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
