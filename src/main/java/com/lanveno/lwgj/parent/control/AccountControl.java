/*
 * Drives the account-editing dialogs for changing the password, the phone number and the bound
 * email; each is inflated at nine tenths of screen width over a transparent theme. Input checks
 * and server calls go to ModifyPwdControl, ModifyParentPhoneControl and ModifyEmailControl, while
 * this class wires the views, orders the checks and dismisses. The phone dialog stores its views
 * in fields that sendCodeListener reads later, so that dialog must be built before the listener
 * fires. The email dialog keeps its views in static fields and runs a 60-second resend countdown.
 * A Timer drives the countdown, and its ticks reach the UI through mHandler.
 */
package com.lanveno.lwgj.parent.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.AccountActivity;
import com.lanveno.lwgj.parent.entity.EmailEntity;
import com.lanveno.lwgj.parent.utils.CommonUtil;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.activity.ValidCodeActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改类数据封装类
 */
public class AccountControl
{
	/**
	 * Seconds left in the email code countdown. It is decremented on the Timer thread, read by
	 * mHandler, and reset to 60 whenever the timer is cancelled.
	 */
	private int timeKeeping = 60;
	/** 修改手机号对话框 */
	private ModifyParentPhoneControl modifyParentPhoneControl;
	/**
	 * Assigned only by getModifyPhoneNumberDialog, as is et_vericode.
	 */
	public  Button btnGetVeriCode;
	private EditText et_familyphone;
	public EditText et_vericode;
	
	/** 修改登录帐号邮箱的Dialog */
	public static Dialog mBindEmail;
	private static EditText mEditEmail; // 用户输入邮箱信息
	private static ModifyEmailControl modifyEmailControl; // 绑定邮箱修改的控制类
	private static ImageView mImageBindEmailClear; // 用户输入邮箱信息，清除按钮
	/**
	 * The timer and its task exist only while a countdown runs; cancleBindEmailTimer sets both
	 * back to null.
	 */
	private Timer timer;
	private VerifyCodeTimerTask verifyCodeTimerTask;
	private WidgetOnClickListener widgetOnClickListener;
	private EditText editCode; // 用户输入的验证码
	public static Button btnGetCode; // 邮箱获取验证码按钮
	private View view;
	
	/**
	 * Keeps the activity used for strings, toasts, preferences and the email and phone controls
	 * inside the listeners. The field is declared below, but it is assigned here before any
	 * listener can run.
	 */
	public AccountControl(AccountActivity accountActivity) {
		this.accountActivity = accountActivity;
	}
	
	private AccountActivity accountActivity;
	
	
	/**
	 * 功能描述：获取修改密码的对话框
	 * 
	 * @return
	 */
	
