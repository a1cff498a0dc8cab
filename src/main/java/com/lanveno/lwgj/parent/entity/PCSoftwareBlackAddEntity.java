/*
 * Request body that reuses the delete body's six identifying fields and adds add_time, type and
 * type_id. Gson also serializes superclass fields, so one JSON object carries all nine.
 */
package com.lanveno.lwgj.parent.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 加入电脑软件黑名单时提交的软件：删除用的识别字段，再加上加入时间和类型
 */
public class PCSoftwareBlackAddEntity extends PCSoftwareBlackDeleteEntity {
	//加入时间 yyyy-MM-dd HH:mm:ss
	@SerializedName("add_time")
	private String addTime;
	@SerializedName("type")
	private int type;
	@SerializedName("type_id")
	private int typeId;

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
}
