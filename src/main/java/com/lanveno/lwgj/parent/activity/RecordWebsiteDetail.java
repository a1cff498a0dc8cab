/*
 * Shows the details of one recorded website visit from the launching intent, and lets the user add
 * its URL to the website blacklist or remove it. onCreate reads the record, then calls setView,
 * setValue and setListener in that order, because each relies on fields the one before it set. A
 * click on the button sends a one-element URL list to the control, either as an add or as a delete
 * request, chosen by the record's isBlack flag. addToBlackSuccess is public and is not called
 * inside this class. It flips the flag on the shared record, redraws the button and reloads the
 * website blacklist fragment if one exists.
 */
package com.lanveno.lwgj.parent.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.control.PCRecordInquireControl;
import com.lanveno.lwgj.parent.entity.WebBlackListEntity.WebBlackAddEntity;
import com.lanveno.lwgj.parent.entity.WebRecordListEntity.WebRecordEntity;
import com.lanveno.lwgj.parent.fragment.WebsiteBlackListFrament;
import com.lanveno.lwgj.parent.utils.CommonUtil;
import com.lanveno.lwgj.parent.utils.VisitRecordUtils;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.library.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RecordWebsiteDetail extends BaseActivity implements View.OnClickListener{
	
	private static final String TAG = RecordWebsiteDetail.class.getSimpleName();
	
	private ImageView imgTitleBarBack;
	private TextView tvLastTimeValue;
	private TextView tvVisitTime;
	private TextView tvTimeName;
	private TextView tvTypeValue;
	private TextView tvUrlValue;
	private TextView tvVisitsValue;
	private Button btnAddBlack;
	
	private ImageView ivWebsiteIcon;
	private static final String FAKE_ICON_URL = "http://e.hiphotos.baidu.com/album/w%3D1366%3Bcrop%3D0%2C0%2C1366%2C768/sign=17d844482fdda3cc0be4bc2337df0262/7acb0a46f21fbe09378d1ec36a600c338644ad12.jpg";

	private WebRecordEntity entity;
	private PCRecordInquireControl control;  
	private ProgressDialog addBlackDialog;
	
	
	private VisitRecordUtils visitRecordUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FEATURE_CUSTOM_TITLE must be requested before setContentView, and its layout set after
		// it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pc_record_website_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		
		// The intent must carry a serializable "entity" extra, because setValue reads it without a
		// null check.
		entity = (WebRecordEntity) getIntent().getSerializableExtra("entity");
		setView();
		setValue();
		setListener();
	}
	
	private void setView() {
		imgTitleBarBack			= (ImageView) findViewById(R.id.img_title_bar_main_back);
		tvLastTimeValue 		= (TextView) findViewById(R.id.tv_record_website_lasttime);
		tvVisitTime 			= (TextView) findViewById(R.id.tv_record_website_time);
		tvTimeName 				= (TextView) findViewById(R.id.tv_time_name);
		tvTypeValue 			= (TextView) findViewById(R.id.tv_record_website_type);
		tvUrlValue 				= (TextView) findViewById(R.id.tv_record_website_url);
		tvVisitsValue 			= (TextView) findViewById(R.id.tv_record_website_visits);
		btnAddBlack 			= (Button)   findViewById(R.id.btn_record_website_add);
	}
	
	private void setValue() {
		// The layout is shared with the software detail screen, so the time label and the title
		// are set here to the website strings.
		tvTimeName.setText(R.string.str_pc_record_web_lable_time);
		
		TextView titlebarTitle=(TextView) findViewById(R.id.txt_title_bar_main_title);
		titlebarTitle.setText(getString(R.string.str_pc_website_screen_title));
		tvLastTimeValue.setText(entity.getVisitedTime());
		tvTypeValue.setText(entity.getTypeName());
		tvUrlValue.setText(entity.getUrl());
		tvVisitTime.setText(CommonUtil.getUsedTime(this, entity.getUsedTime()));
		tvVisitsValue.setText(String.valueOf(entity.getVisitedNumber()));
		control = new PCRecordInquireControl<WebRecordEntity>(this);
		
		setButtonState(entity);
	}
	
	private void setButtonState(WebRecordEntity entity) {
		// An isBlack of 0 shows the add text on a red background, and any other value shows the
		// remove text.
		if (entity.getIsBlack() == 0) {
			btnAddBlack.setBackgroundResource(R.drawable.delete_button_bg_red);
			btnAddBlack.setText(R.string.str_pc_record_btn_addblack);
		} else {
			btnAddBlack.setBackgroundResource(R.drawable.bind_phone_button_bg);
			btnAddBlack.setText(R.string.str_pc_record_btn_removeblack);
		}
	}
	
	private void setListener() {
		imgTitleBarBack			.setOnClickListener(this);
		btnAddBlack				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == imgTitleBarBack) {
			this.finish();
		} else if (v == btnAddBlack) {
			// The flag read at click time picks the request: 0 adds the URL and anything else
			// deletes it. Both requests carry a WebBlackAddEntity with only the URL set.
			if (entity.getIsBlack() == 0) {
				List<WebBlackAddEntity> urlList = new ArrayList<WebBlackAddEntity>();
				WebBlackAddEntity addEntity = new WebBlackAddEntity();
				addEntity.setUrl(entity.getUrl());
				urlList.add(addEntity);
				control.addBlackUrlList(this, urlList);
			} else {
				List<WebBlackAddEntity> urlList = new ArrayList<WebBlackAddEntity>();
				WebBlackAddEntity addEntity = new WebBlackAddEntity();
				addEntity.setUrl(entity.getUrl());
				urlList.add(addEntity);
				control.deleteBlackUrlList(this, urlList);
			}
		}
	}
	
	/**
	 * 显示加载进度条
	 * 
	 */
	public void showLoadingProgress() {
		addBlackDialog = DialogUtil.getProgressDialog(this, getString(R.string.str_web_loading));
		addBlackDialog.show();
	}

	/**
	 * 隐藏加载进度条
	 * 
	 */
	public void dismissLoadingProgress() {
		// Dismisses only a showing dialog of an activity that is not finishing. Clearing the field
		// makes a second call do nothing.
		if (addBlackDialog != null && addBlackDialog.isShowing() && !isFinishing()) {
			addBlackDialog.dismiss();
			addBlackDialog = null;
		}
	}
	
	/**
	 * 成功回调
	 */
	public void addToBlackSuccess() {
		// The record stored under the key "WebRecordEntity" replaces the local entity, and the
		// change is written back at the stored position.
		visitRecordUtils = VisitRecordUtils.getInstance(WebRecordEntity.class.getSimpleName());
		entity = (WebRecordEntity) visitRecordUtils.getChooseEntity();
		// (isBlack + 1) % 2 flips the flag, so 0 becomes 1 and 1 becomes 0. This lets the one
		// method follow either direction of the change.
		entity.setIsBlack((entity.getIsBlack()+1)%2);
		visitRecordUtils.updateChooseEntity(entity, visitRecordUtils.getPosition());
		setButtonState(entity);
		
		reloadWebsiteBlackList();
	}
	
	//删除/添加黑名单成功后，无论从哪里进入，刷新网站黑名单列表
	public void reloadWebsiteBlackList() {
		// The reload runs only when a fragment instance exists.
		if (WebsiteBlackListFrament.getInstance() != null) {
			WebsiteBlackListFrament.getInstance().reloadDataFromServer();
		}
	}
}
