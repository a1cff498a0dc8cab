/*
 * Lets the parent set, change or remove the phone number bound to the account, and passes the
 * checks and server calls to ModifyParentPhoneControl. setView must run before setValue and
 * setListener, which both use its views. setListener stores one WidgetOnClickListener in the
 * inherited listener field, and that object serves the title buttons, the get-code button and the
 * confirm dialog's left button. The ValidCodeActivity hooks let the base class read and clear the
 * code field and restyle the get-code button. finishModify records success and redraws the
 * bound-phone section through setValue.
 */
package com.lanveno.lwgj.parent.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.control.ModifyParentPhoneControl;
import com.lanveno.lwgj.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.activity.ValidCodeActivity;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;

/**
 * 修改绑定家长手机
 */
public class ModifyParentPhoneActivity extends ValidCodeActivity {

	private TextView tvTitlebar,tvParentPhone,tvChangeBindTip;
	private RelativeLayout rlyShowBindPhone;
	private ImageView imgTitleBack,imgTitleRight;
	private EditText editPwd,editPhoneNum,editInputCode;
	private Button btnGetCode,btnComfirm,btnRemoveBind;
	private ModifyParentPhoneControl modifyParentPhoneControl;
	private String username;
	private DialogConfirm mDialogConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.modify_parent_phone);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		this.setView();
		this.setValue();
		this.setListener();
	}
	
	private void setListener() {
		// listener is declared in ValidCodeActivity; getListener returns this same instance, and
		// the unbind dialog is built with it, so it must be set before showRemoveBindConfirmDialog
		// runs.
		listener = new WidgetOnClickListener();
		imgTitleBack.setOnClickListener(listener);
		btnGetCode.setOnClickListener(listener);	
		imgTitleRight.setOnClickListener(listener);
		btnRemoveBind.setOnClickListener(listener);
	}

	private void setValue() {
		tvTitlebar.setText(getString(R.string.str_modify_parent_phone));
		username = ParentConstantSharedPreference.getParentUserName(this);
		modifyParentPhoneControl = new ModifyParentPhoneControl(ModifyParentPhoneActivity.this);
		String bindPhone = LibConstantSharedPreference.getBindPhone(this);
		// With no bound phone, the current-number row and the tip are hidden and the password
		// field gets a top margin of 45 raw pixels, because layout margins are in pixels, not dp.
		if (StringUtil.isEmpty(bindPhone)) {
			//已绑定手机号码为空的情况
			rlyShowBindPhone.setVisibility(View.GONE);
			tvChangeBindTip.setVisibility(View.GONE);
			// The cast holds only while editPwd sits in a LinearLayout; any other parent type
			// throws ClassCastException.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) editPwd.getLayoutParams();
			lp.topMargin = 45;
			editPwd.setLayoutParams(lp);
		} else {
			// finishModify calls setValue again, so both branches set visibility explicitly and
			// the section follows the latest stored phone.
			rlyShowBindPhone.setVisibility(View.VISIBLE);
			tvChangeBindTip.setVisibility(View.VISIBLE);
			tvParentPhone.setText(bindPhone);
		}
		imgTitleRight.setVisibility(View.VISIBLE);
		imgTitleRight.setImageResource(R.drawable.img_title_bar_right);
	}

	private void setView() {
		tvTitlebar = (TextView)findViewById(R.id.txt_title_bar_main_title);
		//返回
		imgTitleBack = (ImageView)findViewById(R.id.img_title_bar_main_back);
		//提交
		imgTitleRight = (ImageView)findViewById(R.id.img_title_bar_main_right);
		editPwd = (EditText)findViewById(R.id.input_password);
		editPhoneNum=(EditText)findViewById(R.id.input_new_phone);
		btnGetCode = (Button)findViewById(R.id.btn_get_code);
		editInputCode = (EditText)findViewById(R.id.edit_input_code);
		btnComfirm=(Button)findViewById(R.id.btn_confirm);
		
		//显示绑定手机布局
		rlyShowBindPhone=(RelativeLayout)findViewById(R.id.rly_show_parent_phone);
		//已绑定手机号码
		tvParentPhone=(TextView)findViewById(R.id.tv_parent_num);
		//解除绑定按钮
		btnRemoveBind=(Button)findViewById(R.id.btn_remove_bind);
		//修改绑定提示
		tvChangeBindTip=(TextView)findViewById(R.id.tv_change_phone_tip);
		
		//请求焦点，自动弹出键盘
		editPwd.setFocusable(true);
		editPwd.setFocusableInTouchMode(true);
		editPwd.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * These getters read the live field text, so every check and upload sees what is typed at that
	 * moment.
	 */
	public String getPwdInput() {
		return editPwd.getText().toString();
	}
	
	public String getPhoneNumInput(){
		return editPhoneNum.getText().toString();
	}
	
	@Override
	public String getCodeInput() {
		return editInputCode.getText().toString();
	}
	
	@Override
	public void setCodeClear() {
		editInputCode.setText("");
	}
	
	@Override
	public void setBtnText(String str) {
		btnGetCode.setText(str);
	}

	@Override
	public void setBtnListener(View.OnClickListener listener) {
		btnGetCode.setOnClickListener(listener);
	}
	
	@Override
	public View.OnClickListener getListener() {
		return listener;
	}
	
	@Override
	public void setBtnBackground(int resid) {
		btnGetCode.setBackgroundResource(resid);
	}
	
	@Override
	public void finishModify() {
		// The success flag goes into shared preferences under the key "modifyPhoneSuccess" before
		// the screen is redrawn.
		SharedPreferenceUtil.setBooleanValue(ModifyParentPhoneActivity.this, "modifyPhoneSuccess", true);
		setValue();
	}
	
	private class WidgetOnClickListener implements View.OnClickListener {
		
		public void onClick(View v) {
			if (v == imgTitleBack) {
				finish();
			}else if (v==btnGetCode) {
				// A number that isNullOrInfiniteEmpty accepts gets the empty-number toast, a
				// non-empty one that fails isCellphone gets the wrong-format toast, and only a
				// number that passes both sends a code built from random6Num.
				if (!StringUtil.isNullOrInfiniteEmpty(getPhoneNumInput())) {
					if (StringUtil.isCellphone(getPhoneNumInput())) {
						//发送验证码
						modifyParentPhoneControl.uploadVerifyCode(ModifyParentPhoneActivity.this,getPhoneNumInput(), String.valueOf(StringUtil.random6Num()));
					} else {
						ToastUtil.ToastLengthLong(ModifyParentPhoneActivity.this, getString(R.string.str_input_phone_not_right));
					}
				} else {
					ToastUtil.ToastLengthLong(ModifyParentPhoneActivity.this, getString(R.string.str_input_phone_null));
				}
			}else if (v==imgTitleRight) {
				// The upload runs only when the control accepts the password, number and code
				// together, and it sends the typed password with the new number.
				boolean isCheck = modifyParentPhoneControl.isCheckPhoneNumIsCorrect(getPwdInput(),getPhoneNumInput(),getCodeInput());
				if (isCheck) {
					modifyParentPhoneControl.uploadParentPhone(ModifyParentPhoneActivity.this,username,getPhoneNumInput(), getPwdInput());
				}
			}else if (v==btnRemoveBind) {
				showRemoveBindConfirmDialog(ModifyParentPhoneActivity.this);
			}else if (v.getId()== R.id.btn_dialog_confirm_left) {
				 mDialogConfirm.dismiss();
				 modifyParentPhoneControl.removeBindPhone(ModifyParentPhoneActivity.this, username, "", LibCommonUtil.getParentLoginPwd(ModifyParentPhoneActivity.this));
			}
		}
	}
	
	//显示解绑提示确认Dialog
	public void showRemoveBindConfirmDialog(Context context){
		// Each call builds a new DialogConfirm and stores it in mDialogConfirm, so the left-button
		// branch dismisses the one shown last.
		String text = context.getString(R.string.str_remove_bind_tip);	
		DialogConfirm.DialogConfirmConfig dialogConfirmConfig = new DialogConfirm.DialogConfirmConfig(text, context.getString(R.string.str_remove_bind_ok), listener);
		mDialogConfirm = new DialogConfirm(context, dialogConfirmConfig);
		mDialogConfirm.show();
	}
}
