/*
 * Location settings exchanged with the server, and Serializable so they can be written with Java
 * serialization. Gson maps the keys switch, type and spacing onto other field names, because
 * switch is a Java keyword and cannot be used as a field name.
 */
package com.lanveno.lwgj.parent.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 孩子设备的定位设置
 */
public class LocationConfigEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 定位开关 0 关闭 1 打开
	 */
	@SerializedName("switch")
	private int locationSwitch;

	/**
	 * 定位方式 0 单次 1 间隔 2 连续
	 */
	@SerializedName("type")
	private int locationType;

	/**
	 * 间隔定位的间隔时间（分钟）
	 */
	@SerializedName("spacing")
	private int locationSpacingTime;

	public int getLocationSwitch() {
		return locationSwitch;
	}

	public void setLocationSwitch(int locationSwitch) {
		this.locationSwitch = locationSwitch;
	}

	public int getLocationType() {
		return locationType;
	}

	public void setLocationType(int locationType) {
		this.locationType = locationType;
	}

	/**
	 * Minutes. LocationAmapFactory.updateLocationConfigAmap sends it as spacing on every update,
	 * even when the type is single or continuous.
	 */
	public int getLocationSpacingTime() {
		return locationSpacingTime;
	}

	public void setLocationSpacingTime(int locationSpacingTime) {
		this.locationSpacingTime = locationSpacingTime;
	}
}
