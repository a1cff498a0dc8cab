/*
 * Plain holder for one per-item submit result. Match it to the submitted time period by token, and
 * use id only when ret is 0.
 */
package com.lanveno.lwgj.parent.entity;

/**
 * 提交家庭时段后每一项的结果：token 为提交时的序号，ret 为 0 表示成功，id 为服务器上的时段 ID
 */
public class TimeFamilyAddResultEntity {

	private int token;
	private int ret;
	private int id;

	public int getToken() {
		return token;
	}

	public void setToken(int token) {
		this.token = token;
	}

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
