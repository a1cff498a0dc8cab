/*
 * A family time period, either built field by field or created from one school period. days is a
 * seven-character 0/1 mask, and mode tells whether submitting it adds a period or updates one.
 */
package com.lanveno.lwgj.parent.entity;

import java.io.Serializable;

/**
 * 家庭时段：开始、结束时间 ("HH:mm")，生效的星期 (7 位，第 0 位为周日，'1' 为生效)，
 * 限制模式 opts (0 不限制 1 锁屏 2 断网 3 锁屏与断网)
 */
public class TimeFamilyEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 提交时的操作 */
	public static final int MODE_ADD = 0;
	public static final int MODE_UPDATE = 1;

	private int id;
	private String startTime;
	private String endTime;
	private String days;
	private int opts;
	/**
	 * Holds MODE_ADD or MODE_UPDATE. It defaults to 0, so a new entity is treated as an add unless
	 * mode is set.
	 */
	private int mode;

	public TimeFamilyEntity() {
	}

	/**
	 * 由学校的一个上课时段生成，只在该星期几生效
	 */
	public TimeFamilyEntity(TimeSchoolEntity entity) {
		id = entity.getServiceId();
		startTime = entity.getBeginTime();
		endTime = entity.getEndTime();
		// The school period's mode uses the same codes as the family period's opts, so the value
		// is copied unchanged.
		opts = entity.getMode();
		// Starts from all days off, so exactly one day is set. For example, week 3 gives
		// "0001000", and week 7 (Sunday) gives "1000000".
		days = weekdayToString("0000000", entity.getWeek());
	}

	/**
	 * 在 days 中加上星期 week (0 或 7 为周日)
	 */
	public String weekdayToString(String days, int week) {
		// Works on a copy, so the string passed in is not changed. days must have at least seven
		// characters and week must not be negative, or the array index throws.
		char[] chars = days.toCharArray();
		chars[week % 7] = '1';
		return new String(chars);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public int getOpts() {
		return opts;
	}

	public void setOpts(int opts) {
		this.opts = opts;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
