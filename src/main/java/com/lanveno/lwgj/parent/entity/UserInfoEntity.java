/*
 * Read-only pair parsed by Gson from phone and bind_email. Either field is null when the response
 * lacks that key.
 */
package com.lanveno.lwgj.parent.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 家长账号绑定的手机号码和邮箱
 */
public class UserInfoEntity {

	@SerializedName("phone")
	private String phone;

	@SerializedName("bind_email")
	private String bindEmail;

	public String getPhone() {
		return phone;
	}

	public String getBindEmail() {
		return bindEmail;
	}
}
