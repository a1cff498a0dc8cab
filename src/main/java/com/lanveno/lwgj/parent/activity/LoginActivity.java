/*
 * Shows the parent login screen and runs the login request. onCreate first reads the stored
 * parent-exit flag; when it is false it opens ParentDeviceManageActivity and finishes without
 * binding the form. Otherwise setView must run before setValue and setListener, because both use
 * the views it looks up. Pressing login checks both fields, saves the typed user name, clears
 * stored OEM info and calls login. login runs the server requests in a background stage and, on
 * success, saves the password, resets the exit flag and opens the device management screen.
 */
package com.lanveno.lwgj.parent.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.control.DeviceAreaControl;
import com.lanveno.lwgj.parent.control.LoginControl;
import com.lanveno.lwgj.parent.utils.CommonUtil;
import com.lanveno.lwgj.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.ConstantSharedPreference;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.BaseFragmentActivity;
import com.melsarel.library.activity.ForgetPasswordActivity;
import com.melsarel.library.activity.RegisteredActivity;
import com.melsarel.library.entity.UserEntity;
import com.melsarel.library.factory.OemInfoFactory;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.Show3gRemindDialog;

import java.util.ArrayList;
import java.util.Map;

/**
 * 家长端登录界面
 */
public class LoginActivity extends BaseFragmentActivity {

