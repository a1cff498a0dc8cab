/*
 * Plain holder for login input. Fields start as null or 0 and change only through the setters,
 * which store values as given with no checks, so callers must fill in every field they need before
 * the object is used.
 */
package com.melsarel.library.entity;

/**
 * 登录用户：账号、密码、登录方式和定制商类型
 */
public class UserEntity {

	private String userName;

	private String password;

	/**
	 * 登录方式，1 为账号密码登录
	 */
	private int mode;

	/**
	 * 定制商 (OEM) 类型
	 */
	private String type;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
