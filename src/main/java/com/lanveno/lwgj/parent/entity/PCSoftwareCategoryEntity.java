/*
 * A software category read by type_id and type_name. It also has two transient fields that Gson
 * ignores: the limit state saved on the server and the check shown on screen.
 */
package com.lanveno.lwgj.parent.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 电脑软件分类：勾选的分类被限制使用。auditState 为服务器上保存的状态，checked 为界面上的勾选
 */
public class PCSoftwareCategoryEntity {
	@SerializedName("type_id")
	private int typeId;
	@SerializedName("type_name")
	private String typeName;
	//服务器上是否限制：1 限制，0 不限制
	private transient int auditState;
	private transient boolean checked;

	public int getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	/**
	 * Can be compared with isChecked to tell whether the on-screen choice differs from the saved
	 * one. For example, auditState 1 with checked false means an existing limit was unticked.
	 */
	public int getAuditState() {
		return auditState;
	}

	public void setAuditState(int auditState) {
		this.auditState = auditState;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
