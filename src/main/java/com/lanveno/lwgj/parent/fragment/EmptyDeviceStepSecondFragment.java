/*
 * Builds the second step page by putting a layout with two HTML-formatted install and login
 * instructions, one for mobile and one for PC, into the base scroll container; it has no
 * listeners.
 */
package com.lanveno.lwgj.parent.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;

public class EmptyDeviceStepSecondFragment extends EmptyDeviceBaseFragment {

    private TextView mTvInstallLoginMobile;
    private TextView mTvInstallLoginPc;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent and then placed inside the base's scroll view.
        View stepView = inflater.inflate(R.layout.empty_device_step_second, null);
        addStepContent(stepView);
        setView(stepView);
        setValue();
        setListener();
        return view;
    }
    
    
    private void setView(View view) {
        mTvInstallLoginMobile = (TextView) view.findViewById(R.id.tv_install_login_mobile);
        mTvInstallLoginPc = (TextView) view.findViewById(R.id.tv_install_login_pc);
    }
    
    private void setValue() {
        // Html.fromHtml turns the markup in the string resources into styled text.
        mTvInstallLoginMobile.setText(Html.fromHtml(getString(R.string.str_install_login_mobile)));
        mTvInstallLoginPc.setText(Html.fromHtml(getString(R.string.str_install_login_pc)));
    }
    
    private void setListener() {
        
    }
}
