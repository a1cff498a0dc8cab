package com.melsarel.library.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 家长账号绑定的孩子设备
 */
public class DeviceEntity implements Serializable {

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

	public int getBindId() {
		return bindId;
	}

	public void setBindId(int bindId) {
		this.bindId = bindId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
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
}
