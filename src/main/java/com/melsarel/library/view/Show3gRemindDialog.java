package com.melsarel.library.view;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.lanveno.lwgj.parent.R;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.library.util.DialogAlert;

/**
 * 用移动网络 (2G/3G/4G) 上网时提醒会产生流量费用，勾选“不再提醒”后不再显示
 */
public class Show3gRemindDialog {

	private static final String NOT_REMIND_3G = "lib_notRemind3g";

	private DialogAlert dialog;

	public void show3GNetDialog(final Activity activity) {
		if (SharedPreferenceUtil.getBoolean(activity, NOT_REMIND_3G, false) || !isMobileNet(activity)) {
			return;
		}
		DialogAlert.Config config = new DialogAlert.Config();
		config.setMessage(activity.getString(R.string.str_3g_network_tip));
		config.setShowNotRemind(true);
		config.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isNotRemind()) {
					SharedPreferenceUtil.setBooleanValue(activity, NOT_REMIND_3G, true);
				}
			}
		});
		dialog = new DialogAlert(activity, config);
		dialog.show();
	}

	@SuppressWarnings("deprecation")
	private boolean isMobileNet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
