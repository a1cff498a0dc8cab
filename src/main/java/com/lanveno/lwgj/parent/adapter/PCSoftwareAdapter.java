/*
 * Binds computer software usage records to rows showing the name, the last use time and the time
 * used, reusing the website record layout through a holder stored in the tag. The context is kept
 * for CommonUtil.getUsedTime, which formats the time used.
 */
package com.lanveno.lwgj.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.entity.PCSoftwareRecordListEntity;
import com.lanveno.lwgj.parent.utils.CommonUtil;
import com.melsarel.library.adapter.RefreshAdapter;

import java.util.List;

/**
 * 电脑软件使用记录：软件名称、最后使用时间和使用时长
 */
public class PCSoftwareAdapter extends RefreshAdapter<PCSoftwareRecordListEntity.PCSoftwareRecordEntity> {

	private Context context;

	private static class ViewHold {
		public TextView tvName;
		public TextView tvTime;
		public TextView tvUsedTime;
	}

	public PCSoftwareAdapter(Context context, List<PCSoftwareRecordListEntity.PCSoftwareRecordEntity> entitys) {
		super(context, entitys);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold;
		if (convertView == null) {
			hold = new ViewHold();
			convertView = inflater.inflate(R.layout.website_record_item, null);
			hold.tvName = (TextView) convertView.findViewById(R.id.tv_url_name);
			hold.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			hold.tvUsedTime = (TextView) convertView.findViewById(R.id.tv_use_time);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		PCSoftwareRecordListEntity.PCSoftwareRecordEntity record = entitys.get(position);
		hold.tvName.setText(record.getSoftName());
		// 最后使用时间只显示时刻，如 "2014-05-06 08:30:00" 显示 "08:30:00"
		String lastTime = record.getLastVisitTime();
		// A value without a space gives indexOf -1, so substring(0) shows it whole; null shows an
		// empty string.
		hold.tvTime.setText(lastTime == null ? "" : lastTime.substring(lastTime.indexOf(' ') + 1));
		hold.tvUsedTime.setText(CommonUtil.getUsedTime(context, record.getUsedTime()));
		return convertView;
	}
}
