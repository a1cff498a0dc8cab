/*
 * Registers each Activity with the LibApplication instance when it is created and removes it when
 * destroyed, so the application can finish open screens together.
 */
package com.melsarel.library;

import android.app.Activity;
import android.os.Bundle;

/**
 * 界面基类：打开时登记到 LibApplication，关闭时移除
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is null when the app's Application is not LibApplication, and registration
		// is then skipped.
		if (LibApplication.getInstance() != null) {
			LibApplication.getInstance().addActivity(this);
		}
	}

	@Override
	protected void onDestroy() {
		if (LibApplication.getInstance() != null) {
			// The Activity is removed before super.onDestroy, so the list does not keep a
			// destroyed Activity.
			LibApplication.getInstance().removeActivity(this);
		}
		super.onDestroy();
	}
}
