/*
 * Feeds a list of management items to a ListView and turns the screen and network rows into on/off
 * switches for the device currently chosen in ParentTemporaryData. getView binds the icon, title
 * and optional tip of each row, then setRightView sets switch text, background and tip colour from
 * that device's online, screen and network flags; other rows get an arrow instead. A switch tap
 * reads the chosen device again, refuses when it is missing or offline, picks the opposite protect
 * mode and hands it to a new OnekeyControl along with the per-device efficient setting. On success
 * the callback flips the matching flag on the shared device, asks the activity to redraw the list
 * and reports the new state.
 */
package com.lanveno.lwgj.parent.adapter;

import android.app.Service;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.ParentManageActivity;
import com.lanveno.lwgj.parent.control.OnekeyControl;
import com.lanveno.lwgj.parent.control.ParentManageControl;
import com.lanveno.lwgj.parent.entity.ListItemEntity;
import com.lanveno.lwgj.parent.utils.ParentConstantSharedPreference;
import com.lanveno.lwgj.parent.utils.ParentTemporaryData;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.entity.DeviceEntity;

import java.util.ArrayList;

public class ParentManageAdapter extends BaseAdapter {
	
	private ParentManageActivity mContext;
	private ArrayList<ListItemEntity> listItems;
    private LayoutInflater mInflater;
    /**
     * Tip text colour used while a switch shows the open state; colorUnlock is used for the closed
     * state. Both are resolved once in the constructor.
     */
    private int colorLock;
    private int colorUnlock;
    
    /**
     * Report kinds passed to reportDeviceState after a successful command: screen commands report
     * 1, network commands report 2.
     */
    private final int REPORT_STATE_TYPE_SCREEN = 1;//操作手机锁屏上报
    private final int REPORT_STATE_TYPE_NET = 2;//操作手机断网上报
    
	public  ParentManageAdapter(ParentManageActivity context) {
		this.mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		colorLock = mContext.getResources().getColor(R.color.red);
    	colorUnlock = mContext.getResources().getColor(R.color.unlock);
	}
	
