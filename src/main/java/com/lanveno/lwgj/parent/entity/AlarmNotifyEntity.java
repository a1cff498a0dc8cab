/*
 * Holds one alarm notification, both as Gson parses it from the server and as AlarmNotifyDao
 * stores it. id is transient, so Gson neither reads nor writes it. userName and read have no
 * SerializedName, so Gson maps them by their field names.
 */
package com.lanveno.lwgj.parent.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 告警通知：孩子设备上发生的事件（访问拦截网站、运行拦截程序、新装软件、开机、关机、换号）
 */
public class AlarmNotifyEntity {

	/**
	 * 本地数据库ID（不参与解析）
	 */
	private transient long id;

	/**
	 * 所属家长账号
	 */
	private String userName;

	/**
	 * 类型 1:网站 2:软件 3:新增软件 4:开机 5:关机 6:手机号码变更
	 */
	@SerializedName("type")
	private int type;

	/**
	 * 客户端类型 1:电脑 其它:手机
	 */
	@SerializedName("client")
	private int clientType;

	/**
	 * 设备昵称
	 */
	@SerializedName("nick")
	private String nick;

	/**
	 * 发生时间 yyyy-MM-dd HH:mm:ss
	 */
	@SerializedName("date_time")
	private String dateTime;

	/**
	 * 0:未读 1:已读
	 */
	private int read;

	public long getId() {
		return id;
	}

	/**
	 * Set from the row id returned by insert or read back from the table; it stays 0 until then.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getClientType() {
		return clientType;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}
}
