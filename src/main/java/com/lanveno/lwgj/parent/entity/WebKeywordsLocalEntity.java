/*
 * Stores one filter keyword as a database model row; Gson fills it from the JSON field "keyword".
 */
package com.lanveno.lwgj.parent.entity;

import com.google.gson.annotations.SerializedName;
import com.melsarel.base.utils.database.AbstractBaseModel;

/**
 * 关键字实体
 *
 */
public class WebKeywordsLocalEntity extends AbstractBaseModel {
	@SerializedName("keyword")
	private String webKeywords;

	public String getWebKeywords() {
		return webKeywords;
	}

	public void setWebKeywords(String webKeywords) {
		this.webKeywords = webKeywords;
	}

	/**
	 * Prints the stored keyword after a fixed label, or "null" when unset.
	 */
	public String toString(){
		return "关键字:"+webKeywords;
	}
}
