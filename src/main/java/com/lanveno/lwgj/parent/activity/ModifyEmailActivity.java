/*
 * Lets the parent bind a new email address with a verification code. The get-code button asks
 * ModifyEmailControl whether the typed address is acceptable against the current address from the
 * bind_email extra, and if so sends the request built by getEntity. The confirm button checks the
 * address and code together and then uploads the address under the stored parent user name. The
 * ValidCodeActivity hooks give the base class control of the get-code button's text, background
 * and listener.
 */
package com.lanveno.lwgj.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.control.ModifyEmailControl;
import com.lanveno.lwgj.parent.entity.EmailEntity;
import com.lanveno.lwgj.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.library.activity.ValidCodeActivity;

public class ModifyEmailActivity extends ValidCodeActivity {
	
	private static final String TAG = ModifyEmailActivity.class.getSimpleName();
	private TextView tvTitlebar;
	private ImageView imgTitleBack;
	private EditText edInputEmail,edInputCode;
	private Button btnGetCode,btnConfirm;
	private ModifyEmailControl control;
	private String email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, and setFeatureInt after it, for
		// the custom title layout to apply.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.modify_email);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		this.setView();
		// setVaule creates control, which every click branch uses.
		this.setVaule();
		this.setListener();
		
	}

	private void setView() {
		tvTitlebar = (TextView)findViewById(R.id.txt_title_bar_main_title);
		imgTitleBack = (ImageView)findViewById(R.id.img_title_bar_main_back);
		edInputEmail = (EditText)findViewById(R.id.ed_input_email);
		btnGetCode = (Button)findViewById(R.id.btn_get_code);
		edInputCode = (EditText)findViewById(R.id.edit_input_code);
		btnConfirm = (Button)findViewById(R.id.btn_confirm);
	}
	
	private void setVaule() {
		// This is null when the extra is absent; it is passed to modifyBindEmail as the current
		// address.
		email = getIntent().getStringExtra("bind_email");
		tvTitlebar.setText(getString(R.string.str_bind_email));
		control = new ModifyEmailControl(ModifyEmailActivity.this);
		//请求焦点，自动弹出键盘
		edInputEmail.setFocusable(true);
		edInputEmail.setFocusableInTouchMode(true);
		edInputEmail.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	
	private class WidgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Views are compared by reference, so only the view objects bound in setView match.
			if (v == btnGetCode) {
				// Both fields are read again at click time; a code is sent only when
				// modifyBindEmail returns true.
				boolean isEmail = control.modifyBindEmail(ModifyEmailActivity.this,edInputEmail.getText().toString(),email);
				if(isEmail){
					control.modifyBindEmailSendVercode(ModifyEmailActivity.this, getEntity());
				}
			}else if (v==btnConfirm) {
				// The upload goes out only when the control accepts both the address and the typed
				// code.
				boolean isCorrect = control.modifyEmailAndVercode(ModifyEmailActivity.this, edInputEmail.getText().toString(), edInputCode.getText().toString());
				if(isCorrect){
					control.uploadEmail(ModifyEmailActivity.this, ParentConstantSharedPreference.getParentUserName(ModifyEmailActivity.this), edInputEmail.getText().toString());
				}
			}else if(v==imgTitleBack){
				finish();
			}
		}
	}
    private void setListener() {
		btnGetCode.setOnClickListener(new WidgetOnClickListener());
		btnConfirm.setOnClickListener(new WidgetOnClickListener());
		imgTitleBack.setOnClickListener(new WidgetOnClickListener());
	}


	private EmailEntity getEntity() {
	    EmailEntity entity = new EmailEntity();
	    entity.setEmail(edInputEmail.getText().toString());
	    // Each request gets a fresh random6Num value as its content, converted to text; title and
	    // from_name both use the same string resource.
	    entity.setContent(String.valueOf(StringUtil.random6Num()));
	    entity.setTitle(getString(R.string.str_modify_email_from));
	    entity.setFrom_name(getString(R.string.str_modify_email_from));
	    entity.setUsername(ParentConstantSharedPreference.getParentUserName(this));
	    return entity;
	 }
	
	@Override
    public void setBtnText(String str) {
        btnGetCode.setText(str);
    }
	@Override
    public void setBtnBackground(int resid) {
        btnGetCode.setBackgroundResource(resid);
    }
    @Override
    public void setBtnListener(View.OnClickListener listener) {
        btnGetCode.setOnClickListener(listener);
    }
    
    @Override
    public View.OnClickListener getListener() {
        // Each call builds a new listener; the class holds no state, so every instance handles
        // clicks the same way.
        return new WidgetOnClickListener();
    }
	

}
