package com.melsarel.library.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 一个应用的信息 (孩子手机上安装的软件)
 */
public class ApplicationInfo {

	/**
	 * 应用名称
	 */
	@SerializedName("title")
	public String title;

	/**
	 * 图标地址 (服务器地址之后的路径)
	 */
	@SerializedName("image_url")
	public String imageUrl;

	/**
	 * 包名
	 */
	@SerializedName("icon_package")
	public String iconPackage;

	/**
	 * 审核状态，3 为审核未通过
	 */
	@SerializedName("review_status")
	public int reviewStatus;
}
