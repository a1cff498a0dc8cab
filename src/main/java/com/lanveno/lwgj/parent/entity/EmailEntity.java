/*
 * Request body for the verification-code email. Gson writes the fields under their annotated
 * names, and ModifyBindEmailFactory turns those names into request parameters.
 */
package com.lanveno.lwgj.parent.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 发送邮箱验证码的邮件：收件邮箱、标题、内容（验证码）、发件人名称和家长账号
 */
public class EmailEntity {

	@SerializedName("email")
	private String email;
	@SerializedName("title")
	private String title;
	@SerializedName("content")
	private String content;
	@SerializedName("from_name")
	private String from_name;
	/**
	 * The field name and the JSON key differ, so the field can be renamed freely but the
	 * annotation must stay user_name.
	 */
	@SerializedName("user_name")
	private String username;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * title and from_name have setters but no getters, so their values are only read when Gson
	 * serializes the object.
	 */
	public void setFrom_name(String from_name) {
		this.from_name = from_name;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
