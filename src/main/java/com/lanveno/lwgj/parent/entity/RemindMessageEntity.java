/*
 * Three 0/1 switches read by Gson from alarm, sms and email. ParentSetFactory.getUserSet parses
 * the same response into this class and into UserInfoEntity, and each class takes only its own
 * keys.
 */
package com.lanveno.lwgj.parent.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 家长的提醒设置：报警推送、短信、邮件提醒开关 (0 关 1 开)
 */
public class RemindMessageEntity {

	@SerializedName("alarm")
	private int alarm;

	@SerializedName("sms")
	private int sms;

	@SerializedName("email")
	private int email;

	public int getAlarm() {
		return alarm;
	}

	public void setAlarm(int alarm) {
		this.alarm = alarm;
	}

	public int getSms() {
		return sms;
	}

	public void setSms(int sms) {
		this.sms = sms;
	}

	public int getEmail() {
		return email;
	}

	public void setEmail(int email) {
		this.email = email;
	}
}
