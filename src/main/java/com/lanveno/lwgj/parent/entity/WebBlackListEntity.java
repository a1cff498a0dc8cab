/*
 * A page of web list entries with two element types: WebBlackEntity, read from the server and
 * checkable locally, and WebBlackAddEntity, a body holding only a url for add or delete requests.
 */
package com.lanveno.lwgj.parent.entity;

import com.google.gson.annotations.SerializedName;
import com.melsarel.library.entity.CommonListEntity;

/**
 * 网址黑名单/白名单列表
 */
public class WebBlackListEntity extends CommonListEntity<WebBlackListEntity.WebBlackEntity> {
	private static final long serialVersionUID = 1L;

	/**
	 * 名单中的网址
	 */
	public static class WebBlackEntity implements EditableEntity {
		//网址
		@SerializedName("url")
		private String url;
		//网站类型名称
		@SerializedName("type")
		private String type;
		//是否已勾选（只在本地）
		private transient boolean isCheck;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getType() {
			return type;
		}

		/**
		 * The check flag is transient, so it is never sent to the server and resets to false after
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
		 * 网址即唯一键
		 */
		@Override
		public String getPrimaryKey() {
			// URLs are compared exactly as stored, so entries that differ only in letter case or a
			// trailing slash count as different keys.
			return url;
		}
	}

	/**
	 * 添加或删除名单时提交的网址
	 */
	public static class WebBlackAddEntity {
		//网址
		@SerializedName("url")
		private String url;

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
