/*
 * Immutable pair of time strings, set once in the constructor and serialized by Gson as begin_time
 * and end_time. The constructor checks neither the format nor that begin comes before end.
 */
package com.lanveno.lwgj.parent.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 学校号码可用的时间段（上下课时间），开始、结束时间为 "HH:mm"
 */
public class FamilyNumberTimePeriodEntity {

	@SerializedName("begin_time")
	private String beginTime;

	@SerializedName("end_time")
	private String endTime;

	public FamilyNumberTimePeriodEntity(String beginTime, String endTime) {
		this.beginTime = beginTime;
		this.endTime = endTime;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
