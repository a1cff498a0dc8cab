/*
 * Carries the server's verdict on whether a website may be opened, plus the category behind a
 * block, mapped from JSON by Gson.
 */
package com.lanveno.lwgj.parent.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 网站拦截信息实体
 *
 */
public class WebsiteInterceptInfo {
    //是否允许访问(<b>0</b>:允许访问,<b>1</b>:不允许访问)
    @SerializedName("flag")
    private int permit;

    //拦截的网址类型
    @SerializedName("remark")
    private String preventType;

    //网址类型ID
    @SerializedName("typeid")
    private int typeId;

    //二级网址类型ID
    @SerializedName("prevent_id")
    private int preventTypeId;

    /**
     * Compare against 0 for allowed; a non-zero value means blocked, which is the opposite of what
     * a truthy permit value suggests.
     */
    public int getPermit() {
        return permit;
    }

    public void setPermit(int permit) {
        this.permit = permit;
    }

    public String getPreventType() {
        return preventType;
    }

    public void setPreventType(String preventType) {
        this.preventType = preventType;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getPreventTypeId() {
        return preventTypeId;
    }

    public void setPreventTypeId(int preventTypeId) {
        this.preventTypeId = preventTypeId;
    }
}
