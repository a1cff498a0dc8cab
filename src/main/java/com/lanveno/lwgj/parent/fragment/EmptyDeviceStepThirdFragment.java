/*
 * Builds the third step page by putting one HTML-formatted login and management instruction into
 * the base scroll container.
 */
package com.lanveno.lwgj.parent.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;

public class EmptyDeviceStepThirdFragment extends EmptyDeviceBaseFragment {

    private TextView mTvLoginManage;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent and then placed inside the base's scroll view.
        View stepView = inflater.inflate(R.layout.empty_device_step_third, null);
        addStepContent(stepView);
        setView(stepView);
        setValue();
        setListener();
        return view;
    }
    
    private void setView(View view) {
        mTvLoginManage = (TextView) view.findViewById(R.id.tv_login_manage);
    }
    
    private void setValue() {
        // Html.fromHtml renders the markup stored in the string resource.
        mTvLoginManage.setText(Html.fromHtml(getString(R.string.str_login_manage)));
    }
    
    private void setListener() {
        
    }
}
