/*
 * Builds a step page from a shared layout holding a ScrollView: subclasses inflate their own
 * content and put it inside it through addStepContent. isReadyForPullStart reports whether that
 * content is scrolled to the top.
 */
package com.lanveno.lwgj.parent.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.lanveno.lwgj.parent.R;

public class EmptyDeviceBaseFragment extends Fragment {

    protected ScrollView scContent;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a null parent the root's layout parameters from the file are not applied.
        View view = inflater.inflate(R.layout.empty_device_step, null);
        setView(view);
        setValue();
        setListener();
        return view;
    }
    
    
    private void setView(View view) {
        scContent = (ScrollView) view.findViewById(R.id.sv_content);
    }
    
    private void setValue() {
        
    }
    
    private void setListener() {
        
    }
    
    /**
     * A ScrollView takes only one direct child, so this is called once per created view.
     */
    protected final void addStepContent(View view) {
        scContent.addView(view);
    }
    
    
    public boolean isReadyForPullStart() {
        // True only at the very top, scroll offset 0.
        return scContent.getScrollY() == 0;
    }
    
    
}
