/*
 * Builds the first step page from three HTML instructions, one of them holding the client download
 * path from the OEM preferences. When that path is not empty, a QR code of it is shown as well. A
 * button opens a dialog that asks for the child's phone number. The same click listener serves the
 * button and the dialog's left button: it checks the input, builds the message and sends it
 * through SmsSendUtil. The send outcome arrives later through mSmsSendResultInterface as a toast.
 */
package com.lanveno.lwgj.parent.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.melsarel.base.utils.ScanQrCodeUtil;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.util.DialogEdit;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.SmsSendUtil;

public class EmptyDeviceStepFirstFragment extends EmptyDeviceBaseFragment {

    private TextView mTvWayOne;
    
    private TextView mTvWaySecond;
    
    private ImageView mImgTowDimensionalCode;
    
    private TextView mTvWayThird;
    
    private Button mBtnSendSms;
    
    private DialogEdit mDialogEditPhoneNumber;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The base builds the scroll container and returns the root; the step layout goes inside
        // it before its views are looked up.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View stepView = inflater.inflate(R.layout.empty_device_step_first, null);
        addStepContent(stepView);
        // These private setView, setValue and setListener methods do not override the base's
        // private ones, so both sets run.
        setView(stepView);
        setValue();
        setListener();
        return view;
    }
    
    private void setView(View view) {
        mTvWayOne = (TextView) view.findViewById(R.id.tv_way_one);
        mTvWaySecond = (TextView) view.findViewById(R.id.tv_way_second);
        mImgTowDimensionalCode = (ImageView) view.findViewById(R.id.img_two_dimensional_code);
        mTvWayThird = (TextView) view.findViewById(R.id.tv_way_third);
        mBtnSendSms = (Button) view.findViewById(R.id.btn_send_sms);
    }
    
    private void setValue() {
        String clientDownloadPath = OemConstantSharedPreference.getClentDownLoadPath(getActivity());
        mTvWayOne.setText(Html.fromHtml(getString(R.string.str_way_first, clientDownloadPath)));
        mTvWaySecond.setText(Html.fromHtml(getString(R.string.str_way_second)));
        mTvWayThird.setText(Html.fromHtml(getString(R.string.str_way_third)));
        
        // Half the screen width sets both sides, for example 540 by 540 on a screen 1080 pixels
        // wide.
        if (!StringUtil.isEmpty(clientDownloadPath)) {
            int width = ScreenUtil.getScreenWidth(getActivity()) / 2;
            mImgTowDimensionalCode.setImageBitmap(ScanQrCodeUtil.createImage(clientDownloadPath, width, width));
        }
    }
    
    private void setListener() {
        mBtnSendSms.setOnClickListener(listener);
    }
    
    /**
     * A field initializer, so the listener exists before onCreateView calls setListener.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_send_sms) {
                showInputChildPhoneNumberDialog();
            } else if (v.getId() == R.id.btn_dialog_edit_left) {
                String strChildPhoneNumber = mDialogEditPhoneNumber.getNewInputText();
                if (StringUtil.isEmpty(strChildPhoneNumber)) {
                    ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_input_child_phone_number));
                } else {
                    // The dialog stays open when sendSmsToChild returns false, so the number can
                    // be corrected; it closes only after a send has started.
                    if (sendSmsToChild(strChildPhoneNumber) && (mDialogEditPhoneNumber != null) && mDialogEditPhoneNumber.isShowing()) {
                            mDialogEditPhoneNumber.dismiss();
                    }
                }
            }
        }
    };
    
    
    /**
     * 显示输入孩子手机号对话框
     */
    private void showInputChildPhoneNumberDialog() {
        // A new dialog is built on every tap, replacing the stored reference.
        DialogEdit.DialogEditConfig config = new DialogEdit.DialogEditConfig(getActivity().getString(R.string.str_input_child_phone_number), null, null, listener);
        mDialogEditPhoneNumber = new DialogEdit(getActivity(), config);
        mDialogEditPhoneNumber.show();
    }
    
    private SmsSendUtil.SmsSendResultInterface mSmsSendResultInterface = new SmsSendUtil.SmsSendResultInterface() {

        @Override
        public void onSendSuccess() {
            ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_send_successed));
        }

        @Override
        public void onSendFailure() {
            ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_send_failure));
        }
    };
    
    
    /**
     * 短信发送客户端下载地址给孩子
     * 
     */
    private boolean sendSmsToChild(String strChildPhoneNumber) {
        // True means only that the message was handed to SmsSendUtil, not that it was delivered.
        boolean isOk = false;
        SmsSendUtil mSmsSendUtil = new SmsSendUtil();
        mSmsSendUtil.setSmsSendResultInterface(mSmsSendResultInterface);
        String strContent = getActivity().getString(R.string.str_sms_content_download, OemConstantSharedPreference.getOemName(getActivity()), OemConstantSharedPreference.getClentDownLoadPath(getActivity()));
        // Product version 2 uses another template that carries only the download path, without the
        // OEM name.
        if (LibConstantSharedPreference.getProductVersion(getActivity()) == 2) {
            strContent = getActivity().getString(R.string.str_sms_content_download_gz, OemConstantSharedPreference.getClentDownLoadPath(getActivity()));
        }
        
        // Checks run in order: an empty message gives a data-error toast, a number that fails
        // isCellphone gives a wrong-number toast, and only otherwise is the SMS sent.
        if (StringUtil.isEmpty(strContent)) {
            ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_data_error));
        } else if (!StringUtil.isCellphone(strChildPhoneNumber)) {
            ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_input_phone_not_right));
        } else {
            mSmsSendUtil.sendSms(getActivity(), strChildPhoneNumber, strContent);
            isOk = true;
        }
        
        return isOk;
    }
    
}
