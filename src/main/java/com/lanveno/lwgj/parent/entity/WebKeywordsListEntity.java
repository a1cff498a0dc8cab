/*
 * A page of filter keywords whose entries are checkable through EditableEntity. The keyword text
 * read from keyword also serves as the primary key.
 */
package com.lanveno.lwgj.parent.entity;

import com.google.gson.annotations.SerializedName;
import com.melsarel.library.entity.CommonListEntity;

/**
 * 过滤关键字列表
 */
public class WebKeywordsListEntity extends CommonListEntity<WebKeywordsListEntity.WebKeywordsEntity> {
	private static final long serialVersionUID = 1L;

	/**
	 * 关键字
	 */
	public static class WebKeywordsEntity implements EditableEntity {
		@SerializedName("keyword")
		private String keywords;
		//是否已勾选（只在本地）
		private transient boolean isCheck;

		public String getKeywords() {
			return keywords;
		}

		public void setKeywords(String keywords) {
			this.keywords = keywords;
		}

		/**
		 * The check flag is transient, so it never reaches the server and is false after
		 * deserialization.
		 */
		@Override
		public boolean isCheck() {
			return isCheck;
		}

		@Override
		public void setCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}

		/**
		 * 关键字即唯一键
		 */
		@Override
		public String getPrimaryKey() {
			// Keys match exactly, so "Game" and "game" are separate entries.
			return keywords;
		}
	}
}
