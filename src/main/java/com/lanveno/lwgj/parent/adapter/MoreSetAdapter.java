/*
 * Binds the items of one settings group to rows that show a title and a current value. The list is
 * empty until setMoreSetListItems is called, and the setter only swaps the reference, so callers
 * refresh the list afterwards.
 */
package com.lanveno.lwgj.parent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.MoreSetActivity;
import com.lanveno.lwgj.parent.control.MoreSetControl;

import java.util.ArrayList;

/**
 * 更多设置的一组：标题、当前值和箭头（开关不用）
 */
public class MoreSetAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<MoreSetControl.MoreSetListItem> moreSetListItems;

	public MoreSetAdapter(MoreSetActivity activity) {
		inflater = LayoutInflater.from(activity);
	}

	public void setMoreSetListItems(ArrayList<MoreSetControl.MoreSetListItem> moreSetListItems) {
		this.moreSetListItems = moreSetListItems;
	}

	@Override
	public int getCount() {
		// The list is null before the first set, so the view shows no rows and never calls getItem
		// or getView.
		return moreSetListItems == null ? 0 : moreSetListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return moreSetListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.more_set_item, null);
			// Hidden once when the row is created; nothing here shows it again, so recycled rows
			// keep it hidden.
			convertView.findViewById(R.id.btn_switch).setVisibility(View.GONE);
		}
		MoreSetControl.MoreSetListItem item = moreSetListItems.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(item.title);
		((TextView) convertView.findViewById(R.id.tv_status)).setText(item.status);
		return convertView;
	}
}
