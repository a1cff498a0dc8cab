/*
 * Stand-in for the maker's app market (a whole program of its own, not available): a plain screen
 * that shows its title and the device it was opened for (the parent's chosen device), so the home
 * page's market entry opens. The home page starts it with the extra ACTION_FROM = 1.
 */
package com.melsarel.app.market.lib.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.utils.ParentTemporaryData;
import com.melsarel.library.entity.DeviceEntity;

public class AppMarketMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.app_market);
		setContentView(R.layout.app_market_main);
		DeviceEntity device = ParentTemporaryData.getInstance().getChooseDeviceEntity();
		if (device != null) {
			((TextView) findViewById(R.id.tv_device_nick)).setText(getString(R.string.app_market_device, device.getNick()));
		}
	}
}
