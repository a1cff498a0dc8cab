/*
 * Binds membership feature entries to rows of title and description, reusing row views through a
 * holder stored in the tag. The list may be null, which shows no rows, and setEntities swaps the
 * reference without notifying the list.
 */
package com.lanveno.lwgj.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.entity.ProductsVipEntity;

import java.util.ArrayList;

/**
 * 会员功能列表，没有数据时为空列表
 */
public class ProductsVipAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<ProductsVipEntity> entities;

	public ProductsVipAdapter(Context context, ArrayList<ProductsVipEntity> entities) {
		inflater = LayoutInflater.from(context);
		this.entities = entities;
	}

	public void setEntities(ArrayList<ProductsVipEntity> entities) {
		this.entities = entities;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view never calls getItem or getView on it.
		return entities == null ? 0 : entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.products_vip_item, parent, false);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.txt_products_vip_title);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.txt_products_vip_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductsVipEntity entity = entities.get(position);
		holder.tvTitle.setText(entity.getTitle());
		holder.tvDesc.setText(entity.getDesc());
		return convertView;
	}

	private static class ViewHolder {
		TextView tvTitle;
		TextView tvDesc;
	}
}
