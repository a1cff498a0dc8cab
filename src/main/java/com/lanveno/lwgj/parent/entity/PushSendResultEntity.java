/*
 * Holds one receiver's result code read from result. If the key is missing, the value stays 0,
 * which means failure.
 */
package com.lanveno.lwgj.parent.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 推送到一个接收设备的结果
 */
public class PushSendResultEntity {

	/**
	 * 发送结果 0:失败 1:送达
	 */
	@SerializedName("result")
	private int result;

	public int getResult() {
		return result;
	}
}
