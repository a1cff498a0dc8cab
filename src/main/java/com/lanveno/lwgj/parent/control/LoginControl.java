/*
 * Extends the library login control with a dialog for picking the child's age group, which writes
 * the choice to a TextView and to preferences. A public static BindNotifyInterface field holds a
 * callback shared by all instances.
 */
package com.lanveno.lwgj.parent.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.adapter.ChooseChildAgeAdapter;
import com.lanveno.lwgj.parent.utils.ParentConstantSharedPreference;
import com.melsarel.library.control.LibLoginControl;

public class LoginControl extends LibLoginControl{

	public void createChooseChildAgeDialog(final View view,
			final Context mContext, final String[] listItems) {
		// mContext must be an Activity, because its layout inflater is used; any other Context
		// throws ClassCastException.
		final View listview = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.choose_child_age_listview, null);
		final Dialog childAgeDialog = new Dialog(mContext, R.style.transparentDialogTheme);
		childAgeDialog.setContentView(listview);
		ListView lv_choose_child_age = (ListView) listview
				.findViewById(R.id.lv_choose_child_age);
		ChooseChildAgeAdapter listAdapter = new ChooseChildAgeAdapter(
				mContext, listItems);
		lv_choose_child_age.setAdapter(listAdapter);
		// The clicked text is written into view, which must be a TextView, and the age group is
		// decided by comparing that text with listItems[0].
		lv_choose_child_age.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				
				((TextView) view).setText(listItems[position].toString());
				// the first item selects age group 1, any other selects 0
				if (((TextView) view).getText().equals(listItems[0])) {
					ParentConstantSharedPreference.setAgeGroup(mContext, 1);
				}else{
					ParentConstantSharedPreference.setAgeGroup(mContext, 0);
				}
				// The dialog closes only after a selection; the preference is already saved by
				// then.
				childAgeDialog.dismiss();
			}
		});
		childAgeDialog.show();
	}
	/**
	 * Null until some caller assigns it; nothing in this class sets or calls it.
	 */
	public static BindNotifyInterface bindNotifyInterface;
	public interface BindNotifyInterface {
		void bindNotifyInterface();
	}
}