	/**
	 * Stores the reference only and does not trigger a redraw by itself; a null list gives a count
	 * of zero.
	 */
	public void setListItems(ArrayList<ListItemEntity> items) {
		this.listItems = items;
	}

	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The list recycles row views, and the ViewHolder comes back with them, so every field that
	 * differs between rows has to be set again on each call, not only on inflate.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.parent_manage_item, null);
            viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.imgGo = (ImageView) convertView.findViewById(R.id.img_go);
			viewHolder.btnSwitch = (Button) convertView.findViewById(R.id.btn_switch);
			viewHolder.tvTip = (TextView) convertView.findViewById(R.id.tv_tip);
			viewHolder.main = (LinearLayout) convertView.findViewById(R.id.lly_main);
			
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        ListItemEntity entity = listItems.get(position);
        if (entity != null) {
			viewHolder.imgIcon.setImageResource(entity.getIcon());
			viewHolder.tvTitle.setText(entity.getTitle());
			
			// Hides the tip when its text is empty so the row takes no space for it; the VISIBLE
			// branch is needed to undo an earlier GONE on a recycled row.
			if (StringUtil.isEmpty(entity.getTip())) {
				viewHolder.tvTip.setVisibility(View.GONE);
			} else {
				viewHolder.tvTip.setVisibility(View.VISIBLE);
				viewHolder.tvTip.setText(entity.getTip());
			}
			
			setRightView(viewHolder, entity);
        }

		return convertView;
	}
	
	/**
	 * Resets the right side to a visible switch with no arrow first, because the row may be
	 * recycled from one that showed the arrow. The switch carries its entity as a tag so the
	 * shared listener can tell which row was tapped.
	 */
	private void setRightView(ViewHolder viewHolder, ListItemEntity entity) {
		DeviceEntity deviceEntity =  ParentTemporaryData.getInstance().getChooseDeviceEntity();
		viewHolder.imgGo.setVisibility(View.GONE);
		viewHolder.btnSwitch.setVisibility(View.VISIBLE);
		viewHolder.btnSwitch.setTag(entity);
		viewHolder.btnSwitch.setOnClickListener(onClickListener);
		
		if (deviceEntity != null) {
			if (entity.getIndex() == ParentManageControl.INDEX_SCREEN) {
				// Open is shown only when the device is online and the flag is 1. Example:
				// isOnline 1 and screenStatus 1 give switch_on and the lock colour; isOnline 0 and
				// screenStatus 1 give switch_off and the unlock colour.
				if (deviceEntity.getIsOnline() == 1 && deviceEntity.getScreenStatus() == 1) {
					viewHolder.btnSwitch.setText(R.string.str_switch_open);
					viewHolder.btnSwitch.setBackgroundResource(R.drawable.switch_on);
					viewHolder.tvTip.setTextColor(colorLock);
				} else {
					viewHolder.btnSwitch.setText(R.string.str_switch_close);
					viewHolder.btnSwitch.setBackgroundResource(R.drawable.switch_off);
					viewHolder.tvTip.setTextColor(colorUnlock);
				}
			} else if (entity.getIndex() == ParentManageControl.INDEX_NETWORK) {
				if (deviceEntity.getIsOnline() == 1 && deviceEntity.getNetworkStatus() == 1) {
					viewHolder.btnSwitch.setText(R.string.str_switch_open);
					viewHolder.btnSwitch.setBackgroundResource(R.drawable.switch_on);
					viewHolder.tvTip.setTextColor(colorLock);
				} else {
					viewHolder.btnSwitch.setText(R.string.str_switch_close);
					viewHolder.btnSwitch.setBackgroundResource(R.drawable.switch_off);
					viewHolder.tvTip.setTextColor(colorUnlock);
				}
			} else {
				viewHolder.imgGo.setVisibility(View.VISIBLE);
				viewHolder.btnSwitch.setVisibility(View.GONE);
			}
		}
	}
	
	class ViewHolder{
		ImageView imgIcon;
		ImageView imgGo;
		TextView tvTitle;
		TextView tvTip;
		Button btnSwitch;
		LinearLayout main;
	}
	
	/**
	 * One listener serves every switch; the row is found from the tag set in setRightView, not
	 * from a click position.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_switch) {
				// The device is read again at click time, so the device chosen now is used, not
				// the one the row was drawn with.
				DeviceEntity deviceEntity = ParentTemporaryData.getInstance().getChooseDeviceEntity();
				if (deviceEntity == null) {
					ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_data_error));
					return;
				} else if (deviceEntity.getIsOnline() == 0) {
					ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_not_operate_outline));
					return;
				}
				
				ListItemEntity entity = (ListItemEntity) v.getTag();
				// Maps the current state to the opposite command: status 0 sends LOCK or
				// DISCONNECT, any other status sends UNLOCK or CONNECT. For an index that is
				// neither screen nor network, type stays 0.
				int type = 0;
				if (entity.getIndex() == ParentManageControl.INDEX_SCREEN) {
					if (deviceEntity.getScreenStatus() == 0) {
						type = SystemInfo.PROTECT_MODE_LOCK;
					} else {
						type = SystemInfo.PROTECT_MODE_UNLOCK;
					}
				} else if (entity.getIndex() == ParentManageControl.INDEX_NETWORK) {
					if (deviceEntity.getNetworkStatus() == 0) {
						type = SystemInfo.PROTECT_MODE_DISCONNECT;
					} else {
						type = SystemInfo.PROTECT_MODE_CONNECT;
					}
				}
				
				// The efficient flag is stored per device, keyed by the device id, and stays false
				// when no device is chosen.
				boolean efficient = false;
				if (ParentTemporaryData.getInstance().getChooseDeviceEntity() != null) {
					String username = ParentTemporaryData.getInstance().getChooseDeviceEntity().getDeviceId();
					efficient = ParentConstantSharedPreference.getOnekeyEfficient(mContext, username);
				}
				
				// 一键管控
				OnekeyControl onekeyControl = new OnekeyControl(mContext, ParentTemporaryData.getInstance().getChooseDeviceEntity());
				// A new OnekeyControl is built for each tap and receives the shared callback
				// before the command is sent.
				onekeyControl.setSendOnekeyHandle(sendOnekeyHandle);
				onekeyControl.sendOnekeyCmd(efficient, type);
			}
		}
	};
	
	
	/**
	 * Receives the type that was sent, so onSuccess can tell which flag to change. It updates the
	 * cached device in place, stores it back, redraws through the activity and then reports; the
	 * redraw makes setRightView read the new flag. Example: a LOCK success sets screenStatus to 1
	 * and reports type 1.
	 */
	OnekeyControl.SendOnekeyHandle sendOnekeyHandle = new OnekeyControl.SendOnekeyHandle() {
		
		@Override
		public void onSuccess(int type) {
			ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_operate_success));
			
			DeviceEntity deviceEntity = ParentTemporaryData.getInstance().getChooseDeviceEntity();
			int reportType = 0;
			// A type outside the four modes leaves the device unchanged and reports type 0.
			switch (type) {
			case SystemInfo.PROTECT_MODE_DISCONNECT:
				reportType = REPORT_STATE_TYPE_NET;
				deviceEntity.setNetworkStatus(1);
				break;
			case SystemInfo.PROTECT_MODE_LOCK:
				reportType = REPORT_STATE_TYPE_SCREEN;
				deviceEntity.setScreenStatus(1);
				break;
			case SystemInfo.PROTECT_MODE_UNLOCK:
				reportType = REPORT_STATE_TYPE_SCREEN;
				deviceEntity.setScreenStatus(0);
				break;
			case SystemInfo.PROTECT_MODE_CONNECT:
				reportType = REPORT_STATE_TYPE_NET;
				deviceEntity.setNetworkStatus(0);
				break;
			}
			
			ParentTemporaryData.getInstance().setChooseDeviceEntity(deviceEntity);
			
			mContext.refreshListView();
			mContext.reportDeviceState(ParentTemporaryData.getInstance().getChooseDeviceEntity(), reportType);
		}
		
		@Override
		public void onFailure(int type, String resultMsg) {
			ToastUtil.ToastLengthShort(mContext, resultMsg);
		}
	};
}
