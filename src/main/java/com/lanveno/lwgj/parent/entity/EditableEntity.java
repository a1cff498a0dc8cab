/*
 * Contract shared by checkable list entries: each implementer keeps its check flag locally and
 * chooses which of its own fields serves as the key.
 */
package com.lanveno.lwgj.parent.entity;

/**
 * 可编辑（可勾选）列表条目
 */
public interface EditableEntity {

	/**
	 * 是否已勾选
	 */
	boolean isCheck();

	void setCheck(boolean isCheck);

	/**
	 * 条目的唯一键，用于查重和提交勾选项
	 */
	String getPrimaryKey();
}
