/*
 * Gson-mapped family number with name, number and type. checked is transient, so Gson neither
 * writes nor reads it and any deserialized entry starts unchecked. The two-argument constructor,
 * used for phone contacts, leaves type at 0, which is neither the family nor the school value.
 */
package com.melsarel.library.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 亲情号码：名称、号码、类型（1 家庭号码，2 学校号码，学校号码不能选中）。
 * checked 只是列表里的选中状态，不发给服务器
 */
public class FamilyNumberEntity {

	@SerializedName("name")
	private String name;

	@SerializedName("number")
	private String number;

	@SerializedName("type")
	private int type;

	private transient boolean checked;

	public FamilyNumberEntity() {
	}

	public FamilyNumberEntity(String name, String number) {
		this.name = name;
		this.number = number;
	}

	public FamilyNumberEntity(String name, String number, int type) {
		this(name, number);
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public int getType() {
		return type;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
