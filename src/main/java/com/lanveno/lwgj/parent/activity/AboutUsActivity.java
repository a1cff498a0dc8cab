/*
 * Shows an About Us screen with two lists built from AboutUsControl data, plus the app icon, the
 * OEM name and company, and the service hotline. onCreate must request the custom title before
 * setContentView and set the title layout after it. It then runs setView, setAdapter, setValue and
 * setListener in that order, because each later step uses the views found in setView. Each row's
 * action is chosen by the flag in its ViewHold tag: version upgrade, mail, a confirmed hotline
 * call, the disclaimer screen, the weixin account, or the weibo page. The title bar back image
 * closes the screen.
 */
package com.lanveno.lwgj.parent.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.adapter.AboutUsItemAdapter;
import com.lanveno.lwgj.parent.control.AboutUsControl;
import com.lanveno.lwgj.parent.control.ParentSetControl;
import com.lanveno.lwgj.parent.utils.CommonUtil;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.component.ListViewUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.activity.DutyDeclareActivity;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.OemConstantSharedPreference;

public class AboutUsActivity extends BaseActivity {
	private ListView aboutUsListView,attentionUsListView;
	private TextView tvCopyRight,tvTitle,tvTitleBarTitle,tvCompanyName;
	private ImageView ivIcon,imgTitleBarBack;
	private AboutUsControl control;
	private DialogConfirm dialDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the window feature to be requested before setContentView; setFeatureInt
		// can only apply the title layout after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.about_us);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_bar_main);
		setView();
		setAdapter();
		setValue();
		setListener();
	}
	
	private void setView(){
		imgTitleBarBack = (ImageView)findViewById(R.id.img_title_bar_main_back);
		tvTitleBarTitle = (TextView)findViewById(R.id.txt_title_bar_main_title);
		aboutUsListView = (ListView)findViewById(R.id.listview_aboutus);
		attentionUsListView = (ListView)findViewById(R.id.listview_attentionus);
		tvCopyRight = (TextView)findViewById(R.id.tv_copyright);
		tvCompanyName = (TextView)findViewById(R.id.tv_companyname);
		ivIcon = (ImageView)findViewById(R.id.iv_icon);
		tvTitle = (TextView)findViewById(R.id.tv_title);
	}
	
	private void setListener(){
		ListViewOnItemClickListener listener = new ListViewOnItemClickListener();
		aboutUsListView.setOnItemClickListener(listener);
		attentionUsListView.setOnItemClickListener(listener);
		imgTitleBarBack.setOnClickListener(new WidgetOnClickListener());
		// Besides the listeners, this fills the static texts: the hotline number is formatted into
		// the service hotline template, and the title and company come from OEM preferences.
		tvCopyRight.setText(getString(R.string.str_service_hotline,getString(R.string.str_hotline_default)));
		ivIcon.setImageDrawable(getResources().getDrawable(R.drawable.app_logo));
		tvTitle.setText(OemConstantSharedPreference.getOemName(this));
		tvCompanyName.setText(OemConstantSharedPreference.getCompany(this));		
	}
	
	private void setAdapter(){
		// Each call builds a new control and new adapters, so a second call from setValue replaces
		// both lists with fresh data.
		control = new AboutUsControl();
		aboutUsListView.setAdapter(new AboutUsItemAdapter(this,control.getAboutUsData(this)));
		attentionUsListView.setAdapter(new AboutUsItemAdapter(this,control.getAttentionUsData(this)));
		// The heights are set only after the adapters are attached, since they depend on the rows
		// the lists hold.
		ListViewUtil.setListViewHeight(aboutUsListView);
		ListViewUtil.setListViewHeight(attentionUsListView);	
	}
	
	public void setValue(){
		tvTitleBarTitle.setText(R.string.str_about_us);
		// When ParentSetControl.isChecked is already set, the lists are rebuilt. Otherwise a
		// version check is started through a new ParentSetControl.
		if(ParentSetControl.isChecked) {
			setAdapter();	
		}else {
			new ParentSetControl(this).getVersionIsNew(this);
		}
	}
	private class ConfirmCallServiceHot implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The dialog is dismissed first, then the hotline is dialed directly with ACTION_CALL,
			// which needs the CALL_PHONE permission.
			dialDialog.dismiss();
			Uri uri = Uri.parse("tel:" + getString(R.string.str_hotline_default));
			Intent intent = new Intent(Intent.ACTION_CALL, uri);
			AboutUsActivity.this.startActivity(intent);
		}
	}
	private  class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The action depends on the ViewHold flag that the adapter put on the row view, not on
			// the position, so each row view must carry that tag.
			AboutUsItemAdapter.ViewHold viewHold = (AboutUsItemAdapter.ViewHold) view.getTag();
			switch (viewHold.flag) {
			case 0:
				try {
					// Any exception from the upgrade call is only printed; nothing is shown to the
					// user.
					AboutUsControl.VersionUpgrade(AboutUsActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case 1:
				//发邮件
				CommonUtil.sendMail(AboutUsActivity.this, getString(R.string.str_mail_default));
				break;
				
			case 2:
				// The dialog title is the confirm text, and its message is the same text followed
				// by the hotline number. ConfirmCallServiceHot handles the confirm button.
				DialogConfirm.DialogConfirmConfig config = new DialogConfirm.DialogConfirmConfig
						(getString(R.string.str_confirm_call_hot_line),
						getString(R.string.str_confirm_call_hot_line)
						.concat(getString(R.string.str_hotline_default)), new ConfirmCallServiceHot());
				// Kept in a field so that ConfirmCallServiceHot can dismiss it.
				dialDialog = new DialogConfirm(AboutUsActivity.this, config);
				dialDialog.show();
				break;
				
			case 3:
				//免责声明
				StartActivityUtil.startActivity(AboutUsActivity.this, DutyDeclareActivity.class);
				break;
				
			case 4://微信公众号
				// The account is opened only when package com.tencent.mm is installed. If opening
				// it throws, a long toast is shown; if the package is missing, a short toast is
				// shown.
				if(ApplicationManageUtil.checkIsIntalledByPkgName(AboutUsActivity.this,"com.tencent.mm")){
					try {
						CommonUtil.startActivityForWeixin(AboutUsActivity.this,OemConstantSharedPreference.getWeixinAddress(AboutUsActivity.this));
					}catch (Exception e) {
						ToastUtil.ToastLengthLong(AboutUsActivity.this, getString(R.string.str_no_right_about_weixin));
					}	
				}else{
					ToastUtil.ToastLengthShort(AboutUsActivity.this,getString(R.string.str_not_found_weixin_message));
				}
				break;
				
			case 5://微博
				String webUri = OemConstantSharedPreference.getWeiboAddress(AboutUsActivity.this);
				LibCommonUtil.openWebUrl(AboutUsActivity.this, webUri);
				break;
				
			// Flags outside 0–5 do nothing.
			default:
				break;
			}
		}

	}

	private class WidgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}
}
