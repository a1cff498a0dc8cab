/*
 * Lists alarm notifications. Each row shows text built by AlarmNotifyControl from a title and a
 * message, a reformatted timestamp, a fixed source label, and read or unread styling.
 * setReadedStatus marks an entity as read in memory only if it is in the current list. It does not
 * refresh the view, so the caller must call notifyDataSetChanged.
 */
package com.lanveno.lwgj.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.control.AlarmNotifyControl;
import com.lanveno.lwgj.parent.entity.AlarmNotifyEntity;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AlarmNotifyAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * The list starts empty so getCount works before any data is set. The setter replaces the
	 * reference, and the new list must not be null because getCount calls size() on it.
	 */
	private List<AlarmNotifyEntity> alarmNotifyEntities = new ArrayList<AlarmNotifyEntity>();
	/**已读颜色*/
	private int colorReaded;
	/**未读颜色*/
	private int colorUnread;
	
	public List<AlarmNotifyEntity> getAlarmNotifyEntities() {
		return alarmNotifyEntities;
	}

	public void setAlarmNotifyEntities(List<AlarmNotifyEntity> alarmNotifyEntities) {
		this.alarmNotifyEntities = alarmNotifyEntities;
	}

	public AlarmNotifyAdapter(Context context) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both colours are resolved once here, not on every bind.
		colorReaded = context.getResources().getColor(R.color.alarm_notify_read);
		colorUnread = context.getResources().getColor(R.color.alarm_notify_unread);
	}

	public void setReadedStatus(AlarmNotifyEntity alarmNotifyEntity){
		// contains() relies on equals(), so an equal entity that is not itself in the list still
		// passes the check, but only the passed object is marked.
		if(alarmNotifyEntity != null && alarmNotifyEntities.contains(alarmNotifyEntity)){
			alarmNotifyEntity.setRead(AlarmNotifyControl.READED);
		}
	}

	@Override
	public int getCount() {
		return alarmNotifyEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return alarmNotifyEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.alarm_notify_item,
					null);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.tvDatetime = (TextView) convertView
					.findViewById(R.id.tv_datetime);
			viewHolder.tvSource = (TextView) convertView
					.findViewById(R.id.tv_source);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		AlarmNotifyEntity alarmNotifyEntity = alarmNotifyEntities.get(position);
		
		viewHolder.tvContent.setText(AlarmNotifyControl.createAlarmNotifyTitle(mContext, alarmNotifyEntity, true) + AlarmNotifyControl.createAlarmNotifyMessage(mContext, alarmNotifyEntity));

		String strDatetime = alarmNotifyEntity.getDateTime();
		// A null or empty timestamp is shown unchanged; any other value is parsed and then
		// reformatted for display.
		if (!StringUtil.isEmpty(strDatetime)) {
			strDatetime = DateTimeUtil.dateConvertDateTimeString2(DateTimeUtil.stringConvertDateTime(strDatetime));
		}
		viewHolder.tvDatetime.setText(strDatetime);
		viewHolder.tvSource.setText(mContext.getString(R.string.str_gw_secretary,mContext.getString(R.string.str_green_type)));
		
		// Any read value other than READED is styled as unread. Each branch sets the colour, the
		// bold flag and the left drawable, so a recycled row never keeps the previous row's
		// styling.
		if (alarmNotifyEntity.getRead() == AlarmNotifyControl.READED) {
			viewHolder.tvContent.setTextColor(colorReaded);
			viewHolder.tvContent.getPaint().setFakeBoldText(false);
			viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			viewHolder.tvContent.setTextColor(colorUnread);
			viewHolder.tvContent.getPaint().setFakeBoldText(true);
			viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.point_red, 0, 0, 0);
		}

		return convertView;
	}

	class ViewHolder {
		TextView tvContent;
		TextView tvDatetime;
		TextView tvSource;
	}
}
