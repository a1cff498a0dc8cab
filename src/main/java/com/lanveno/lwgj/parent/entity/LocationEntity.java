/*
 * One reported location point, filled by Gson from latitude, longitude, address and upload_time.
 * With the older API, address arrives null and is filled in later through setAddress.
 */
package com.lanveno.lwgj.parent.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 孩子设备上报的一个定位点（百度地图界面用，经纬度为度）。
 * 旧接口不带地址，地址由百度地址解析补上
 */
public class LocationEntity implements Serializable {

	/**
	 * The id is fixed, so serialized instances of this class and of LocationAmapEntity stay
	 * readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("latitude")
	private double latitude;

	@SerializedName("longitude")
	private double longitude;

	@SerializedName("address")
	private String address;

	/**
	 * 定位上报时间 yyyy-MM-dd HH:mm:ss
	 */
	@SerializedName("upload_time")
	private String uploadLocateTime;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * The time is kept as text and not parsed here. Because yyyy-MM-dd HH:mm:ss is fixed-width and
	 * zero-padded, plain string comparison still orders the points by time.
	 */
	public String getUploadLocateTime() {
		return uploadLocateTime;
	}

	public void setUploadLocateTime(String uploadLocateTime) {
		this.uploadLocateTime = uploadLocateTime;
	}
}
