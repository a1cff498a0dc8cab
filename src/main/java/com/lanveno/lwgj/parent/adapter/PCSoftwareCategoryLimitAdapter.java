/*
 * Shows each computer software category with a checkbox that mirrors the entity's checked flag.
 * The holder class and its checkbox are public, so code outside the adapter can reach a row's
 * checkbox through the view tag.
 */
package com.lanveno.lwgj.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.entity.PCSoftwareCategoryEntity;
import com.melsarel.library.adapter.RefreshAdapter;

import java.util.List;

/**
 * 电脑软件分类，勾选的分类被限制。点击整行切换勾选（勾选框本身不接收点击）
 */
public class PCSoftwareCategoryLimitAdapter extends RefreshAdapter<PCSoftwareCategoryEntity> {

	public static class ViewHold {
		public CheckBox checkbox;
		private TextView tvCategory;
	}

	public PCSoftwareCategoryLimitAdapter(Context context, List<PCSoftwareCategoryEntity> entitys) {
		super(context, entitys);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.website_category_limit_item, null);
			hold = new ViewHold();
			hold.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			// Because the box is not clickable, a tap goes to the row. The tick changes only when
			// the entity changes and the row is bound again.
			hold.checkbox.setClickable(false);
			hold.tvCategory = (TextView) convertView.findViewById(R.id.tv_category);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		PCSoftwareCategoryEntity entity = entitys.get(position);
		// Set from the entity on every bind so a recycled row does not keep the previous row's
		// tick.
		hold.checkbox.setChecked(entity.isChecked());
		hold.tvCategory.setText(entity.getTypeName());
		return convertView;
	}
}
