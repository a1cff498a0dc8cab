/*
 * Fills rows of an "about us" list from AboutUsControl.AboutUsItem values: an arrow visibility, a
 * title, a status text, an icon and a flag. Rows are recycled, and their views are cached in a
 * ViewHold stored as the row's tag.
 */
package com.lanveno.lwgj.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.control.AboutUsControl;

import java.util.ArrayList;

public class AboutUsItemAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private ArrayList<AboutUsControl.AboutUsItem> aboutUsData;
	
	public AboutUsItemAdapter(Context ctx, ArrayList<AboutUsControl.AboutUsItem> data) {
		inflater = LayoutInflater.from(ctx);
		// The caller's list is stored by reference, so later changes to it appear after
		// notifyDataSetChanged.
		aboutUsData = data;
	}

	@Override
	public int getCount() {
		return aboutUsData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the item; code that needs the item must index the
		// list itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold = null;
		if (convertView == null) {
			hold = new ViewHold();
			convertView = inflater.inflate(R.layout.aboutus_item, null);
			convertView.setTag(hold);
			hold.ivRightArrow = (ImageView) convertView.findViewById(R.id.iv_right_arrow);
			hold.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			hold.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			hold.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		
		AboutUsControl.AboutUsItem item = aboutUsData.get(position);
		// The value goes straight to setVisibility, so it must be one of View.VISIBLE, INVISIBLE
		// or GONE.
		hold.ivRightArrow.setVisibility(item.visibility);
		hold.tvTitle.setText(item.title);
		hold.tvStatus.setText(item.status);
		hold.ivIcon.setBackgroundDrawable(item.icon);
		// The flag is copied into the holder so that it can be reached later through the row's
		// tag.
		hold.flag = item.flag;
		return convertView;
	}
	
	public static class ViewHold {
		public ImageView ivRightArrow;
		public TextView tvTitle;
		public TextView tvStatus;
		public ImageView ivIcon;
		public int flag;
	}
}
