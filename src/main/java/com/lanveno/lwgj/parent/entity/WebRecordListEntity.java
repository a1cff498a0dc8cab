/*
 * Models website visit records. WebRecordListEntity is a list of WebRecordEntity items parsed from
 * JSON, each describing one visited address with its name, visit time, category name, visit count,
 * access flags and usage time. WebRecordAddEntity is a separate shape for reporting a new visit,
 * and it carries numeric category IDs instead of a category name. Gson annotations tie each field
 * to its JSON key, so a Java field can be renamed without changing the wire format as long as its
 * @SerializedName stays.
 */
package com.lanveno.lwgj.parent.entity;

import com.google.gson.annotations.SerializedName;
import com.melsarel.library.entity.CommonListEntity;

import java.io.Serializable;

/**
 * 网址访问记录实体
 *
 */
public class WebRecordListEntity extends CommonListEntity<WebRecordListEntity.WebRecordEntity> {
    private static final long serialVersionUID = 1L;

    /**
     * 网址信息实体
     *
     */
    public class WebRecordEntity implements Serializable {
        private static final long serialVersionUID = 1L;
        //网址地址
        @SerializedName("url")
        private String url;
        //网址名称
        @SerializedName("name")
        private String name;
        //访问时间
        @SerializedName("visit_time")
        private String visitedTime;
        //访问网站的类型
        @SerializedName("type")
        private String typeName;
        //访问次数
        @SerializedName("num")
        private int visitedNumber;
        //允许访问标志:0黑名单,其他均为:1
        @SerializedName("allowed")
        private int allowed;
        //是否是黑名单
        @SerializedName("is_black")
        private int isBlack;
        //使用时间
        @SerializedName("used_time")
        private int usedTime;

        /**
         * Sets only the address, name and visit time; the count, flags and usage time stay 0 and
         * the type name stays null until set. Because this is a non-static inner class, each
         * instance keeps a reference to an enclosing WebRecordListEntity and must be created
         * through one, e.g. list.new WebRecordEntity(url, name, time).
         */
        public WebRecordEntity(String url,String name,String visitedTime){
            this.url = url;
            this.name = name;
            this.visitedTime = visitedTime;

        }

        public String getUrl() {
            return this.url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getVisitedTime() {
            return this.visitedTime;
        }

        public void setVisitedTime(String visitedTime) {
            this.visitedTime = visitedTime;
        }

        public String getTypeName() {
            return this.typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        /**
         * Comes from the JSON key "num" and is 0 until set.
         */
        public int getVisitedNumber() {
            return this.visitedNumber;
        }

        public void setVisitedNumber(int visitedNumber) {
            this.visitedNumber = visitedNumber;
        }

        public int getAllowed() {
            return this.allowed;
        }

        public void setAllowed(int allowed) {
            this.allowed = allowed;
        }

        /**
         * Kept apart from allowed: the server sends the two as separate integers, and neither is
         * derived from the other here.
         */
        public int getIsBlack() {
            return this.isBlack;
        }

        public void setIsBlack(int isBlack) {
            this.isBlack = isBlack;
        }

        public int getUsedTime() {
            return this.usedTime;
        }

        public void setUsedTime(int usedTime) {
            this.usedTime = usedTime;
        }


    }

    /**
     * 网址信息实体
     *
     */
    public static class WebRecordAddEntity {
        //网址地址
        @SerializedName("url")
        private String url;
        //允许访问标志:0黑名单,其他均为:1
        @SerializedName("allowed")
        private int allowed;
        //访问时间
        @SerializedName("visit_time")
        private String visitedTime;

        //类型总关键字ID
        @SerializedName("type")
        private int typeId;

        //类型详细关键字ID
        @SerializedName("prevent_id")
        private int preventTypeId;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getAllowed() {
            return allowed;
        }

        public void setAllowed(int allowed) {
            this.allowed = allowed;
        }

        public String getVisitedTime() {
            return visitedTime;
        }

        public void setVisitedTime(String visitedTime) {
            this.visitedTime = visitedTime;
        }

        /**
         * Serialized under the same "type" key that WebRecordEntity reads as a text category name;
         * here it holds the numeric ID.
         */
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

        /**
         * Only url, allowed and visit time are printed; typeId and preventTypeId are left out of
         * the text.
         */
        public String toString() {
            return "WebRecordAddEntity [url=" + url + ", allowed=" + allowed + ", VisitedTime=" + visitedTime + "]";
        }
    }
}
