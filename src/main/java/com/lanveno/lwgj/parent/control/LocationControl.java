/*
 * Shows an alert about location energy use unless the user has saved its "do not remind" option.
 * The checkbox state is written to preferences when the dialog button is clicked and read back on
 * the next call.
 */
package com.lanveno.lwgj.parent.control;

import android.content.Context;
import android.view.View;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.utils.ParentConstantSharedPreference;
import com.melsarel.library.util.DialogAlert;

public class LocationControl {
	private Context context;
	private DialogAlert mDialogAlert;
	public LocationControl(Context context) {
		super();
		this.context = context;
	}

	public void showLocationEnergyConsumption(){
		// Read on every call, so the alert appears each time until the flag is saved as true.
		boolean notRemind = ParentConstantSharedPreference.getLocationTipNotRemind(context);
		if(!notRemind){
			showLocationTip();
		}
	}
	
	private void showLocationTip(){
		DialogAlert.Config config = new DialogAlert.Config();
		config.setMessage(context.getString(R.string.str_location_energy_consumption));
		config.setShowNotRemind(true);
		config.setListener(onClickListener);
		mDialogAlert = new DialogAlert(context,config);
		mDialogAlert.show();
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_dialog_alert) {
				// showLocationTip assigns mDialogAlert before showing the dialog, so it is set
				// when this listener runs.
				boolean notRemind = mDialogAlert.isNotRemind();
				ParentConstantSharedPreference.setLocationTipNotRemind(context, notRemind);
				mDialogAlert.dismiss();
			}
		}
	};
	
}
