/*
 * Adapter that shows a list of strings as rows of a dialog list, one inflated text row per item,
 * reusing recycled rows.
 */
package com.lanveno.lwgj.parent.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;

import java.util.ArrayList;

/**
 * 对话框里的选项列表：每行一项文字
 */
public class ListViewDialogUtilAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied, so later changes to the caller's list appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<String> items;

	public ListViewDialogUtilAdapter(Context context, ArrayList<String> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, since the strings carry none.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent but without attaching gives the row the parent's layout
			// params; the ListView attaches it itself.
			convertView = inflater.inflate(R.layout.listview_dialog_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txt_listview_dialog_item)).setText(items.get(position));
		return convertView;
	}
}
