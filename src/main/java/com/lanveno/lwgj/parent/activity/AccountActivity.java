/*
 * Shows the signed-in account's user name, bound phone and bound email, and opens dialogs from
 * AccountControl to change the password or phone number or to bind an email. It extends
 * ValidCodeActivity and implements its hooks by forwarding them to btnGetVeriCode, et_vericode and
 * sendCodeListener held on accountControl. Those hooks therefore rely on setValue having created
 * accountControl and on those members being set. setValue resolves the user name and asks
 * ParentSetControl for the user info. finishModify refreshes the shown fields and closes the phone
 * dialog.
 */
package com.lanveno.lwgj.parent.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.control.AccountControl;
import com.lanveno.lwgj.parent.control.ParentSetControl;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.library.activity.ValidCodeActivity;
import com.melsarel.library.util.LibConstantSharedPreference;

public class AccountActivity extends ValidCodeActivity {

	private ImageView ivTitleBarMainBack, ivTitleBarMainRight;
	private TextView tvTitleBarMainTitle, tvAcountId, tvParentPhone;
	public TextView tvBindEmail;
	private RelativeLayout llyPhone,llyEmail;
	private Button btnModifyPasswrod, btnModifyNumber, btnBindEmail;
	private AccountControl accountControl;
	private ParentSetControl parentSetControl;
	private String username;
	private Dialog modifyPhoneDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.account_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar_main);
		setView();
		setValue();
		setListener();

	}
	
	
	/**
	 * The account id is the cached username; the phone and email come from stored preferences. A
	 * missing "bindEmail" key shows an empty string.
	 */
	public void setUserInfoValue(){
		tvAcountId.setText(username);
		tvParentPhone.setText(LibConstantSharedPreference.getBindPhone(this));
	    tvBindEmail.setText(SharedPreferenceUtil.getString(this, "bindEmail", ""));
	}

	private void setView() {
		ivTitleBarMainBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		tvTitleBarMainTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		ivTitleBarMainRight = (ImageView) findViewById(R.id.img_title_bar_main_right);
		btnModifyPasswrod = (Button) findViewById(R.id.btn_title_bar_main_right);
		tvAcountId = (TextView) findViewById(R.id.tv_userinfo_acountid);
		tvParentPhone = (TextView) findViewById(R.id.tv_parent_phone);
		llyPhone = (RelativeLayout) findViewById(R.id.lly_phone);
		tvBindEmail = (TextView) findViewById(R.id.textview_userinfo_show_email);	
		llyEmail = (RelativeLayout) findViewById(R.id.lly_email);
	}

	private void setValue() {
		// The default right image is hidden and the modify-password button is shown in its place,
		// with 5dip left and 10dip right padding.
		ivTitleBarMainRight.setVisibility(View.GONE);
		tvTitleBarMainTitle.setText(R.string.str_account_info);
		btnModifyPasswrod.setVisibility(View.VISIBLE);
		btnModifyPasswrod.setText(R.string.str_modify_password);
		btnModifyPasswrod.setTextColor(Color.WHITE);
		btnModifyPasswrod.setBackgroundResource(R.drawable.btn_right_arrow_bg);
		btnModifyPasswrod.setPadding(ScreenUtil.getSizeOfDip(this, 5), 0, 
				ScreenUtil.getSizeOfDip(this, 10), 0);
	
		// A context-free ParentSetControl is used only to get the display name. The context-bound
		// instance below does the user info request.
		username = new ParentSetControl().getShowUserName(this);
		
		accountControl = new AccountControl(this);
		
		parentSetControl = new ParentSetControl(this);

		// username must be set before this call, because it is passed as the account to query.
		parentSetControl.getUserInfo(this,username);
		
	}
	
	private void setListener() {
		// Assigns the inherited listener field. One instance serves all four clickable views and
		// tells them apart by identity.
		listener = new WidgetOnClickListener();
		btnModifyPasswrod.setOnClickListener(listener);
		llyPhone.setOnClickListener(listener);
		ivTitleBarMainBack.setOnClickListener(listener);
		llyEmail.setOnClickListener(listener);
	}


	@Override
	public void setBtnText(String str) {
		// Hooks from this point on act on views owned by accountControl, and throw if that control
		// has not created them yet.
		accountControl.btnGetVeriCode.setText(str);
	}

	@Override
	public void setBtnBackground(int id) {
		accountControl.btnGetVeriCode.setBackgroundResource(id);
	}

	@Override
	public void setBtnListener(View.OnClickListener listener) {
		accountControl.btnGetVeriCode.setOnClickListener(listener);
	}

	@Override
	public View.OnClickListener getListener() {
		return accountControl.sendCodeListener;
	}

	@Override
	public void setCodeClear() {
		accountControl.et_vericode.setText("");
	}

	@Override
	public String getCodeInput() {
		// Returns the raw text as typed, without trimming.
		return accountControl.et_vericode.getText().toString();
	}

	@Override
	public void finishModify() {
		setUserInfoValue();
		// The null and showing checks cover a finishModify call made when the phone dialog was
		// never opened or was already closed.
		if(modifyPhoneDialog!=null&&modifyPhoneDialog.isShowing()){
			modifyPhoneDialog.dismiss();	
		}
	}

	private class WidgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == btnModifyPasswrod) {
				accountControl.getModifyPasswordDialog(AccountActivity.this,username).show();
			} else if (v == ivTitleBarMainBack) {
				finish();
			} else if (v == llyPhone) {
				// Kept in a field so that finishModify can dismiss this dialog after a successful
				// change.
				modifyPhoneDialog = accountControl.getModifyPhoneNumberDialog(AccountActivity.this,username);
				modifyPhoneDialog.show();
			}else if(v == llyEmail){
				accountControl.showBindEmailDialog(AccountActivity.this);
			}
		}

	}
}
