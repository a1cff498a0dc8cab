/*
 * Lets the logged-in user change a password using three fields (old, new, and the new one
 * repeated) and a confirm button. A click runs a chain of checks before handing the change to
 * ModifyPwdControl: the control checks the new password's length and that both copies match,
 * CommonUtil.checkPwd compares the old password with the local one, and the new password must
 * differ from the old. Each failed check clears only the fields the user must retype.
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
import com.lanveno.lwgj.parent.control.ModifyPwdControl;
import com.lanveno.lwgj.parent.utils.CommonUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseActivity;

public class ModifyPwdActivity extends BaseActivity {

    private TextView tvTitlebar;

    private EditText edOldPwd;

    private EditText edNewPwd;

    private EditText edNewPwdSec;

    private Button btnConfirm;

    private ImageView imgTitleBack;

    private ModifyPwdControl modifyPwdControl;

    private WidgetOnClickListener listener;

    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        // The custom-title feature must be requested before setContentView, otherwise Android
        // throws; setFeatureInt then installs the title layout once the content exists.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.modify_password);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
        
        // setView must run first, because setVaule and setListener use the widget fields it fills.
        setView();
        setVaule();
        setListener();
    }

    private void setListener() {

        listener = new WidgetOnClickListener();
        imgTitleBack.setOnClickListener(listener);
        btnConfirm.setOnClickListener(listener);
    }

    private void setVaule() {
        tvTitlebar.setText(getString(R.string.str_modify_password));
        // The username is read once here and reused for the later modifyPwd call.
        username = CommonUtil.getLoginUserName(this);
        modifyPwdControl = new ModifyPwdControl(this);
        edOldPwd.setFocusable(true);   
        edOldPwd.setFocusableInTouchMode(true);   
        // Focus goes to the old-password field and the keyboard is forced visible, so typing can
        // start at once.
        edOldPwd.requestFocus();   
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); 
    }

    private void setView() {

        tvTitlebar = (TextView) findViewById(R.id.txt_title_bar_main_title);
        imgTitleBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
        edOldPwd = (EditText) findViewById(R.id.edit_old_pwd);
        edNewPwd = (EditText) findViewById(R.id.edit_new_pwd);
        edNewPwdSec = (EditText) findViewById(R.id.edit_new_pwd_sec);
        btnConfirm = (Button) findViewById(R.id.btn_modify_confirm);
    }

    private class WidgetOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            if (view == imgTitleBack) {

                finish();

            } else if (view == btnConfirm) {

                // Because of the short-circuit &&, the match check runs only if the length check
                // passes; either failure falls through to the else branch, which clears both
                // new-password fields.
                if (modifyPwdControl.thePwdLengthFitOurStandard(ModifyPwdActivity.this, getNewPwdInput()) && modifyPwdControl.twoInputPwdSame(getNewPwdInput(), getNewPwdInputSecond(), ModifyPwdActivity.this)) {
                    // 检测与本地对比
                    if (CommonUtil.checkPwd(ModifyPwdActivity.this, getOldPwdInput())) {
                        // 新密码与原密码不同
                        if (!getOldPwdInput().equals(getNewPwdInput())) {
                            // 开始提交平台
                            modifyPwdControl.modifyPwd(ModifyPwdActivity.this, username, getOldPwdInput(), getNewPwdInput());
                        } else { // 新密码与原密码相同
                            ToastUtil.ToastLengthLong(ModifyPwdActivity.this, getString(R.string.str_modify_pwd_sameto_local));
                            // The old field is kept, so the user retypes only the new pair.
                            clearNewPwdInput();
                            clearNewPwdInputSec();
                        }
                    } else{ // 原密码错误
                        ToastUtil.ToastLengthLong(ModifyPwdActivity.this, getString(R.string.str_modify_pwd_old_not_same));
                        // Only the old field is cleared; the new pair stays as typed.
                        clearOldPwdInput();
                    }

                } else { // 密码是否相同或长度不符合要求
                    clearNewPwdInput();
                    clearNewPwdInputSec();
                }
            }
        }
    }

    /**
     * These getters read the live field text on every call, so the click handler rereads the
     * fields at each step instead of caching them.
     */
    public String getOldPwdInput() {
        return edOldPwd.getText().toString();
    }

    public String getNewPwdInput() {
        return edNewPwd.getText().toString();
    }

    public String getNewPwdInputSecond() {
        return edNewPwdSec.getText().toString();
    }

    public void clearOldPwdInput() {
        edOldPwd.setText("");
    }

    public void clearNewPwdInput() {
        edNewPwd.setText("");
    }

    public void clearNewPwdInputSec() {
        edNewPwdSec.setText("");
    }

}
