/*
 * Runs the parent settings screen, with an account list, an "other" list and a function-settings
 * list, plus uninstall/delete-device and logout buttons. onCreate has to call setView, setValue,
 * setAdapter and the data loads in that order: setValue needs the bound views, and it creates the
 * ParentSetControl and the function adapter that the later steps use. The reminder entity, the
 * time flag and the screenshot flag are held in fields. The switch methods read those fields to
 * work out the opposite value and pass it to ParentSetControl. setFunctionSetAdapter stores new
 * values and redraws the function list.
 */
package com.lanveno.lwgj.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.adapter.ParentSetAdapter;
import com.lanveno.lwgj.parent.adapter.ParentSetFunctionAdapter;
import com.lanveno.lwgj.parent.control.ParentDeviceMangerControl;
import com.lanveno.lwgj.parent.control.ParentSetControl;
import com.lanveno.lwgj.parent.entity.ListItemEntity;
import com.lanveno.lwgj.parent.entity.RemindMessageEntity;
import com.lanveno.lwgj.parent.utils.CommonUtil;
import com.lanveno.lwgj.parent.utils.ParentTemporaryData;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ListViewUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.control.InviteFriendControl;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 家长APP界面类 设置界面
 * 
 */
public class ParentSettingsActivity extends BaseActivity {

	private TextView tvSettingsFunction;// 设置功能
	private ListView mListparentSet01;// 账号设置列表
	private ListView mListparentSet02;// 其他设置列表
	private ListView mListparentSet03;// 设置功能列表
	private Button btnParentSetUnstall;// 卸载软件或删除设备
	private Button btnParentSetLogout;// 登出当前用户
	private Button btnLogout;
	private ImageView ivTitleBarMainBack;// 标题栏返回按钮
	private String username;
	/**
	 * Read from the SHOW_ALL_FUNCTION_SET intent extra in setValue, and false when the extra is
	 * absent; it controls both which function items are built and whether the delete-device button
	 * label is used.
	 */
	private boolean showAllFunctionSet;
	private RemindMessageEntity mRemindMessageEntity;
	private int mTimeEnabled;
	private int mScreenshotEnable;

	/**
	 * Intent extra key a caller sets to true to request the full function list and the
	 * device-deletion behaviour.
	 */
	public static final String SHOW_ALL_FUNCTION_SET = "showAllFunctionSet";

	/**
	 * @return mRemindMessageEntity 返回值
	 */
	public RemindMessageEntity getmRemindMessageEntity() {
		return mRemindMessageEntity;
	}

	/**
	 * @param mRemindMessageEntity
	 *            设置具体值
	 */
	public void setmRemindMessageEntity(RemindMessageEntity mRemindMessageEntity) {
		this.mRemindMessageEntity = mRemindMessageEntity;
	}

	/**
	 * @return mTimeEnabled 返回值
	 */
	public int getmTimeEnabled() {
		return mTimeEnabled;
	}

	/**
	 * @param timeEnabled
	 *            设置具体值
	 */
	public void setmTimeEnabled(int timeEnabled) {
		mTimeEnabled = timeEnabled;
	}

	/**
	 * @return mScreenshotEnable 返回值
	 */
	public int getmScreenshotEnable() {
		return mScreenshotEnable;
	}

	/**
	 * @param screenshotEnable
	 *            设置具体值
	 */
	public void setmScreenshotEnable(int screenshotEnable) {
		mScreenshotEnable = screenshotEnable;
	}

	private ParentSetAdapter parentSetAccountAdapter;
	private ArrayList<ParentSetControl.ParentSetItem> parentSetAccountItem;// account设置数据实体
	private ParentSetAdapter parentSetOtherAdapter;
	private ArrayList<ParentSetControl.ParentSetItem> parentSetOtherItem;
	private ParentSetFunctionAdapter mParentSetFunctionAdapter;
	private ArrayList<ListItemEntity> parentSetFunctionItem;// 设置数据实体

	private ParentSetControl parentSetControl;// 公共控制类

