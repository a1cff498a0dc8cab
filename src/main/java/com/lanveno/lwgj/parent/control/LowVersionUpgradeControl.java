/*
 * Offers once to uninstall the older app whose package is LOW_VERSION_PACKAGENAME.
 * checkLowVersionUpgrade acts only while the "tip shown" preference is false. Detection requires
 * an installed version whose first character is a digit from 1 to 3, plus at least one row in the
 * launcher favorites provider. showUninstallDialog sets the preference before showing, so the
 * prompt never repeats even if the user ignores it.
 */
package com.lanveno.lwgj.parent.control;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.application.ApplicationVersionUtils;
import com.melsarel.library.entity.LauncherSettings;
import com.melsarel.library.util.DialogConfirm;

public class LowVersionUpgradeControl {
	private final String LOW_VERSION_PACKAGENAME = "com.appwoo.txtw.activity";
	private DialogConfirm dialog;
	public LowVersionUpgradeControl() {
		super();
	}

	public void checkLowVersionUpgrade(Context context) {
		boolean isShowUninstallDialog = ParentConstantSharedPreference.getUninstallLowVersionTip(context);
		if (!isShowUninstallDialog) {
			boolean result = isLowVersionUpgrade(context);
			if (result) {
				showUninstallDialog(context);
			}
		}
	}
	
	private boolean isLowVersionUpgrade(Context context) {
		boolean result = false;
		String strVersion = ApplicationVersionUtils.getVersionNameByPackageName(
				context, LOW_VERSION_PACKAGENAME);
		if (StringUtil.isEmpty(strVersion)) {
			return result;
		}
		// Only the first character is read: "3.2.1" gives 3 and "10.0" gives 1, while a non-digit
		// falls back to 0 and fails the range check.
		String strFirstBit = strVersion.substring(0, 1);
		int version = stringToInteger(strFirstBit, 0);
		if (version > 0 && version < 4) {
			// No projection or filter is used; only whether the cursor has a first row matters,
			// and a null cursor counts as no data.
			Cursor cursor = context.getContentResolver().query(LauncherSettings.Favorites.getContentUri(),
					null, null, null, null);
			
			if (cursor == null) {
				result = false;
			} else {
				result = cursor.moveToFirst();
				cursor.close();
			}
		}
		return result;
	}
	
	private void showUninstallDialog(Context context) {
		ParentConstantSharedPreference.setUninstallLowVersionTip(context, true);
		DialogConfirm.DialogConfirmConfig config = new DialogConfirm.DialogConfirmConfig(
				context.getString(R.string.str_tip), 
				context.getString(R.string.str_uninstall_low_version_tip), listener);
		dialog = new DialogConfirm(context, config);
		dialog.show();
		
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Closes the dialog if it is still shown, then starts uninstalling the package through
			// the clicked view's context.
			ApplicationManageUtil.unInstallByPackageName(v.getContext(), 
					LOW_VERSION_PACKAGENAME);
		}
	};
	
	private int stringToInteger(String str, int defaultValue) {
		int result = defaultValue;
		if (!StringUtil.isEmpty(str)) {
			try {
				result = Integer.parseInt(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
