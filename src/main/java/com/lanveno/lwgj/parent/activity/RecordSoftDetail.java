/*
 * Shows the details of one recorded PC software item passed in by the launching intent, and lets
 * the user add it to a blacklist or remove it. onCreate reads the item and a fromBlack flag, then
 * calls setView, setValue and setListener. They must run in that order because each step uses
 * fields that the step before it set. A button click builds a one-element list of add or delete
 * entities and hands it to the control. The public success callbacks update the isBlack flag,
 * redraw the button and ask the PC blacklist fragment to reload.
 */
package com.lanveno.lwgj.parent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.control.PCRecordInquireControl;
import com.lanveno.lwgj.parent.entity.PCSoftwareBlackAddEntity;
import com.lanveno.lwgj.parent.entity.PCSoftwareBlackDeleteEntity;
import com.lanveno.lwgj.parent.entity.PCSoftwareRecordListEntity.PCSoftwareRecordEntity;
import com.lanveno.lwgj.parent.fragment.PCBlackSoftFragment;
import com.lanveno.lwgj.parent.utils.CommonUtil;
import com.lanveno.lwgj.parent.utils.VisitRecordUtils;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.util.LibCommonUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordSoftDetail extends BaseActivity implements View.OnClickListener{
	
	private static final String TAG = RecordSoftDetail.class.getSimpleName();
	
	private ImageView imgTitleBarBack;
	private TextView tvLastTimeValue;
	private TextView tvVisitTime;
	private TextView tvTimeName;
	private TextView tvTypeValue;
	private TextView tvUrlValue;
	private TextView tvUrlLabel;
	private TextView tvVisitsValue;
	private Button btnAddBlack;
	private Context mContext;
	
	private ImageView ivWebsiteIcon;
	private static final String FAKE_ICON_URL = "http://e.hiphotos.baidu.com/album/w%3D1366%3Bcrop%3D0%2C0%2C1366%2C768/sign=17d844482fdda3cc0be4bc2337df0262/7acb0a46f21fbe09378d1ec36a600c338644ad12.jpg";

	private PCSoftwareRecordEntity entity;
	private PCRecordInquireControl control;  
	private ProgressDialog addBlackDialog;
	/**
	 * True when the screen was opened from the blacklist. In that case the success callbacks
	 * change only the local entity and do not touch the shared record list.
	 */
	private boolean fromBlack;
	
	private VisitRecordUtils visitRecordUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and its layout set
		// with setFeatureInt after it, as Android requires for FEATURE_CUSTOM_TITLE.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pc_record_website_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		
		// The intent must carry a serializable "entity" extra, because setValue and onClick use it
		// without a null check. fromBlack falls back to false when its extra is absent.
		entity = (PCSoftwareRecordEntity) getIntent().getSerializableExtra("entity");
		fromBlack = getIntent().getBooleanExtra("fromBlack", false);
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
		tvUrlLabel 				= (TextView) findViewById(R.id.tv_record_website_label);
		tvVisitsValue 			= (TextView) findViewById(R.id.tv_record_website_visits);
		btnAddBlack 			= (Button)   findViewById(R.id.btn_record_website_add);
	}
	
	private void setValue() {
		tvTimeName.setText(R.string.str_pc_record_soft_lable_time);
		mContext = this;
		TextView titlebarTitle=(TextView) findViewById(R.id.txt_title_bar_main_title);
		titlebarTitle.setText(getString(R.string.str_pc_soft_screen_title));
		tvLastTimeValue.setText(entity.getLastVisitTime());
		// The type is shown as its raw number, not as a name.
		tvTypeValue.setText(String.valueOf(entity.getType()));
		tvUrlLabel.setText(R.string.str_pc_record_web_label_soft);
		tvUrlValue.setText(entity.getSoftName());
		tvVisitTime.setText(CommonUtil.getUsedTime(this, entity.getUsedTime()));
		tvVisitsValue.setText(String.valueOf(entity.getVisitedNumber()));
		control = new PCRecordInquireControl<PCSoftwareRecordEntity>(this);
		
		setButtonState(entity);
	}
	
	/**
	 * An isBlack of 0 shows the add-to-blacklist text on a red background, and any other value
	 * shows the remove text.
	 */
	private void setButtonState(PCSoftwareRecordEntity entity) {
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
			// The isBlack value at click time picks the request: 0 sends an add and anything else
			// sends a delete. The success callbacks keep this flag in step with the button.
			if (entity.getIsBlack() == 0) {
				List<PCSoftwareBlackAddEntity> list = new ArrayList<PCSoftwareBlackAddEntity>();
				PCSoftwareBlackAddEntity addEntity = new PCSoftwareBlackAddEntity();
				// Only the add request carries a time stamp, taken from
				// LibCommonUtil.getServiceTimeOfLocal and formatted as a date-time string. It also
				// copies type and typeId, which the delete entity leaves out, and fills
				// installedPath from entity.getPath.
				addEntity.setAddTime(DateTimeUtil.dateConvertDateTimeString(LibCommonUtil.getServiceTimeOfLocal(this)));
				addEntity.setAuthor(entity.getAuthor());
				addEntity.setDbName(entity.getDbName());
				addEntity.setHash(entity.getHash());
				addEntity.setInstalledPath(entity.getPath());
				addEntity.setProcessName(entity.getProcessName());
				addEntity.setSoftname(entity.getSoftName());
				addEntity.setType(entity.getType());
				addEntity.setTypeId(entity.getTypeId());
				
				list.add(addEntity);
				control.addBlackSoftList(this, list);
			} else {
				List<PCSoftwareBlackDeleteEntity> list = new ArrayList<PCSoftwareBlackDeleteEntity>();
				PCSoftwareBlackDeleteEntity deleteEntity = new PCSoftwareBlackDeleteEntity();
				deleteEntity.setAuthor(entity.getAuthor());
				deleteEntity.setDbName(entity.getDbName());
				deleteEntity.setHash(entity.getHash());
				deleteEntity.setInstalledPath(entity.getPath());
				deleteEntity.setProcessName(entity.getProcessName());
				deleteEntity.setSoftname(entity.getSoftName());
				
				list.add(deleteEntity);
				control.delBlackSoftList(this, list);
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
		// Dismisses the dialog only when it exists, is showing and the activity is not finishing.
		// Clearing the field afterwards makes a repeated call do nothing.
		if (addBlackDialog != null && addBlackDialog.isShowing() && !isFinishing()) {
			addBlackDialog.dismiss();
			addBlackDialog = null;
		}
	}
	
	/**
	 * 成功回调
	 */
	public void addToBlackSuccess() {
		if (!fromBlack) {
			// Outside the blacklist path, the shared record kept under the key
			// "PCSoftwareRecordEntity" replaces the local entity. The change is then written back
			// at the stored position.
			visitRecordUtils = VisitRecordUtils.getInstance(PCSoftwareRecordEntity.class.getSimpleName());
			entity = (PCSoftwareRecordEntity) visitRecordUtils.getChooseEntity();
			// (isBlack + 1) % 2 flips the flag: 0 becomes 1 and 1 becomes 0.
			entity.setIsBlack((entity.getIsBlack()+1)%2);
			visitRecordUtils.updateChooseEntity(entity, visitRecordUtils.getPosition());
		} else {
			// On the blacklist path the flag is set straight to 1 instead of being flipped.
			entity.setIsBlack(1);
		}
		setButtonState(entity);
		
		reloadPcBlackSoft();
	}
	
	/**
	 * 移除黑名单成功回调
	 */
	public void removeBlackSuccess() {
		if (!fromBlack) {
			visitRecordUtils = VisitRecordUtils.getInstance(PCSoftwareRecordEntity.class.getSimpleName());
			entity = (PCSoftwareRecordEntity) visitRecordUtils.getChooseEntity();
			// Removal always leaves the flag at 0, whatever it held before.
			entity.setIsBlack(0);
			visitRecordUtils.updateChooseEntity(entity, visitRecordUtils.getPosition());
		} else {
			entity.setIsBlack(0);
		}
		setButtonState(entity);
		
		reloadPcBlackSoft();
	}
	
	//删除/添加黑名单成功后，无论从哪里进入，刷新pc黑名单列表
	public void reloadPcBlackSoft() {
		// The fragment instance may be absent, so the reload runs only when it exists.
		if (PCBlackSoftFragment.getInstance() != null) {
			PCBlackSoftFragment.getInstance().reloadDataFromServer();
		}
	}
}
