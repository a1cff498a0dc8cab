/*
 * Stand-in for the maker's app market (a whole program of its own, not available): a plain screen
 * that shows its title, so the home page's market entry opens. The home page starts it with the extra ACTION_FROM = 1.
 */
package com.melsarel.app.market.lib.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lanveno.lwgj.parent.R;

public class AppMarketMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.app_market);
		setContentView(R.layout.app_market_main);
	}
}
