/*
 * Stores one allowed website address as a database model row; toString prefixes it with a fixed
 * label.
 */
package com.lanveno.lwgj.parent.entity;

import com.melsarel.base.utils.database.AbstractBaseModel;

/**
 * 白名单
 *
 */
public class WebWhiteLocalEntity extends AbstractBaseModel {
    private String whiteUrl;

    public String getWhiteUrl() {
        return whiteUrl;
    }

    public void setWhiteUrl(String whiteUrl) {
        this.whiteUrl = whiteUrl;
    }

    public String toString() {
        return "白名单:" + whiteUrl;
    }
}
