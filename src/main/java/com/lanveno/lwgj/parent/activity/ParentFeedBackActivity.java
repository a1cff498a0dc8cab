/*
 * Lets a parent write feedback text and a contact detail, then submit both through
 * FeedBackControl. onCreate looks up the views, sets the title values and creates the control,
 * then attaches the click listener. The right title-bar image acts as the submit button. A click
 * on it re-reads both inputs and asks the control whether they may be uploaded. Only then does it
 * upload them, along with the contact type the control derives from the contact text.
 */
package com.lanveno.lwgj.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.control.FeedBackControl;
import com.melsarel.library.BaseActivity;

public class ParentFeedBackActivity extends BaseActivity{
	
	private ImageView imgTitleBarBack;			// 标题栏按钮管理
	private TextView tvTitleBarTitle;			// 标题栏内容
	private ImageView imgTitleBarRight;			// 标题栏右边按钮
	
	private EditText edtContent;			// 反馈内容
	private EditText edtContentWay;			// 反馈联系方式
	
	private WidgetOnClickListener listener;		// 按钮管理
	
	private FeedBackControl feedBackControl;	// 反馈信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The custom title must be requested before setContentView, and setFeatureInt can only
		// apply the title layout after it, so these three calls must stay in this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
  		this.setContentView(R.layout.parent_feed_back);
		 getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		 // setView must run first because setValue and setListener use the views it looks up.
		 setView();
		 setValue();
		 setListener();
		 
	}
	
	private void setValue(){
		tvTitleBarTitle.setText(getString(R.string.str_feed_back));
		imgTitleBarRight.setVisibility(View.VISIBLE);
		imgTitleBarRight.setImageResource(R.drawable.title_bar_submit);
		
		// The listener uses this control, so clicks rely on setValue having run before
		// setListener.
		feedBackControl = new FeedBackControl();
		 
	}
	
	private void setListener(){
		listener = new WidgetOnClickListener();
		// 标题栏监听
		imgTitleBarBack.setOnClickListener(listener);
		imgTitleBarRight.setOnClickListener(listener);
		
	}
	
	// 按钮监听
	private class WidgetOnClickListener implements View.OnClickListener{

    	@Override
    	public void onClick(View v) {
    		// Views are matched by reference, so one listener instance serves both title-bar
    		// buttons.
    		if(v == imgTitleBarBack){
    			ParentFeedBackActivity.this.finish();
    			
    		}else if(v == imgTitleBarRight){
    			// Each getter reads the field's current text, so the check and the upload see the
    			// same input only because nothing edits the fields between these calls.
    			if(feedBackControl.isOKToUpload(getContentInput(), getContentWayInput(), ParentFeedBackActivity.this)){
    				feedBackControl.uploadFeedBackInfo(ParentFeedBackActivity.this, getContentInput(),getContentWayInput(),feedBackControl.contentWayType(getContentWayInput()));
    			}
    			
    		}
    	}
		
	}
	
	
	private void setView(){
		imgTitleBarBack = (ImageView) this.findViewById(R.id.img_title_bar_main_back);
		tvTitleBarTitle = (TextView) this.findViewById(R.id.txt_title_bar_main_title);
		imgTitleBarRight = (ImageView) this.findViewById(R.id.img_title_bar_main_right);
		
		edtContent = (EditText) this.findViewById(R.id.content);
		edtContentWay = (EditText) this.findViewById(R.id.contactWay);
		
	}
	
	/**
	 * 获取反馈内容输入框内容
	 */
	public String getContentInput(){
		return edtContent.getText().toString();
		
	}
	
	/**
	 * 获取联系方式输入框内容
	 */
	public String getContentWayInput(){
		return edtContentWay.getText().toString();
		
	}
	
	/**
	 * 清空内容输入框
	 */
	public void setContentClear(){
		edtContent.setText("");
	}
	
	/**
	 * 清空联系方式输入框
	 */
	public void setWayClear(){
		edtContentWay.setText("");
	}

}
