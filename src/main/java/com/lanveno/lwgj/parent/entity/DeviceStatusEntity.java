/*
 * Holds one device-status report as plain mutable fields. Each setter only stores its value, and
 * uploadComplete starts false until a caller sets it, so a new instance always counts as not yet
 * reported.
 */
package com.lanveno.lwgj.parent.entity;

import com.lanveno.lwgj.parent.control.DeviceStatusControl;

/**
 * 要上报给服务器的设备状态：模式 (0 孩子 1 家长)、网络 (0 开 1 断)、屏幕 (0 解锁 1 锁屏)
 */
public class DeviceStatusEntity {

	/**
	 * mode, net and screen each default to 0 until set, which means child mode, network on and
	 * screen unlocked.
	 */
	private int mode;
	private int net;
	private int screen;
	/** 已上报成功 */
	private boolean uploadComplete;
	/** 每次上报结束（成功或失败）后的回调，可为空 */
	private DeviceStatusControl.ReportDeviceStatusComplete complete;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getNet() {
		return net;
	}

	public void setNet(int net) {
		this.net = net;
	}

	public int getScreen() {
		return screen;
	}

	public void setScreen(int screen) {
		this.screen = screen;
	}

	public boolean isUploadComplete() {
		return uploadComplete;
	}

	public void setUploadComplete(boolean uploadComplete) {
		this.uploadComplete = uploadComplete;
	}

	public DeviceStatusControl.ReportDeviceStatusComplete getComplete() {
		return complete;
	}
}
