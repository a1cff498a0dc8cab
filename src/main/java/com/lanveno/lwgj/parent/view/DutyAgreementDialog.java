/*
 * Shows a blocking agreement dialog over the device management screen, sized to 90% of the screen
 * width and 80% of its height. It holds a title, the stored duty text, an underlined link to the
 * user agreement, and agree and disagree actions. One listener class handles all three clickable
 * texts by comparing the clicked view with the fields set in showDutyAgreement. Agreeing stores
 * the consent flag and refreshes the activity's device list. Disagreeing closes the dialog, the
 * activity and the login screen, then exits the app.
 */
package com.lanveno.lwgj.parent.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.ParentDeviceManageActivity;
import com.lanveno.lwgj.parent.utils.CommonUtil;
import com.lanveno.lwgj.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.library.activity.UserAgreementActivity;
import com.melsarel.library.util.OemConstantSharedPreference;

public class DutyAgreementDialog {
	/**
	 * Replaced on every call to showDutyAgreement, so the listeners always act on the latest
	 * dialog and views.
	 */
	private Dialog mDutyConfirm;
    private TextView tvUserAgreement;
    private TextView tvDisagree;
    private TextView tvAgree;
	
    public void showDutyAgreement(ParentDeviceManageActivity activity) {
		String title = activity.getResources().getString(R.string.str_duty_statement);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.duty_declare_dialog, null);
		mDutyConfirm = new Dialog(activity, R.style.transparentDialogTheme);
		int width = ScreenUtil.getScreenWidth(activity) / 10 * 9;
		int height = ScreenUtil.getScreenHeight(activity) / 10 * 8;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		mDutyConfirm.setContentView(view, params);
		// Neither outside taps nor the back key can close it, so the agree and disagree texts are
		// the only ways out.
		mDutyConfirm.setCanceledOnTouchOutside(false);
		mDutyConfirm.setCancelable(false);
		mDutyConfirm.show();
		
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText(title);
		TextView tvDutyDeclare = (TextView) view.findViewById(R.id.tv_duty_declare);
		tvUserAgreement = (TextView) view.findViewById(R.id.tv_user_agreement);
		tvDisagree = (TextView) view.findViewById(R.id.tv_disagree);
		tvAgree = (TextView)view.findViewById(R.id.tv_agree);
		// Wrapping the text in u tags and passing it through Html.fromHtml underlines it, so it
		// reads as a link.
		tvUserAgreement.setText(Html.fromHtml("<u>" + activity.getString(com.lanveno.lwgj.parent.R.string.str_useragreement) + "</u>"));
		tvDutyDeclare.setText(OemConstantSharedPreference.getDutyAgreement(activity));

		tvUserAgreement.setOnClickListener(new WidgetOnClickListener(activity));
		tvDisagree.setOnClickListener(new WidgetOnClickListener(activity));
		tvAgree.setOnClickListener(new WidgetOnClickListener(activity));
	}

	private class WidgetOnClickListener implements View.OnClickListener {
    	private com.lanveno.lwgj.parent.activity.ParentDeviceManageActivity activity = null;

    	public WidgetOnClickListener(com.lanveno.lwgj.parent.activity.ParentDeviceManageActivity context) {
			this.activity = context;
		}

		@Override
		public void onClick(View v) {
			if (v == tvUserAgreement) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The agreement screen gets its page address and title from the "url" and "title"
				// extras.
				bundle.putString("url", OemConstantSharedPreference.getLicenceAddress(activity));
				bundle.putString("title", activity.getString(com.lanveno.lwgj.parent.R.string.str_useragreement));
				intent.putExtras(bundle);
				intent.setClass(activity, UserAgreementActivity.class);
				activity.startActivity(intent);
			} else if (v == tvDisagree) {
				DialogUtil.dismissProgressDialog(activity, mDutyConfirm);
				// 关闭当前设置中心
				activity.finish();
				// 关闭登录界面
				CommonUtil.stopActivity("com.appwoo.txtw_lib.activity.LoginActivity");
				// 退出软件
				CommonUtil.exitTxtwSoft(activity);
			} else if (v == tvAgree) {
				// The flag is stored first, so it is already set when the device list refresh
				// runs.
				ParentConstantSharedPreference.setAgreement(activity, true);
				DialogUtil.dismissProgressDialog(activity, mDutyConfirm);
				activity.refreshDeviceListViewData("DutyAgreementDialog");
			}
		}
	}
}
