/*
 * Holds the device list for a device management screen and binds each device to an icon, a display
 * name and a status. The list can be replaced, have entries removed by binding ID, or have
 * nicknames updated in place; none of these notify the list, so callers refresh it afterwards. The
 * name and status text come from ParentDeviceMangerControl.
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
import com.lanveno.lwgj.parent.control.ParentDeviceMangerControl;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.library.entity.DeviceEntity;

import java.util.ArrayList;

/**
 * 设备列表：每行设备类型图标、显示名和状态
 */
public class ParentDeviceManageAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<DeviceEntity> deviceEntities = new ArrayList<DeviceEntity>();

	public ParentDeviceManageAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	public void setDeviceEntities(ArrayList<DeviceEntity> deviceEntities) {
		// Null becomes an empty list, so getCount and the loops never see null. A non-null list is
		// used directly, not copied.
		this.deviceEntities = deviceEntities == null ? new ArrayList<DeviceEntity>() : deviceEntities;
	}

	public void removeDeivceEntityByBindId(int bindId) {
		// Walks backwards so that removing an entry does not shift the next one under the index.
		// For bind IDs [1, 1, 2] and bindId 1, index 2 stays and indices 1 and 0 are removed,
		// leaving [2]. Every match is removed.
		for (int i = deviceEntities.size() - 1; i >= 0; i--) {
			if (deviceEntities.get(i).getBindId() == bindId) {
				deviceEntities.remove(i);
			}
		}
	}

	/**
	 * 把同一绑定 ID 的设备的昵称改为 deviceEntity 的昵称
	 */
	public void modifyDeviceNick(DeviceEntity deviceEntity) {
		// Changes the held entities themselves, so every row with that binding ID shows the new
		// nick the next time it is bound.
		for (DeviceEntity entity : deviceEntities) {
			if (entity.getBindId() == deviceEntity.getBindId()) {
				entity.setNick(deviceEntity.getNick());
			}
		}
	}

	@Override
	public int getCount() {
		return deviceEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return deviceEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.parent_device_item, parent, false);
		}
		DeviceEntity entity = deviceEntities.get(position);
		ImageView ivDeviceType = (ImageView) convertView.findViewById(R.id.img_parent_device_item_type);
		// Client is tested before type, so a computer gets the computer icon whatever its type.
		if (entity.getClient() == SystemInfo.DEVICE_CLIENT_COMPUTER) {
			ivDeviceType.setImageResource(R.drawable.computer);
		} else if (entity.getType() == SystemInfo.DEVICE_TYPE_SCHOOL) {
			ivDeviceType.setImageResource(R.drawable.mobile_school);
		} else {
			ivDeviceType.setImageResource(R.drawable.mobile);
		}
		((TextView) convertView.findViewById(R.id.txt_parent_device_item_nick)).setText(
				ParentDeviceMangerControl.getDisplayNick(mContext, entity));
		((TextView) convertView.findViewById(R.id.tv_status)).setText(
				ParentDeviceMangerControl.getDisplayStatus(entity, mContext));
		return convertView;
	}
}