	/**
	 * 单项点击事件
	 */
	private AdapterView.OnItemClickListener onItemClickListenenr = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// This listener is attached only to the account and other lists, whose adapters are
			// built from ParentSetItem lists, so the cast matches the item type there.
			Object object = parent.getItemAtPosition(position);
			if (null != object) {
				ParentSetControl.ParentSetItem parentSetListItem = (ParentSetControl.ParentSetItem) object;
				onItemtClick(parentSetListItem.flag);
			}
		}
	};

	/**
	 * 切换时间管理的开启状态
	 */
	public void switchTimeManageEnabled() {
		// Flips a 0/1 flag: 0 gives (0+1)%2 = 1, and 1 gives (1+1)%2 = 0; the control receives the
		// requested state, not the current one.
		int order = (getmTimeEnabled() + 1) % 2;
		parentSetControl.switchTimeManageEnabled(this, order);
	}

	/**
	 * 切换截屏功能的开启状态
	 */
	public void switchScreenshotEnabled() {
		int order = (getmScreenshotEnable() + 1) % 2;
		parentSetControl.switchScreenshotEnabled(this, order);
	}

	/**
	 * 切换高效功能的开启状态
	 */
	public void switchEfficient() {
		parentSetControl.switchEfficient();
	}

	/**
	 * 切换推送提醒设置的状态
	 */
	public void switchRemindPush() {
		// Defaults to 0 while no reminder entity has arrived yet, so the first toggle requests 1.
		int order = 0;
		if (mRemindMessageEntity != null) {
			order = mRemindMessageEntity.getAlarm();
		}
		order = (order + 1) % 2;
		Map<String, Object> param = new HashMap<String, Object>();
		// Only the changed key is sent; the sms and email toggles below build the same
		// single-entry map under their own keys.
		param.put("alarm", order);
		parentSetControl.updateMoreSetConfig(this, param);
	}

	/**
	 * 切换短信提醒设置的状态
	 */
	public void switchRemindSms() {
		int order = 0;
		if (mRemindMessageEntity != null) {
			order = mRemindMessageEntity.getSms();
		}
		order = (order + 1) % 2;
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("sms", order);
		parentSetControl.updateMoreSetConfig(this, param);
	}

	/**
	 * 切换邮件提醒设置的状态
	 */
	public void switchRemindEmail() {
		int order = 0;
		if (mRemindMessageEntity != null) {
			order = mRemindMessageEntity.getEmail();
		}
		order = (order + 1) % 2;
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("email", order);
		parentSetControl.updateMoreSetConfig(this, param);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.parent_set);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar_main);

		// setValue must follow setView because it writes to the buttons and lists, and it must
		// come before setAdapter and showFunctionSetList because it creates parentSetControl and
		// mParentSetFunctionAdapter.
		setView();// 初始化控件
		setValue();// 给控件赋初值
		setAdapter();// 初始化设置界面适配器
		updateAccountAdapter();  //从服务器请求信息
		showFunctionSetList();   //从服务器请求信息
		getVersionIsNew();
		// Listeners are attached last, after every view and the control exist, so no click can
		// reach a null field.
		setListener();// 设置监听器
	}

	/**
	 * 检查软件版本更新情况
	 */
	private void getVersionIsNew() {
		parentSetControl.getVersionIsNew(this);
	}

	/**
	 * 更新账号设置列表
	 */
	private void updateAccountAdapter() {
		parentSetControl.getUserInfo(this, username);
	}

	private void showFunctionSetList() {
		// After starting the request, the function list is drawn at once with a null entity and
		// both flags at 0, so it shows defaults until new values are passed in.
		parentSetControl.getWebMoreSetData(showAllFunctionSet);
		setFunctionSetAdapter(null, 0, 0);
	}

	/**
	 * 初始化设置界面适配器
	 */
	private void setAdapter() {
		setAccountAdapter();
		setOtherSetAdapter();
	}

	/**
	 * 账户相关设置显示
	 */
	public void setAccountAdapter() {
		// Each call rebuilds the item list and creates a new adapter instead of changing the old
		// one.
		parentSetAccountItem = parentSetControl.getParentAccountSet(this);
		parentSetAccountAdapter = new ParentSetAdapter(this,
				parentSetAccountItem);
		mListparentSet01.setAdapter(null);
		mListparentSet01.setAdapter(parentSetAccountAdapter);
		ListViewUtil.setListViewHeight(mListparentSet01);
	}

	/**
	 * 设置界面功能设置的具体更新适配器
	 * 
	 * @param remindMessageEntity
	 * @param timeEnabled
	 * @param screenshotEnable
	 * @return void
	 */
	public void setFunctionSetAdapter(RemindMessageEntity remindMessageEntity,
			int timeEnabled, int screenshotEnable) {
		// Stores all three values first, because refreshFunctionSet reads the fields rather than
		// its arguments, and the switch methods read the same fields for their next toggle.
		mRemindMessageEntity = remindMessageEntity;
		mTimeEnabled = timeEnabled;
		mScreenshotEnable = screenshotEnable;
		refreshFunctionSet();
		ListViewUtil.setListViewHeight(mListparentSet03);
	}

	public void refreshFunctionSet() {
		parentSetFunctionItem = parentSetControl.getParentFunctionSet(this,
				showAllFunctionSet, mRemindMessageEntity, mTimeEnabled,
				mScreenshotEnable);
		// Relies on mParentSetFunctionAdapter from setValue; calling this before setValue would
		// throw a NullPointerException.
		mParentSetFunctionAdapter.setEntities(parentSetFunctionItem);
		mParentSetFunctionAdapter.notifyDataSetChanged();
	}

	/**
	 * 其他设置显示
	 */
	public void setOtherSetAdapter() {
		parentSetOtherItem = parentSetControl.getParentOtherSet(this);
		parentSetOtherAdapter = new ParentSetAdapter(this, parentSetOtherItem);
		mListparentSet02.setAdapter(null);
		mListparentSet02.setAdapter(parentSetOtherAdapter);
		ListViewUtil.setListViewHeight(mListparentSet02);
	}

	/**
	 * 为控件设置监听器
	 * 
	 * @Method: setListener
	 * @Description: 为控件设置监听器
	 * @return void
	 */
	private void setListener() {
		WidgetOnClickListener onClickListener = new WidgetOnClickListener();
		ivTitleBarMainBack.setOnClickListener(onClickListener);
		btnParentSetUnstall.setOnClickListener(onClickListener);
		btnParentSetLogout.setOnClickListener(onClickListener);
		mListparentSet01.setOnItemClickListener(onItemClickListenenr);
		mListparentSet02.setOnItemClickListener(onItemClickListenenr);

		btnLogout.setOnClickListener(onClickListener);// 监听事件
	}

	/**
	 * 初始化变量
	 * 
	 * @Method: setValue
	 * @Description: 初始化变量
	 * @return void
	 */
	private void setValue() {
		parentSetControl = new ParentSetControl(this);
		username = CommonUtil.getLoginUserName(this);
		btnLogout.setVisibility(View.VISIBLE);// 控制按钮是否可见
		btnLogout.setText(getString(R.string.str_logout));
		mParentSetFunctionAdapter = new ParentSetFunctionAdapter(this);
		mListparentSet03.setAdapter(mParentSetFunctionAdapter);
		// Read before showDeleteDevice below, which returns false unless this flag is set.
		showAllFunctionSet = getIntent()
				.getBooleanExtra(SHOW_ALL_FUNCTION_SET, false);

		// When this is false the button keeps its layout text, and a click shows the
		// uninstall-software dialog instead.
		if (showDeleteDevice()) {// 非类型2的设备显示删除设备
			btnParentSetUnstall.setText(getString(R.string.str_delete_equipment));
		}
	}

	/**
	 * 初始化界面
	 * 
	 * @Method: setView
	 * @Description: 初始化界面
	 * @return void
	 */
	private void setView() {
		((TextView) findViewById(R.id.txt_title_bar_main_title))
				.setText(R.string.str_setting);
		findViewById(R.id.img_title_bar_main_right).setVisibility(View.GONE);
		ivTitleBarMainBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		mListparentSet01 = (ListView) findViewById(R.id.list_parent_set01);
		mListparentSet02 = (ListView) findViewById(R.id.list_parent_set02);
		btnParentSetUnstall = (Button) findViewById(R.id.btn_parent_set_uninstall);// 卸载软件按钮
		btnParentSetLogout = (Button) findViewById(R.id.btn_parent_set_logout);// 登出当前用户按钮
		btnLogout = (Button) findViewById(R.id.btn_title_bar_main_right);// 退出软件按钮
		tvSettingsFunction = (TextView) findViewById(R.id.txt_settings_function);
		mListparentSet03 = (ListView) findViewById(R.id.list_settings_function);
	}

	/**
	 * 项点击事件
	 * 
	 * @Method: onItemtClick
	 * @Description: 项点击事件
	 * @param flag
	 * @return void
	 */
	private void onItemtClick(int flag) {
		// Flags 1 to 8 map to the actions below. Any other flag does nothing.
		switch (flag) {

		case 1:// 修改绑定邮箱
			Intent intent = new Intent();
			intent.setClass(this, ModifyEmailActivity.class);
			// Passes the currently bound email from the user info that the control loaded, so the
			// edit screen can start with it.
			intent.putExtra("bind_email",
					parentSetControl.getUserInfoEntity().getBindEmail());
			startActivity(intent);
			break;

		case 2:// 修改手机号
			StartActivityUtil.startActivity(this,
					ModifyParentPhoneActivity.class);
			break;

		case 3:// 修改密码
			StartActivityUtil.startActivity(this, ModifyPwdActivity.class);
			break;

		case 4:// 邀请好友
			String[] listItems = getResources().getStringArray(
					R.array.arr_send_way);
			// The four icons line up by index with the entries of arr_send_way, so the two must
			// keep the same order and length.
			int[] imgs = { R.drawable.img_hotseat_sms,
					R.drawable.img_sina_weibo, R.drawable.img_weixin,
					R.drawable.img_scan_code };
			// Puts the shared invite/share preference into invite mode (1) before the send-way
			// dialog opens.
			LibConstantSharedPreference.setInviteOrShare(this, 1);
			InviteFriendControl inviteFriendControl = new InviteFriendControl();
			inviteFriendControl.createChooseSendWayDialog(this, listItems,
					imgs, CommonUtil.getLoginUserName(this));
			break;
		case 5:// 意见反馈
			StartActivityUtil.startActivity(this, ParentFeedBackActivity.class);
			break;

		case 6:// 关于我们
			StartActivityUtil.startActivity(this, AboutUsActivity.class);
			break;
		case 7:// 账号信息
			StartActivityUtil.startActivity(this, AccountActivity.class);
			break;
		case 8:// 更多设置
			StartActivityUtil.startActivity(this, MoreSetActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Other screens set these preference flags after a successful phone or email change;
		// either one reloads the account info when this screen returns.
		if (SharedPreferenceUtil.getBoolean(this,
				"modifyPhoneSuccess", false)
				|| SharedPreferenceUtil.getBoolean(this,
						"modifyEmailSuccess", false)) {
			updateAccountAdapter();
			// Both flags are cleared after the reload, so later resumes don't fetch again until
			// another change sets one.
			SharedPreferenceUtil.setBooleanValue(this,
					"modifyPhoneSuccess", false);
			SharedPreferenceUtil.setBooleanValue(this,
					"modifyEmailSuccess", false);
		}
	}

	/**
	 * True only when the full function set is shown, a chosen device exists and its type is not
	 * DEVICE_TYPE_SCHOOL; a null device gives false.
	 */
	private boolean showDeleteDevice() {
		boolean showDeleteBtn = false;
		if (showAllFunctionSet) {
			DeviceEntity deviceEntity = ParentTemporaryData.getInstance()
					.getChooseDeviceEntity();
			if (deviceEntity != null) {
				showDeleteBtn = deviceEntity.getType() != SystemInfo.DEVICE_TYPE_SCHOOL;
			}
		}
		return showDeleteBtn;
	}

	/**
	 * 视图控件监听器
	 * 
	 * @className: WidgetOnClickListener
	 * @Description: 视图控件监听器
	 * 
	 */
	private class WidgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Calls showDeleteDevice again at click time, so the dialog follows the device chosen
			// at that moment, not the label set in onCreate.
			if (v == btnParentSetUnstall) {
				// 删除设备或卸载软件确认框
				if (showDeleteDevice()) {
					parentSetControl.showRemoveDeviceConfirmDialog();
				} else {
					parentSetControl.showUploadSoftConfirmDialog(
							ParentSettingsActivity.this, false);
				}
			} else if (v == ivTitleBarMainBack) {// 返回
				finish();
			} else if (v == btnParentSetLogout) {// 退出当前用户
				new ParentDeviceMangerControl().showExitSoftConfirmDialog(ParentSettingsActivity.this);
			} else if (v.getId() == R.id.btn_title_bar_main_right) {
				new ParentDeviceMangerControl().showExitSoftConfirmDialog(ParentSettingsActivity.this);
			}
		}
	}
}
