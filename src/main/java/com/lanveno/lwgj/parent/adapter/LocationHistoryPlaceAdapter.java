/*
 * Shows one row per location record with its upload time and address, built on RefreshAdapter,
 * which supplies the inflater and the item lookup. The type bound lets any LocationEntity subtype
 * use the same rows.
 */
package com.lanveno.lwgj.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.entity.LocationEntity;
import com.melsarel.library.adapter.RefreshAdapter;

import java.util.List;

/**
 * 历史轨迹的地点列表：每行定位时间和地址。T 为 LocationEntity 或 LocationAmapEntity
 */
public class LocationHistoryPlaceAdapter<T extends LocationEntity> extends RefreshAdapter<T> {

	public LocationHistoryPlaceAdapter(Context context, List<T> entitys) {
		super(context, entitys);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.family_location_history_item, parent, false);
		}
		// Only LocationEntity getters are used, so every subtype shows the same two fields.
		LocationEntity entity = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(entity.getUploadLocateTime());
		((TextView) convertView.findViewById(R.id.tv_address)).setText(entity.getAddress());
		return convertView;
	}
}
