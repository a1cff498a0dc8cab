/*
 * Lists the parent's devices, each with a nickname, an icon for its kind, and a tick on the
 * currently chosen device. The row count comes from the list given to the constructor, but each
 * row is drawn from the list held by ParentTemporaryData, so the two lists must have the same
 * length and order.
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
import com.lanveno.lwgj.parent.utils.ParentTemporaryData;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.library.entity.DeviceEntity;

import java.util.ArrayList;

public class ChooseDeviceAdapter extends BaseAdapter {
	
	/**
	 * Stored by reference and used only for getCount and getItem.
	 */
	private ArrayList<DeviceEntity> devices;
	private LayoutInflater inflater;
	private Context mContext;

	public ChooseDeviceAdapter(Context ctx, ArrayList<DeviceEntity> deviceEntities) {
		devices = deviceEntities;
		inflater = LayoutInflater.from(ctx);
		mContext = ctx;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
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
			convertView = inflater.inflate(R.layout.parent_manager_device_item, null);
			hold.tvDeviceNick = (TextView) convertView.findViewById(R.id.tv_device_nick);
			hold.ivTick = (ImageView) convertView.findViewById(R.id.iv_tick);
			hold.ivDeviceType = (ImageView) convertView.findViewById(R.id.iv_device_type);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		
		// The row data is read from the shared ParentTemporaryData list, not from the devices
		// field.
		ArrayList<DeviceEntity> deviceEntities = ParentTemporaryData.getInstance().getDeviceEntities();
		DeviceEntity deviceEntity = deviceEntities.get(position);
		hold.tvDeviceNick.setText(ParentDeviceMangerControl.getDisplayNick(mContext, deviceEntity));
		// The computer client is checked first, so a computer shows the computer icon whatever its
		// type. A device that matches none of the three cases keeps whatever icon the reused row
		// already had.
		if (deviceEntity.getClient() == SystemInfo.DEVICE_CLIENT_COMPUTER) {
			hold.ivDeviceType.setImageResource(R.drawable.computer);
		} else if(deviceEntity.getType() == SystemInfo.DEVICE_TYPE_SCHOOL) {
			hold.ivDeviceType.setImageResource(R.drawable.mobile_school);
		} else if (deviceEntity.getType() == SystemInfo.DEVICE_TYPE_FAMILY) {
			hold.ivDeviceType.setImageResource(R.drawable.mobile);
		}
		// This compares references, so the tick appears only when the chosen entity is the very
		// same object as the one in the list, not an equal copy.
		if (deviceEntity == ParentTemporaryData.getInstance().getChooseDeviceEntity()) {
			//被选择的设备显示选择标识
			hold.ivTick.setVisibility(View.VISIBLE);
		} else {
			//未被选择的设备不显示选择标识
			hold.ivTick.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private static class ViewHold {
		public TextView tvDeviceNick;
		public ImageView ivTick;
		public ImageView ivDeviceType;
	}
}
