/*
 * A page of screenshot records, with CommonListEntity parameterized by PCPhotoEntity as its
 * element type. Every element field comes from Gson through the keys thumb_url, big_url and
 * create_time.
 */
package com.lanveno.lwgj.parent.entity;

import com.google.gson.annotations.SerializedName;
import com.melsarel.library.entity.CommonListEntity;

import java.io.Serializable;

/**
 * 电脑截屏记录列表
 */
public class PCPhotoListEntity extends CommonListEntity<PCPhotoListEntity.PCPhotoEntity> {
	private static final long serialVersionUID = 1L;

	/**
	 * 一张截屏：缩略图和原图的地址（可以是服务器上的相对路径）及截屏时间
	 */
	public static class PCPhotoEntity implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Either URL may be a path relative to the server, so it has to be joined with the server
		 * address before an image is loaded from it.
		 */
		@SerializedName("thumb_url")
		private String thumbPicUrl;
		@SerializedName("big_url")
		private String bigPicUrl;
		//截屏时间 yyyy-MM-dd HH:mm:ss
		@SerializedName("create_time")
		private String createTime;

		public String getThumbPicUrl() {
			return thumbPicUrl;
		}

		public void setThumbPicUrl(String thumbPicUrl) {
			this.thumbPicUrl = thumbPicUrl;
		}

		public String getBigPicUrl() {
			return bigPicUrl;
		}

		public void setBigPicUrl(String bigPicUrl) {
			this.bigPicUrl = bigPicUrl;
		}

		/**
		 * There is no setter, because createTime is filled only when Gson reads create_time.
		 */
		public String getCreateTime() {
			return createTime;
		}
	}
}
