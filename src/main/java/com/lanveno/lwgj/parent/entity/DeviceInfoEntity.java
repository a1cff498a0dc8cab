/*
 * Carries the device home-page summary as Gson parses it from JSON, with each field taken from the
 * key in its SerializedName. The class only stores values, and a missing time_period_mode leaves
 * the int at 0.
 */
package com.lanveno.lwgj.parent.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 设备首页的概况：最近的位置、当前所处的时段和该时段的限制模式
 */
public class DeviceInfoEntity {

	/** 最近一次定位的地址 */
	@SerializedName("location")
	private String location;

	/** 当前时段，如 "08:00-12:00"，不在任何时段内时为空 */
	@SerializedName("time_period")
	private String timePeriod;

	/** 当前时段的限制模式 0 不限制 1 锁屏 2 断网 3 锁屏与断网 */
	@SerializedName("time_period_mode")
	private int timePeriodMode;

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTimePeriod() {
		return timePeriod;
	}

	public void setTimePeriod(String timePeriod) {
		this.timePeriod = timePeriod;
	}

	public int getTimePeriodMode() {
		return timePeriodMode;
	}

	public void setTimePeriodMode(int timePeriodMode) {
		this.timePeriodMode = timePeriodMode;
	}
}
