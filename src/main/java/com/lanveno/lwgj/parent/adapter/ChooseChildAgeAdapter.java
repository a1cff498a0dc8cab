/*
 * Lists the given strings one per row for choosing a child's age range, with each row id equal to
 * its position. items must be non-null; it is held as given and never changed here.
 */
package com.lanveno.lwgj.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;

/**
 * 选择孩子年龄段对话框的列表
 */
public class ChooseChildAgeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] items;

	public ChooseChildAgeAdapter(Context context, String[] items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused when the list offers one. Inflating against parent without
			// attaching gives the row its layout parameters.
			convertView = inflater.inflate(R.layout.choose_child_age_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_child_age)).setText(items[position]);
		return convertView;
	}
}
