/*
 * Pairs an ApplicationInfo with a checked flag for a selectable list. Only the flag can change
 * after construction.
 */
package com.melsarel.library.entity;

/**
 * 列表中的一个应用及其勾选状态
 */
public class ApplicationEntity {

	private ApplicationInfo applicationInfo;

	private boolean checked;

	public ApplicationEntity(ApplicationInfo applicationInfo, boolean checked) {
		this.applicationInfo = applicationInfo;
		this.checked = checked;
	}

	public ApplicationInfo getApplicationInfo() {
		return applicationInfo;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
