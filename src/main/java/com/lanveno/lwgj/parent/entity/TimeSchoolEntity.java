/*
 * Plain holder for one school class period on a single weekday. TimeFamilyEntity's constructor
 * copies its service id, times, mode and week, and ignores name and enable.
 */
package com.lanveno.lwgj.parent.entity;

/**
 * 学校设置的上课时段：某个星期几的开始、结束时间和限制模式
 */
public class TimeSchoolEntity {

	/**
	 * Becomes the id of the family period built from this one.
	 */
	private int serviceId;
	private String name;
	/** 限制模式，同家庭时段的 opts */
	private int mode;
	private String beginTime;
	private String endTime;
	/** 星期几，0 或 7 为周日，1 为周一 */
	private int week;
	private int enable;

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * Any int is stored here. TimeFamilyEntity marks the day at week % 7, so a value of 8 would
	 * mark Monday.
	 */
	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}
}
