/*
 * Holds a list of website categories for display. Each entry carries a name in three languages, a
 * numeric ID and a selection flag. The entry implements EditableEntity, so list screens can toggle
 * isCheck and identify entries through getPrimaryKey.
 */
package com.lanveno.lwgj.parent.entity;

import com.melsarel.library.entity.CommonListEntity;

public class WebCategoryShowListEntity extends CommonListEntity<WebCategoryShowListEntity.WebCategoryShowEntity> {
	private static final long serialVersionUID = 1L;

	/**
	 * 分类实体
	 */
	public static class WebCategoryShowEntity implements EditableEntity {
		//分类名称
		private String categoryName;
		//繁体中文
		private String categoryNameTW;
		//英文
		private String categoryNameEN;
		//分类ID
		private int categoryId;
		//是否已经选中
		private boolean isCheck;

		public String getCategoryNameTW() {
			return categoryNameTW;
		}
		public void setCategoryNameTW(String categoryNameTW) {
			this.categoryNameTW = categoryNameTW;
		}
		public String getCategoryName() {
			return categoryName;
		}
		public void setCategoryName(String categoryName) {
			this.categoryName = categoryName;
		}
		public String getCategoryNameEN() {
			return categoryNameEN;
		}
		public void setCategoryNameEN(String categoryNameEN) {
			this.categoryNameEN = categoryNameEN;
		}
		public int getCategoryId() {
			return categoryId;
		}
		public void setCategoryId(int categoryId) {
			this.categoryId = categoryId;
		}

		@Override
		public boolean isCheck() {
			return isCheck;
		}
		@Override
		public void setCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}
		@Override
		public String getPrimaryKey() {
			// The key is the numeric ID rendered as text, e.g. categoryId 12 gives "12"; an entry
			// whose ID was never set yields "0".
			return String.valueOf(categoryId);
		}

	}
}
