/*
 * Receives the fare-sync-complete broadcast and tells the device list page and the device
 * management page to refresh their fare titles through static hooks on those activities.
 */
package com.lanveno.lwgj.parent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanveno.lwgj.parent.activity.ParentDeviceManageActivity;
import com.lanveno.lwgj.parent.activity.ParentManageActivity;

/**
 * 资费同步完成 (FareCheckControl 发出以本类名为动作的广播)：通知设备列表和设备管理页面刷新
 */
public class ParentFareCompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each hook is null-checked, so the broadcast does nothing for a page that has not set
		// one.
		if (ParentDeviceManageActivity.reflashFreeTitle != null) {
			ParentDeviceManageActivity.reflashFreeTitle.reflashFreeTitle();
		}
		if (ParentManageActivity.reflashFreeTitle != null) {
			ParentManageActivity.reflashFreeTitle.reflashFreeTitle();
		}
	}
}
