/*
 * Gives screens built on support-library fragments the same tracking as BaseActivity: each is
 * added to LibApplication's list in onCreate and removed in onDestroy.
 */
package com.melsarel.library;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 带 Fragment 的界面基类：打开时登记到 LibApplication，关闭时移除
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The null check covers an Application that is not LibApplication; in that case the screen
		// is not tracked.
		if (LibApplication.getInstance() != null) {
			LibApplication.getInstance().addActivity(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Removal comes first, so exit and finishActivity never see this destroyed screen.
		if (LibApplication.getInstance() != null) {
			LibApplication.getInstance().removeActivity(this);
		}
		super.onDestroy();
	}
}
