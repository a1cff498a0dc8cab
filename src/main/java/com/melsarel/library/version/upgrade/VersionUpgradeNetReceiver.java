package com.melsarel.library.version.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.PhoneInfoUtil;

/**
 * 网络连接变化时，网络可用则在后台检查一次新版本
 */
public class VersionUpgradeNetReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (NetWorkUtil.isNetworkAvailable(context)) {
			onNetworkAvailable(context);
		}
	}

	protected void onNetworkAvailable(Context context) {
		VersionUpgradeQuick.versionUpgradeParentBackground(context, OemConstantSharedPreference.getOemType(context),
				PhoneInfoUtil.getDeviceID(context));
	}
}
