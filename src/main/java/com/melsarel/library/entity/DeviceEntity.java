/*
 * Gson-mapped record of a child device bound to the parent account, serializable so screens can
 * pass it in an Intent. The status fields are int codes with opposite polarity: is_online uses 1
 * for online, while network_status and screen_status use 0 for the open state. So each must be
 * tested against its own documented value. deviceId, powerOff, bindTime and softVersion have no
 * setters and only get values when the record is deserialized.
 */
package com.melsarel.library.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 家长账号绑定的孩子设备
 */
public class DeviceEntity implements Serializable {

	/**
	 * Fixed serialization id, kept so instances passed in an Intent read back with the same class
	 * shape.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("bind_id")
	private int bindId;

	@SerializedName("device_id")
	private String deviceId;

	@SerializedName("nick")
	private String nick;

	/**
	 * 客户端 1 电脑 2 安卓 3 iPhone 4 WinPhone
	 */
	@SerializedName("client")
	private int client;

	/**
	 * 设备类型 1 家庭设备 2 学校设备
	 */
	@SerializedName("type")
	private int type;

	/**
	 * 在线状态 1 在线 0 离线
	 */
	@SerializedName("is_online")
	private int isOnline;

	/**
	 * 关机状态 1 关机 0 开机
	 */
	@SerializedName("power_off")
	private int powerOff;

	/**
	 * 网络状态 0 开 1 断开
	 */
	@SerializedName("network_status")
	private int networkStatus;

	/**
	 * 屏幕状态 0 开 1 锁屏
	 */
	@SerializedName("screen_status")
	private int screenStatus;

	/**
	 * 设备 (孩子手机) 的号码
	 */
	@SerializedName("phone_no")
	private String phoneNo;

	/**
	 * 绑定时间 yyyy-MM-dd HH:mm:ss
	 */
	@SerializedName("bind_time")
	private String bindTime;

	/**
	 * 设备上客户端的版本
	 */
	@SerializedName("soft_version")
	private String softVersion;

	public int getBindId() {
		return bindId;
	}

	public void setBindId(int bindId) {
		this.bindId = bindId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public int getClient() {
		return client;
	}

	public void setClient(int client) {
		this.client = client;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}

	/**
	 * 1 means powered off; with no setter, this changes only when a new record is deserialized.
	 */
	public int getPowerOff() {
		return powerOff;
	}

	public int getNetworkStatus() {
		return networkStatus;
	}

	public void setNetworkStatus(int networkStatus) {
		this.networkStatus = networkStatus;
	}

	public int getScreenStatus() {
		return screenStatus;
	}

	public void setScreenStatus(int screenStatus) {
		this.screenStatus = screenStatus;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getBindTime() {
		return bindTime;
	}

	public String getSoftVersion() {
		return softVersion;
	}
}
