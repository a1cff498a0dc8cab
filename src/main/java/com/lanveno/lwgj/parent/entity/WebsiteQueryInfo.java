/*
 * Holds the result of looking up a website: its address, name, numeric category and category name,
 * mapped from JSON by Gson.
 */
package com.lanveno.lwgj.parent.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 网站信息查询实体
 *
 */
public class WebsiteQueryInfo {
    //UNKNOWN_TYPE_ID 无此分类ID
    private static final int UNKNOWN_TYPE_ID = 0;

    //网址
    @SerializedName("url")
    private String websiteUrl;

    //网站名称
    @SerializedName("name")
    private String websiteName;

    //类型
    @SerializedName("type")
    private int webType = UNKNOWN_TYPE_ID;

    //类型名称
    @SerializedName("type_name")
    private String webTypeName;

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public String getWebsiteName() {
        return websiteName;
    }

    public void setWebsiteName(String websiteName) {
        this.websiteName = websiteName;
    }

    /**
     * Returns UNKNOWN_TYPE_ID, which is 0, when the object was built by its default constructor
     * and the JSON had no "type" field, so check for 0 before using it as a category.
     */
    public int getWebType() {
        return webType;
    }

    public void setWebType(int webType) {
        this.webType = webType;
    }

    public String getWebTypeName() {
        return webTypeName;
    }

    public void setWebTypeName(String webTypeName) {
        this.webTypeName = webTypeName;
    }
}