    private ImageView ivLogo,ivClearUserName;
    private TextView tvTitle,tvVersion,tvForgetPassword,tvRegistered;
    private EditText editUserName,editPassword;
    private Button btnLogin;
    //设备激活成功,请求码
    public static final int deviceActiveRequestCode = 100;
    private Dialog mDialogConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // A false flag means the earlier session was not exited, so the activity forwards and
        // returns before any view is looked up or any listener is set.
        boolean isParentExit = LibConstantSharedPreference.getParentExit(this);
        if(!isParentExit){
        	StartActivityUtil.startActivity(this, ParentDeviceManageActivity.class);
        	finish();
        	return;
        }
        this.setView();
        this.setValue();
        this.setListener();
        new Show3gRemindDialog().show3GNetDialog(this);
    }

	private void setView() {
    	ivLogo = (ImageView)findViewById(R.id.iv_logo);
    	tvTitle = (TextView)findViewById(R.id.tv_title);
    	tvVersion = (TextView)findViewById(R.id.tv_version);
    	editUserName = (EditText)findViewById(R.id.edit_username);
    	editPassword = (EditText)findViewById(R.id.edit_password);
    	ivClearUserName = (ImageView)findViewById(R.id.iv_clear_username);
    	tvRegistered = (TextView)findViewById(R.id.tv_registered);
    	tvForgetPassword = (TextView)findViewById(R.id.tv_forget_password);
    	btnLogin = (Button)findViewById(R.id.btn_login);
    }
    
    private void setValue() {
    	ivLogo.setImageDrawable(getResources().getDrawable(R.drawable.app_logo));
    	tvTitle.setText(OemConstantSharedPreference.getOemName(this));
    	// The clear icon starts visible only when a saved user name was filled in; after that, the
    	// watcher added in editTextChangedListener keeps it in step with the field.
    	editUserName.setText(LibConstantSharedPreference.getParentLoginUserName(this));
    	if (StringUtil.isEmpty(LibConstantSharedPreference.getParentLoginUserName(this))) {
    		ivClearUserName.setVisibility(View.GONE);
		} else {
			ivClearUserName.setVisibility(View.VISIBLE);
		}
    	// The version text is looked up for the fixed package name passed here.
    	tvVersion.setText(LibCommonUtil.getVersionName(this, "com.lanveno.lwgj.parent"));
    	//获取是否有注册功能
    	setRegisterShow();
    }
    

    private void setListener() {
		ivClearUserName.setOnClickListener(new WidgetOnClickListener());
		tvRegistered.setOnClickListener(new WidgetOnClickListener());
		tvForgetPassword.setOnClickListener(new WidgetOnClickListener());
		btnLogin.setOnClickListener(new WidgetOnClickListener());
		editTextChangedListener(editUserName, ivClearUserName);
	}

    /**
     * The str_has_register resource must hold an integer text, or parseInt throws
     * NumberFormatException; only the value 1 shows the register link, and any other value makes
     * it INVISIBLE, which still keeps its layout space.
     */
    public void setRegisterShow(){
    	int hasRegisterFunc=Integer.parseInt(getString(R.string.str_has_register));
    	
    	if(hasRegisterFunc==1){
    		tvRegistered.setVisibility(View.VISIBLE);
    	}else{
    		tvRegistered.setVisibility(View.INVISIBLE);
    	}
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    /**
     * Runs in three AsyncTaskEmulate stages: the prepare stage shows the progress dialog, the
     * background stage makes the requests and returns a map with ret and msg keys, and the post
     * stage acts on that map.
     */
    private void login(final UserEntity userEntity) {
    	// Both stored values are reset on every attempt, before the background stage starts.
    	LibConstantSharedPreference.setProductVersion(this, 0);
    	ConstantSharedPreference.setSnAndroid(this, "sn-android-parent");
    	final ProgressDialog progressDialog = DialogUtil.getProgressDialog(this);
    	AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				progressDialog.show();
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@SuppressWarnings("unchecked")
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				Map<String, Object> map = new LoginControl().login(LoginActivity.this,userEntity);
				// A ret of 0 means success; a null map or any other code skips the follow-up
				// requests and passes the map on unchanged, and a non-numeric ret throws
				// NumberFormatException.
				if(map != null && Integer.parseInt(map.get("ret").toString())== 0){
					ArrayList<String> userNameList = (ArrayList<String>) map.get("user_list");
					if (userNameList != null && userNameList.size() > 0) {
						// Only the first entry of user_list is stored as the parent user name; a
						// missing or empty list leaves the value stored earlier.
						ParentConstantSharedPreference.setParentUserName(LoginActivity.this, userNameList.get(0));
					}
					// Nothing from this call is examined before the OEM lookups continue.
					new DeviceAreaControl().downLoadDeviceArea(LoginActivity.this,userEntity.getUserName(),1);
				    //获得当前Oemtype  
					Map<String, Object> oemTypeMap = new OemInfoFactory().getOemType(LoginActivity.this, CommonUtil.getLoginUserName(LoginActivity.this));
					if(Integer.valueOf(oemTypeMap.get("ret").toString()) != 0) return oemTypeMap;
					String oemtype = oemTypeMap.get("oem_type").toString();
					//去获得oeminfo
					Map<String, Object> oemInfoMap = new OemInfoFactory().getOemInfo(LoginActivity.this, oemtype);
					if(Integer.valueOf(oemInfoMap.get("ret").toString()) != 0) return oemInfoMap;
				}
				return map;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> map) {
				// Dismissing the dialog and re-enabling the button come first, so they happen for
				// every outcome; a null or empty map then ends here with no message.
				progressDialog.dismiss();
				btnLogin.setEnabled(true);
				if(map != null && map.size()>0){
					String ret = map.get("ret").toString();
					String	msg = map.get("msg").toString();
					// For example, a map with ret "3" only shows its msg as a toast, while ret "0"
					// goes on to the success branch.
					if(Integer.parseInt(ret)!=0){
						ToastUtil.ToastLengthShort(LoginActivity.this, msg);
					}else{
							// The flag becomes 1 only when the stored OEM name equals "GDDX"
							// exactly, and 0 otherwise.
							if("GDDX".equals(OemConstantSharedPreference.getOemName(LoginActivity.this))){
								LibConstantSharedPreference.setGDTelecom(LoginActivity.this, 1);
							}else{
								LibConstantSharedPreference.setGDTelecom(LoginActivity.this, 0);
							}
						// The password is stored only after a successful login, and the exit flag
						// is set to false so the next onCreate skips this screen.
						LibCommonUtil.setParentLoginPwd(LoginActivity.this, userEntity.getPassword());
						ToastUtil.ToastLengthShort(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.str_login_sucess));
						StartActivityUtil.startActivity(LoginActivity.this, ParentDeviceManageActivity.class);
						LibConstantSharedPreference.setParentExit(LoginActivity.this,false);
						finish();
					}
				}
			}
		}, null);
	}

	/**
	 * 根据输入构建登录用户信息
	 * **/
	private UserEntity getUserEntity(){
		// Builds the request from the raw field text, without trimming; mode is always 1 and type
		// comes from the stored OEM type.
		UserEntity userEntity = new UserEntity();
		userEntity.setUserName(editUserName.getText().toString());
		userEntity.setPassword(editPassword.getText().toString());
		userEntity.setMode(1);
		userEntity.setType(OemConstantSharedPreference.getOemType(this));
		return userEntity;
	}
	
	/**
	 * 用户名输入框内容变化监听
	 * **/
	public static void editTextChangedListener(EditText editUserName, final ImageView ivClearUserName) {
		// The method is static and takes both views, so it uses no activity state; the icon shows
		// while the field holds any text, even spaces, and hides when the field is empty.
		editUserName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					ivClearUserName.setVisibility(View.VISIBLE);
				} else {
					ivClearUserName.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private class WidgetOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Dispatch compares view ids, so one listener class serves all four clickable views.
			if (v.getId() == R.id.iv_clear_username) {
				editUserName.setText("");
			}else if (v.getId() ==R.id.tv_registered) {
				StartActivityUtil.startActivity(LoginActivity.this, RegisteredActivity.class);
			}else if(v.getId() ==R.id.tv_forget_password){
				StartActivityUtil.startActivity(LoginActivity.this, ForgetPasswordActivity.class);
			}else if (v.getId() == R.id.btn_login) {
				//保存手机号码
				LibConstantSharedPreference.setParentLoginUserName(LoginActivity.this, editUserName.getText().toString());
				// The user name is saved and the bind id is reset to -1 before validation, so even
				// a rejected attempt overwrites both values.
				LibConstantSharedPreference.setBindId(LoginActivity.this, -1);
				if (StringUtil.isEmpty(editUserName.getText().toString())) {
					ToastUtil.ToastLengthLong(LoginActivity.this, getString(R.string.str_login_input_username));
				} else if (StringUtil.isEmpty(editPassword.getText().toString())) {
					ToastUtil.ToastLengthLong(LoginActivity.this, getString(R.string.str_login_input_pwd));
				} else {
					// The button stays disabled until the post stage of login enables it again,
					// which blocks a second request while one is running.
					btnLogin.setEnabled(false);
					//清除已保存的oem信息
					LibCommonUtil.clearOemSpInfo(LoginActivity.this);		
					login(getUserEntity());
				}
			}
		}
	}
}
