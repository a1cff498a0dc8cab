/*
 * Plain mutable holder for one row of a function list. Nothing here validates the values, and any
 * field left unset keeps its default: 0, false or null.
 */
package com.lanveno.lwgj.parent.entity;

import android.content.Intent;

/**
 * 功能列表的一行：图标、标题、右侧提示、区分点击的序号、点击打开的界面，开关行的开关状态
 */
public class ListItemEntity {

	private int icon;
	private String title;
	private String tip;
	private int index;
	/**
	 * Left null unless set. A row whose click is told apart only by index does not need an intent.
	 */
	private Intent intent;
	private boolean flag;

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
