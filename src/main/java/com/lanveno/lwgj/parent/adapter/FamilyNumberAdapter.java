/*
 * Lists family numbers, each showing a name, a number and an optional checkbox whose state comes
 * from the entity. A tap on the checkbox is turned into an item click on the enclosing list, so
 * the list's item click handler handles both kinds of tap.
 */
package com.lanveno.lwgj.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.lanveno.lwgj.parent.R;
import com.melsarel.library.entity.FamilyNumberEntity;
import com.melsarel.library.view.ZoomTextView;

import java.util.List;

/**
 * 亲情号码适配器
 *
 */
public class FamilyNumberAdapter extends BaseAdapter {

	/**
	 * setShowCheckBox only stores the flag. Rows already on screen change only after
	 * notifyDataSetChanged.
	 */
	private boolean showCheckBox;

	private LayoutInflater inflater;
	private List<FamilyNumberEntity> entitys;

	public FamilyNumberAdapter(Context context, List<FamilyNumberEntity> entitys) {
		this.entitys = entitys;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return entitys.size();
	}

	@Override
	public Object getItem(int position) {
		return entitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold = null;
		if (convertView == null) {
			hold = new ViewHold();
			convertView = inflater.inflate(R.layout.family_number_item, null);
			hold.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			hold.tvName = (ZoomTextView) convertView.findViewById(R.id.tv_name);
			hold.tvNumber = (ZoomTextView) convertView.findViewById(R.id.tv_number);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		// The parent is cast to AbsListView, so the adapter must be attached to one. A new
		// listener is created on every bind, so a recycled row reports its current position.
		hold.checkbox.setOnClickListener(new WidgetOnClickListener((AbsListView) parent, position, convertView));

		FamilyNumberEntity entity = entitys.get(position);
		hold.tvName.setText(entity.getName());
		hold.tvNumber.setText(entity.getNumber());
		hold.checkbox.setChecked(entity.isChecked());
		// The checkbox carries its entity as its tag, so the entity can be reached from the
		// checkbox view.
		hold.checkbox.setTag(entity);
		if (showCheckBox) {
			hold.checkbox.setVisibility(View.VISIBLE);
		} else {
			hold.checkbox.setVisibility(View.GONE);
		}
		return convertView;
	}


	public void setShowCheckBox(boolean isShowCheckBox) {
		this.showCheckBox = isShowCheckBox;
	}

	/**
	 * Replaces the list reference without notifying the view.
	 */
	public void setData(List<FamilyNumberEntity> entitys) {
		this.entitys = entitys;
	}

	public static class ViewHold {
		public CheckBox checkbox;
		public ZoomTextView tvName;
		public ZoomTextView tvNumber;
	}

	/**
	 * Passes 0 as the row id instead of getItemId's value, which here would be the position.
	 */
	private static class WidgetOnClickListener implements View.OnClickListener {

		private AbsListView listview;
		private View convertView;
		private int position;

		public WidgetOnClickListener(AbsListView listview, int position, View convertView) {
			this.listview = listview;
			this.position = position;
			this.convertView = convertView;
		}

		@Override
		public void onClick(View v) {
			// 将复选框的点击转为列表项的点击
			listview.performItemClick(convertView, position, 0L);
		}
	}
}
