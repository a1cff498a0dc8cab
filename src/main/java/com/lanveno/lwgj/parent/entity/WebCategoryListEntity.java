/*
 * A page of the server's category library. Each entry has an id and three names, in simplified
 * Chinese, traditional Chinese and English, all read-only and filled by Gson.
 */
package com.lanveno.lwgj.parent.entity;

import com.google.gson.annotations.SerializedName;
import com.melsarel.library.entity.CommonListEntity;

/**
 * 服务器的网站分类库
 */
public class WebCategoryListEntity extends CommonListEntity<WebCategoryListEntity.WebCategoryEntity> {
	private static final long serialVersionUID = 1L;

	/**
	 * 网站分类，名称有简体、繁体、英文三种
	 */
	public static class WebCategoryEntity {
		@SerializedName("type_id")
		private int typeId;
		@SerializedName("type_name")
		private String typeName;
		@SerializedName("type_name_tw")
		private String typeNameTW;
		@SerializedName("type_name_en")
		private String typeNameEN;

		public int getTypeId() {
			return typeId;
		}

		public String getTypeName() {
			return typeName;
		}

		/**
		 * Any of the three name fields can be null if the server leaves out that language, and
		 * this class applies no fallback.
		 */
		public String getTypeNameTW() {
			return typeNameTW;
		}

		public String getTypeNameEN() {
			return typeNameEN;
		}
	}
}