	public Dialog getModifyPasswordDialog(final AccountActivity mContext,final String username){
		
		 	LayoutInflater factory = LayoutInflater.from(mContext);
			
	        View view = factory.inflate(R.layout.dialog_modify_password, null);  
	        final Dialog dialog = new Dialog(mContext, R.style.transparentDialogTheme);
	        // Integer arithmetic divides first: a 1080 px screen gives 1080/10*9 = 972 px, and a
	        // 1085 px screen also gives 972.
	        LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(mContext)/10*9, LinearLayout.LayoutParams.WRAP_CONTENT);
	        dialog.setContentView(view,parames);
	        dialog.setCanceledOnTouchOutside(true);
	        final EditText etOldPassword = (EditText) view.findViewById(R.id.et_old_password);
	        final EditText etNewPassword = (EditText) view.findViewById(R.id.et_new_password);
	        final EditText etConfirmPassword = (EditText) view.findViewById(R.id.et_confirm_password);
	        TextView btnConfirm = (TextView) view.findViewById(R.id.btn_confirm);
	        TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
	        // One ModifyPwdControl is created per dialog and captured by the confirm listener.
	        final ModifyPwdControl modifyPwdControl = new ModifyPwdControl(mContext);
	        btnConfirm.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) 
	            {
	            	String oldpassword = etOldPassword.getText().toString();
	            	String newpassword = etNewPassword.getText().toString();
	            	String newpassword2 = etConfirmPassword.getText().toString();	              
	            	// Checks run in order: the new password's length, then whether both new
	            	// entries match, then the old password via CommonUtil.checkPwd, then whether
	            	// old differs from new. Only when all four pass is the change sent and the
	            	// dialog dismissed. If length or match fails, this branch clears both new
	            	// fields and shows no toast.
	            	if(modifyPwdControl.thePwdLengthFitOurStandard(mContext, newpassword) &&
	  	        	      modifyPwdControl.twoInputPwdSame(newpassword, newpassword2, mContext))
	            	{
	                	  if(CommonUtil.checkPwd(mContext, oldpassword))
	                  	  {	
	                		  if(!oldpassword.equals(newpassword))	//验证本地密码与新密码不相同，相同则不提交
	                    	  {
	                    		  modifyPwdControl.modifyPwd(mContext,username, oldpassword, newpassword);
			            		  dialog.dismiss();
	                    	  } 
	                    	  else 
	                    	  {
	                    		  ToastUtil.ToastLengthLong(mContext,mContext.getString(R.string.str_modify_pwd_sameto_local));
	                    		  etNewPassword.setText("");
	                    		  etConfirmPassword.setText("");
							  }
                  	  	}
                  	  	else
                  	  	{ 
                  	  	  ToastUtil.ToastLengthLong(mContext,mContext.getString(R.string.str_modify_pwd_old_not_same));
                  	  	  // Only the old password is cleared; the new entries stay filled for a
                  	  	  // retry.
                  	  	  etOldPassword.setText("");
                  	  	}  
	            	}
	            	else{
	            		etNewPassword.setText("");
	                    etConfirmPassword.setText("");
	            		
	            	}
	            }
	        });
	        
	        btnCancel.setOnClickListener(new View.OnClickListener(){
	         	public void onClick(View v){      	        		  
	        		  dialog.dismiss();
	        	  }
	          });
					
		return dialog;
	}
	
	
	/**
	 * 功能描述：获取修改手机号的对话框
	 * 
	 * @return
	 */
	public Dialog getModifyPhoneNumberDialog(final ValidCodeActivity mContext,final String username)
	{
        LayoutInflater factory = LayoutInflater.from(mContext);
        View view = factory.inflate(R.layout.dialog_modify_phone_number, null);  
        final Dialog dialog = new Dialog(mContext, R.style.transparentDialogTheme);
        LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(mContext)/10*9, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view,parames);
        dialog.setCanceledOnTouchOutside(true);
   
        // Creates a fresh ModifyParentPhoneControl on each call and stores it in a field, because
        // sendCodeListener sends the code through this same instance.
        modifyParentPhoneControl = new ModifyParentPhoneControl(mContext);
       
        // These fields replace any from an earlier call, so sendCodeListener always reads the most
        // recently built dialog.
        et_familyphone = (EditText) view.findViewById(R.id.et_familyphone);
        final EditText et_password = (EditText) view.findViewById(R.id.et_password);
        et_vericode = (EditText) view.findViewById(R.id.et_vericode);
        btnGetVeriCode = (Button) view.findViewById(R.id.btnGetVeriCode);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        // The shared sendCodeListener reads et_familyphone from this dialog.
        btnGetVeriCode.setOnClickListener(sendCodeListener);
        
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) 
            {
            	String pwd = et_password.getText().toString();
            	String parentPhone = et_familyphone.getText().toString();
            	// isCheckPhoneNumIsCorrect judges the password, new number and entered code
            	// together. On false nothing here changes, and the dialog stays open.
            	if(modifyParentPhoneControl.isCheckPhoneNumIsCorrect(pwd, parentPhone,et_vericode.getText().toString()))
            	{	
            		 modifyParentPhoneControl.uploadParentPhone(mContext,username,parentPhone,pwd);
	            	 dialog.dismiss();
	            	 ModifyParentPhoneControl.verifyCodeControl.cancleTimer();	//关闭修改手机获取验证码的定时器
	            }

            }
        });
        
        btnCancel.setOnClickListener(new View.OnClickListener(){
         	public void onClick(View v){
        		  ModifyParentPhoneControl.verifyCodeControl.cancleTimer();	//关闭修改手机获取验证码的定时器
        		  dialog.dismiss();
        	  }
          });

		return dialog;
	}
	
	
   /**
    * 监听邮箱输入框内容变化的监听器TextWatcher
    */
   private TextWatcher emailTextWatcher = new TextWatcher()
   {
   	@Override
   	public void onTextChanged(CharSequence s, int start, int before, int count)
   	{
   	}

   	@Override
   	public void beforeTextChanged(CharSequence s, int start, int count, int after)
   	{
   	}

   	@Override
   	public void afterTextChanged(Editable s)
   	{
   		// Shows the clear icon only while the email box has text, so the icon follows every edit,
   		// including the clear button setting the text to null.
   		if (StringUtil.isEmpty(s.toString()))
   		{
   			mImageBindEmailClear.setVisibility(View.GONE);
   		}
   		else
   		{
   			mImageBindEmailClear.setVisibility(View.VISIBLE);
   		}
   	}
   };
	
	/**
	 * 修改邮箱，显示修改的Dialog
	 */
	public void showBindEmailDialog(Context context)
	{
		// Each call builds a new dialog and overwrites the static view fields, so only the most
		// recent email dialog is reachable through them.
		view = LayoutInflater.from(context).inflate(R.layout.dialog_modify_bind_email, null);
		mBindEmail = new Dialog(context, R.style.transparentDialogTheme);
		// Here the multiplication comes first: 1080 px gives 972 px, but 1085 px gives 976, unlike
		// the other two dialogs.
		mBindEmail.setContentView(view, new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(context) * 9 / 10, LinearLayout.LayoutParams.WRAP_CONTENT));

		mEditEmail = (EditText) view.findViewById(R.id.edit_modify_email_email);
		mEditEmail.addTextChangedListener(emailTextWatcher);
		mImageBindEmailClear = (ImageView) view.findViewById(R.id.img_modify_email_clear);
		// One listener instance serves the clear icon, the code button, submit and cancel, and
		// tells them apart inside onClick.
		widgetOnClickListener = new WidgetOnClickListener();
		mImageBindEmailClear.setOnClickListener(widgetOnClickListener);
		editCode = (EditText) view.findViewById(R.id.edit_input_code);

		btnGetCode = (Button) view.findViewById(R.id.btn_get_code);
		btnGetCode.setOnClickListener(widgetOnClickListener);
		// Built with the constructor's activity, not the context argument.
		modifyEmailControl = new ModifyEmailControl(accountActivity);

		view.findViewById(R.id.btn_modify_email_submit).setOnClickListener(widgetOnClickListener);
		view.findViewById(R.id.btn_modify_bind_cancel).setOnClickListener(widgetOnClickListener);

		mBindEmail.show();
	}

	/**
	 * 获取邮箱entity
	 * 
	 * @param context
	 * @return
	 */
	private EmailEntity getEntity(Context context)
	{
		// Packs the typed address and a fresh code from StringUtil.random6Num as the message
		// content, so every call carries a new code. The title and the sender name share one
		// string resource.
		EmailEntity entity = new EmailEntity();
		entity.setEmail(mEditEmail.getText().toString());
		entity.setContent(String.valueOf(StringUtil.random6Num()));
		entity.setTitle(context.getString(R.string.str_modify_email_from));
		entity.setFrom_name(context.getString(R.string.str_modify_email_from));
		return entity;
	}

	private class WidgetOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// The clear icon is matched by reference and the buttons by view id.
			if (v == mImageBindEmailClear)
			{
				mEditEmail.setText(null);
			}
			else if (v.getId() == R.id.btn_get_code)
			{
				String currentEmail = mEditEmail.getText().toString();
				// The stored address under key bindEmail, or empty if none, is passed with the
				// typed one so modifyBindEmail can decide whether a code is sent.
				String oldEmail = SharedPreferenceUtil.getString(accountActivity, "bindEmail", "");
				if(modifyEmailControl.modifyBindEmail(accountActivity,currentEmail,oldEmail))
				{
					modifyEmailControl.modifyBindEmailSendVercode(accountActivity,getEntity(accountActivity));
				}
			}
			
			
			else if (v.getId() == R.id.btn_modify_email_submit)
			{	
				// 判断邮箱格式、验证码正确性
				if (modifyEmailControl.modifyEmailAndVercode(accountActivity,mEditEmail.getText().toString(),editCode.getText().toString())){		
				// 邮箱、验证码校验通过，上传服务端
				modifyEmailControl.uploadEmail(accountActivity,CommonUtil.getLoginUserName(accountActivity),mEditEmail.getText().toString());
		    }
		  }	
			else if (v.getId() == R.id.btn_modify_bind_cancel)
			{
				// Cancel resets the countdown and the button before closing the dialog.
				cancleBindEmailTimer();
				mBindEmail.dismiss();
			}
		}
	}
	
	
	/** 设置获取验证码的计时器 */
	public void startTimer()
	{
		// Cancelling first means a second start never leaves two timers ticking, and it also
		// resets the count to 60.
		cancleBindEmailTimer();
		timer = new Timer();
		verifyCodeTimerTask = new VerifyCodeTimerTask();
		// The first tick comes after 1 s and then every 1 s. Tick one shows 59 and tick fifty-nine
		// shows 1; tick sixty reaches 0 and restores the button.
		timer.schedule(verifyCodeTimerTask, 1000, 1000);
	}

	/** 取消获取验证码的计时器 */
	public void cancleBindEmailTimer()
	{
		// Resetting the count here lets the next start begin again from 60.
		timeKeeping = 60;
		if (timer != null)
		{
			timer.purge();
			timer.cancel();
			timer = null;
		}

		if (verifyCodeTimerTask != null)
		{
			verifyCodeTimerTask.cancel();
			verifyCodeTimerTask = null;
		}

		// Restores the button to its clickable state. It uses btnGetCode, which
		// showBindEmailDialog assigns.
		btnGetCode.setBackgroundResource(R.drawable.bind_phone_button_bg);
		btnGetCode.setText(accountActivity.getString(R.string.str_get_valid_code));
		btnGetCode.setOnClickListener(new WidgetOnClickListener());
	}

	public class VerifyCodeTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			// Runs on the Timer thread, so it only decrements the count and posts message 1; the
			// views are changed in mHandler.
			timeKeeping--;
			Message msg = new Message();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Built with the no-argument Handler, so messages run on the looper of the thread that
	 * constructed this AccountControl.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				if (timeKeeping > 0)
				{
					// While counting, the button turns gray, shows the remaining seconds before
					// the alert text, and loses its listener so taps are ignored.
					btnGetCode.setBackgroundResource(R.drawable.gray_normal);
					btnGetCode.setText(timeKeeping + accountActivity.getString(R.string.str_get_verifycode_alert));
					btnGetCode.setOnClickListener(null);
				}
				else if (timeKeeping <= 0)
				{
					// At zero the button is restored, and cancleBindEmailTimer stops the timer and
					// sets the count back to 60.
					btnGetCode.setBackgroundResource(R.drawable.bind_phone_button_bg);
					btnGetCode.setText(accountActivity.getString(R.string.str_get_valid_code));
					btnGetCode.setOnClickListener(new WidgetOnClickListener());
					cancleBindEmailTimer();
				}
			}
		};
	};

	/* 发送验证码 */
	public View.OnClickListener sendCodeListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			String phoneNum = et_familyphone.getText().toString();
			// Checks for empty input first and then the number's format. A valid number gets a new
			// random 6-digit code, passed with it to uploadVerifyCode.
			if (!StringUtil.isNullOrInfiniteEmpty(phoneNum))
			{
				if (StringUtil.isCellphone(phoneNum))
				{		
				    modifyParentPhoneControl.uploadVerifyCode(accountActivity,phoneNum, String.valueOf(StringUtil.random6Num()));// 发送验证码				
				}
				else
				{
					ToastUtil.ToastLengthLong(accountActivity, accountActivity.getString(R.string.str_input_phone_not_right));
				}
			}
			else
			{
				ToastUtil.ToastLengthLong(accountActivity,accountActivity.getString(R.string.str_input_phone_null));
			}
		}
	};
	
	
}
