/*
 * Runs the parent's main device-list screen. It loads the bound devices in the background and
 * shows either the pull-to-refresh list or an empty-state view. It pulls new alarm messages into
 * local storage and system notifications, and keeps the unread-message badge current. onCreate
 * must call setView, setListener and setValue in that order, because each later step uses fields
 * the earlier ones fill. Device data flows from ParentDeviceMangerControl through AsyncTaskEmulate
 * background calls into refreshParentDeviceListView, which on first load may open a lone device
 * directly. A time-change listener repeats the fee, device and alarm syncs every third minute, and
 * onDestroy clears that listener and the static reflashFreeTitle hook.
 */
package com.lanveno.lwgj.parent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.adapter.ParentDeviceManageAdapter;
import com.lanveno.lwgj.parent.control.AlarmNotifyControl;
import com.lanveno.lwgj.parent.control.FareTipDialogControl;
import com.lanveno.lwgj.parent.control.HolidayNotifyControl;
import com.lanveno.lwgj.parent.control.ParentDeviceMangerControl;
import com.lanveno.lwgj.parent.dao.AlarmNotifyDao;
import com.lanveno.lwgj.parent.entity.AlarmNotifyEntity;
import com.lanveno.lwgj.parent.utils.CommonUtil;
import com.lanveno.lwgj.parent.utils.ParentConstantSharedPreference;
import com.lanveno.lwgj.parent.utils.ParentTemporaryData;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.lanveno.lwgj.parent.view.DutyAgreementDialog;
import com.lanveno.lwgj.parent.view.ParentDeviceEmptyView2;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.BaseFragmentActivity;
import com.melsarel.library.LibApplication;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.receiver.TimeChangedReceiver;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.NotificationManagerUtil;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.PhoneInfoUtil;
import com.melsarel.library.util.service.data.ServiceTimeDataSynch;
import com.melsarel.library.version.upgrade.VersionUpgradeQuick;
import com.melsarel.library.view.DownPullListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class ParentDeviceManageActivity extends BaseFragmentActivity{
	/**设备管理Adapter**/
	private ParentDeviceManageAdapter mParentDeviceManageAdapter = null;
	
	/**设备列表操作Control**/
	private ParentDeviceMangerControl mParentDeviceMangerControl = null;
	
	/**告警信息Control**/
	private AlarmNotifyControl mAlarmNotifyControl = null;
	
	/**提示消息条**/
	private LinearLayout llyTopPushMsg = null;
	
	/** 设备列表下拉刷新列表 */
	private DownPullListView mDownPullDeviceList = null;
	
	/** TAG 类名 */
	private final String TAG = getClass().getName();
	
	/**退出控制**/
	boolean isExit=false; 
	
	/**消息按钮**/
	private ImageView ivTitleBarMainMessage = null;
	
	/**标题**/
	private TextView tvTitle = null;
	
	/**设备设置按钮**/
	private ImageView imgTitleBarRight = null;
	
	/**未读消息红点**/
	private ImageView imgLeftPoint;
	
	/**推送消息数字**/
	private TextView tvPushMsg = null;
	
	/**订购提示对话框**/
	private DialogConfirm mDialogConfirm = null;
	
	/**通知ID**/
	private static final int ALARM_NOTIFY_ID = 102;
	
	/**是否第一次进入此页面**/
	private boolean isFirst = true;
	
	/**设备列表为空时显示的Layout**/
	private LinearLayout mLlyDeviceEmpty = null;
	
	/**空引导翻页内容**/
	private ParentDeviceEmptyView2 mParentDeviceEmptyView = null;
	
	/**是否显示订购对话框 intent key**/
	public static final String KEY_SHOW_ORDER_DIALOG = "showOrderDialog";
	
	/**处理竞品付费完成**/
	public final static String parentFareCompleteAction = "com.lanveno.lwgj.parent.receiver.ParentFareCompleteReceiver";
	
	/**
	 * Public and static, so it can be invoked from outside this instance; setValue assigns it and
	 * onDestroy sets it back to null, so callers must check for null before use.
	 */
	public static ReflashFreeTitle reflashFreeTitle;
	public static interface ReflashFreeTitle{
		public void reflashFreeTitle();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The custom title feature must be requested before setContentView, and its layout applied
		// with setFeatureInt only afterwards, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		// 加载主界面内容
		setContentView(R.layout.parent_device_manage_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		
		// Server time sync starts first and runs in the background; its result is not read here.
		getServiceTime();
		// Order matters: setListener and setValue dereference views found in setView, and onResume
		// later relies on the control created in setValue.
		setView();
		setListener();
		setValue();
		
		//查询竞品时间有没有变化
		FareCheckControl control = new FareCheckControl();
		// Passes parentFareCompleteAction as the action string; the same fee sync runs again on
		// pull-to-refresh and every third minute.
		control.syncFareExpireDate(parentFareCompleteAction, this, false, CommonUtil.getLoginUserName(this),false);
		// Ensures the first device list delivered after creation takes the one-time upgrade and
		// auto-open path in refreshParentDeviceListView.
		isFirst = true;
		
		// The receiver is registered under TAG; onDestroy unregisters it with the same TAG and
		// removes both listeners added here.
		TimeChangedReceiver.registerReceiver(this, TAG);
		TimeChangedReceiver.addTimeChangedInterface(timeChangedListener);
		TimeChangedReceiver.addTimeChangedInterface(ServiceTimeDataSynch.listener);
		
		// Until the duty agreement is accepted, only its dialog is shown and neither devices nor
		// alarms are loaded here; the single-device auto-open also requires acceptance.
		if(!ParentConstantSharedPreference.getAgreement(ParentDeviceManageActivity.this)){
			new DutyAgreementDialog().showDutyAgreement(ParentDeviceManageActivity.this);
		}else{
			refreshDeviceListViewData("onCreate");
			updateAlarmNotifyData();
		}
	}
	
   
	/**
	 * The title bar views resolve here only because onCreate installed title_bar_main before this
	 * call.
	 */
	private void setView() {
		tvPushMsg = (TextView) findViewById(R.id.tv_push_msg);
		mDownPullDeviceList = (DownPullListView)findViewById(R.id.lv_down_pull_device_list);
		llyTopPushMsg = (LinearLayout)findViewById(R.id.lly_top_push_msg);
		ivTitleBarMainMessage = (ImageView)findViewById(R.id.img_title_bar_main_back);
		tvTitle = (TextView)findViewById(R.id.txt_title_bar_main_title);
		imgTitleBarRight = (ImageView)findViewById(R.id.img_title_bar_main_right);
		mLlyDeviceEmpty = (LinearLayout)findViewById(R.id.lly_device_empty);
		imgLeftPoint = (ImageView) findViewById(R.id.img_left_point);
		// The empty-state view is inflated with no parent, initialised with this activity and
		// placed inside the empty layout, which refreshParentDeviceListView shows or hides.
		mParentDeviceEmptyView = (ParentDeviceEmptyView2)((LayoutInflater)(getSystemService(
				Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.parent_device_manage_empty2, null);
		mParentDeviceEmptyView.init(this);
		mLlyDeviceEmpty.addView(mParentDeviceEmptyView);
	}

	private void setListener() {
		//点击提示消息条，进入告警信息
		llyTopPushMsg.setOnClickListener(onClickListener);
		
		//长按设备列表中的项
		mDownPullDeviceList.setOnItemLongClickListener(onItemLongClickListener);
		
		//点击列表项
		mDownPullDeviceList.setOnItemClickListener(onItemClickListener);
		
		//点击消息按钮，进入告警信息
		ivTitleBarMainMessage.setOnClickListener(onClickListener);
		
		//下拉刷新监听器, 刷新设备列表
		mDownPullDeviceList.setonRefreshListener(onRefreshListener);
		
		// The settings button shares onClickListener, which tells its sources apart by view id.
		imgTitleBarRight.setOnClickListener(onClickListener);
	}

	/**
	 * 控件赋值
	 */
	private void setValue() {
		// Every list, menu, unread-count and back-key path uses this control, so none of them may
		// run before setValue.
		mParentDeviceMangerControl = new ParentDeviceMangerControl(this);
		mAlarmNotifyControl = new AlarmNotifyControl();
		mParentDeviceManageAdapter = new ParentDeviceManageAdapter(this);
		
		mDownPullDeviceList.setAdapter(mParentDeviceManageAdapter);
		
		tvTitle.setText(OemConstantSharedPreference.getOemName(this));//标题默认显示机构名称
		ivTitleBarMainMessage.setImageResource(R.drawable.message);
		
		//显示设置按钮
		imgTitleBarRight.setVisibility(View.VISIBLE);
		imgTitleBarRight.setImageResource(R.drawable.settings);
		
		// Launching this screen with KEY_SHOW_ORDER_DIALOG set to true opens the purchase prompt
		// at once; when the extra is absent it defaults to false.
		boolean showOrderDialog = getIntent().getBooleanExtra(KEY_SHOW_ORDER_DIALOG, false);
		if (showOrderDialog) {
			showOrderDialog();
		}
		
		//免费变更付费title
		reflashFreeTitle= new ReflashFreeTitle() {
			
			// The title switches to the device-management string only when the fee check reports
			// an expiry and the activity is not finishing; the expiry reminder check then runs in
			// every case.
			@Override
			public void reflashFreeTitle() {
				// 免费变更为付费 标题更改为 设备管理
				if (FareCheckControl.isFareExpireDate(ParentDeviceManageActivity.this)&& tvTitle != null && !isFinishing())
				{
					tvTitle.setText(getString(R.string.str_equipment_manage));
				}
				showFareExpireRemindTip(ParentDeviceManageActivity.this);
			}
		};
		
	}
	
	/**监听时间变化 三分钟重新刷新一次*/
	private TimeChangedReceiver.OnTimeChangedListener timeChangedListener = new TimeChangedReceiver.OnTimeChangedListener() {
		
		@Override
		public void onTimeChanged(Context context, Intent intent) {
			// Acts only when the current minute is a multiple of three. At 10:03 or 10:06 it
			// re-syncs the fee date, the device list and alarms; at 10:04 (4 % 3 = 1) it does
			// nothing.
			int cur = Calendar.getInstance().get(Calendar.MINUTE);//分钟
			if (cur%3 == 0) {
				FareCheckControl control = new FareCheckControl();
				control.syncFareExpireDate(parentFareCompleteAction, ParentDeviceManageActivity.this, false, CommonUtil.getLoginUserName(ParentDeviceManageActivity.this),false);
				// Uses updateDeviceListViewData, which shows no refresh header, so this periodic
				// reload is silent.
				updateDeviceListViewData();
				updateAlarmNotifyData();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		
		//显示未读消息
		showUnreadPushMsg();
		
		//更新设备列表
		/**删除设备成功刷新**/
		if (SystemInfo.DELETE_DEVICE_SUCCESS){
			// The static flag is cleared before reloading, so one deletion triggers exactly one
			// reload.
			SystemInfo.DELETE_DEVICE_SUCCESS = false;
			refreshDeviceListViewData("onResume");
		}
		// Redraws the current rows on every resume, whether or not a reload was started.
		mParentDeviceManageAdapter.notifyDataSetChanged();
		
		new HolidayNotifyControl().getHolidayNotifyInMainThread(getApplicationContext());
	}
		
	/**
	 * 弹框提醒购买
	 */
	private void showOrderDialog(){
		// onClickListener is passed as the button listener; its btn_dialog_confirm_left branch
		// dismisses this dialog and then tries to open ordering.
		DialogConfirm.DialogConfirmConfig config = new DialogConfirm.DialogConfirmConfig(getString(R.string.str_tip), getString(R.string.str_order_tip, OemConstantSharedPreference.getOemName(this)), onClickListener, null, getString(R.string.str_order), null);
		mDialogConfirm = new DialogConfirm(this, config);
		mDialogConfirm.show();
	}
	
	
	/**
	 * 更新推送消息
	 */
	private void showUnreadPushMsg(){
		// The count goes to ParentManageActivity first and then drives the local badge. A count of
		// 0 hides the red dot and shows the push-history text; any other count, e.g. 3, shows the
		// dot and the HTML-formatted unread tip with 3 filled in.
		int unreadPushCount = mParentDeviceMangerControl.getUnreadPushMsgCount(this);
		showUnreadPushMsgInManage(unreadPushCount);
		if(unreadPushCount == 0){
			imgLeftPoint.setVisibility(View.GONE);
			tvPushMsg.setText(getString(R.string.str_view_push_history));
		}else{
			imgLeftPoint.setVisibility(View.VISIBLE);
			tvPushMsg.setText(Html.fromHtml(getString(R.string.str_unread_push_msg_tip, unreadPushCount)));
		}
	}
	
	/**
	 * 通知 管理页面刷新页面
	 * @param unreadPushCount
	 */
	private void showUnreadPushMsgInManage(int unreadPushCount){
		//更新管理页面
		if(ParentManageActivity.getmParentManageActivity() != null 
				&& !ParentManageActivity.getmParentManageActivity().isFinishing()){
			// Forwards only when that activity's static instance exists and is not finishing;
			// otherwise nothing is updated there.
			ParentManageActivity.getmParentManageActivity().showUnreadPushMsg();
		}
	}
	
	
	
	/**
	 * 进入购买页面
	 */
	private void toOrderActivity(){
		// Ordering opens only when the parent exit flag is off and the product version is 2; any
		// other version does nothing. With version 2 but an empty stored order token, a toast is
		// shown and the whole application exits.
		if(!LibConstantSharedPreference.getParentExit(this)){//是否退出版本
			int version = LibConstantSharedPreference.getProductVersion(this);
			if(version == 2){
				String orderToken = ParentConstantSharedPreference.getOrderYxtGzOrderToken(this);
				if(!StringUtil.isEmpty(orderToken)){
					Intent intent = new Intent(this, YxtGzOrderActivity.class);
					intent.putExtra("showExperience", false);
					intent.putExtra("orderToken", orderToken);
					StartActivityUtil.startActivity(this, intent);
				}else{
					ToastUtil.ToastLengthShort(this, getString(R.string.str_data_error));
					LibApplication.getInstance().exit();
				}
			}
		}
	}
	
	
	/**
	 * 更新设备列表
	 */
	public void refreshDeviceListViewData(final String source){
		// Works in three stages: prepare shows the pull header, the background call fetches the
		// list, and the post call ends the refresh and applies the result.
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			
			@Override
			public Void call() {
				//在父View上面添加刷新View
				mDownPullDeviceList.showRefreshHeaderView();
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return mParentDeviceMangerControl.getParentDeviceManageList(ParentDeviceManageActivity.this);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@SuppressWarnings("unchecked")
			@Override
			public void handle(Map<String, Object> result) {
				//刷新完成
				mDownPullDeviceList.onRefreshComplete();
				// A null or empty result only ends the refresh. A nonzero ret writes msg plus the
				// caller's source tag to the sdcard log and shows msg as a toast. With ret 0, the
				// result's list entry, when present, replaces the adapter data.
				if(result != null && result.size() > 0){
					if(Integer.parseInt(result.get("ret").toString()) != 0){
						FileUtil.FileLogUtil.writeLogtoSdcard(TAG, result.get("msg").toString()
								+ " " + source, true);
						ToastUtil.ToastLengthLong(ParentDeviceManageActivity.this, result.get("msg").toString());
					}else{
						if(result.get("list") != null){
							ArrayList<DeviceEntity> entities = (ArrayList<DeviceEntity>)result.get("list");
							refreshParentDeviceListView(entities);
						}
					}
				}
			}
		}, null);
	}
	
	/**
	 * 更新设备空View 列表
	 */
	public void refreshDeviceEmptyViewData(final String source){
		// Same fetch and result handling as refreshDeviceListViewData, but it shows no pull header
		// and reports completion to the empty-state view instead of the list.
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return mParentDeviceMangerControl.getParentDeviceManageList(ParentDeviceManageActivity.this);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@SuppressWarnings("unchecked")
			@Override
			public void handle(Map<String, Object> result) {
				//刷新完成
				mParentDeviceEmptyView.reloadDeviceListComplete();
				if(result != null && result.size() > 0){
					if(Integer.parseInt(result.get("ret").toString()) != 0){
						FileUtil.FileLogUtil.writeLogtoSdcard(TAG, result.get("msg").toString()
								+ " " + source, true);
						ToastUtil.ToastLengthLong(ParentDeviceManageActivity.this, result.get("msg").toString());
					}else{
						if(result.get("list") != null){
							ArrayList<DeviceEntity> entities = (ArrayList<DeviceEntity>)result.get("list");
							refreshParentDeviceListView(entities);
						}
					}
				}
			}
		}, null);
	}
	
	/**
	 * 本地时间跟服务器对时
	 */
	public void getServiceTime(){
		// The post step is empty, so whatever the server time sync returns is discarded.
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return ServiceTimeDataSynch.getInstance().synchServiceTime(ParentDeviceManageActivity.this);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
			}
		}, null);
	}
	
	
	/**
	 * 更新设备列表项UI
	 */
	public void refreshParentDeviceListView(ArrayList<DeviceEntity> deviceEntities){
		
		// Replaces the adapter's data and redraws before the first-load and empty-state checks
		// below.
		mParentDeviceManageAdapter.setDeviceEntities(deviceEntities);
		mParentDeviceManageAdapter.notifyDataSetChanged();
		
		// Runs once per isFirst cycle and starts the background version upgrade. When exactly one
		// device is listed and the agreement is accepted, that device is opened as if clicked; a
		// list of zero or two devices stays on this screen.
		if(isFirst){
			isFirst = false;
			//启动升级线程
			VersionUpgradeQuick.versionUpgradeParentBackground(ParentDeviceManageActivity.this, OemConstantSharedPreference.getOemType(this), PhoneInfoUtil.getDeviceID(this));
			if(deviceEntities.size() == 1 && ParentConstantSharedPreference.getAgreement(ParentDeviceManageActivity.this)){//只有一个设备自动进入监护页面
				onItemClickEvent(deviceEntities.get(0));
			}
		}
		
		// With no devices, the empty-state layout is shown and the list shrinks to wrap content so
		// the layout beside it has room. Otherwise the list fills its parent and the empty layout
		// is hidden.
		if(mParentDeviceManageAdapter.isEmpty()){
			mLlyDeviceEmpty.setVisibility(View.VISIBLE);
			android.view.ViewGroup.LayoutParams params = mDownPullDeviceList.getLayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			mDownPullDeviceList.setLayoutParams(params);
		}else{
			android.view.ViewGroup.LayoutParams params = mDownPullDeviceList.getLayoutParams();
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			mDownPullDeviceList.setLayoutParams(params);
			mLlyDeviceEmpty.setVisibility(View.GONE);
		}
	}
	
	
	/** 删除单个设备视图控件 */
	public void removeSingleParentDevice(int deviceBindId){
		// Removes the device by bind id and then applies the same empty or non-empty layout toggle
		// as refreshParentDeviceListView, so deleting the last device shows the empty-state view.
		mParentDeviceManageAdapter.removeDeivceEntityByBindId(deviceBindId);
		mParentDeviceManageAdapter.notifyDataSetChanged();
		if(mParentDeviceManageAdapter.isEmpty()){
			mLlyDeviceEmpty.setVisibility(View.VISIBLE);
			android.view.ViewGroup.LayoutParams params = mDownPullDeviceList.getLayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			mDownPullDeviceList.setLayoutParams(params);
		}else{
			android.view.ViewGroup.LayoutParams params = mDownPullDeviceList.getLayoutParams();
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			mDownPullDeviceList.setLayoutParams(params);
			mLlyDeviceEmpty.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 修改设备昵称
	 * @param deviceEntity
	 */
	public void modifyDeviceNick(DeviceEntity deviceEntity){
		// Changes the nickname in the adapter's data and redraws; no reload is made.
		mParentDeviceManageAdapter.modifyDeviceNick(deviceEntity);
		mParentDeviceManageAdapter.notifyDataSetChanged();
	}
	                                                                      
	/**
	 * One placeholder item makes the options menu non-empty so it can be opened; its content is
	 * not displayed because onMenuOpened returns false.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 用来创建菜单　
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * 菜单打开时显示弹出菜单
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// The control's popup window takes the place of the system menu; returning false stops the
		// options menu itself from opening.
		mParentDeviceMangerControl.showMenuPopupWindow();
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// Removes the same listeners, receiver and fee callback that onCreate set up, and does so
		// before super.onDestroy.
		TimeChangedReceiver.removeTimeChangedInterface(timeChangedListener);
		TimeChangedReceiver.removeTimeChangedInterface(ServiceTimeDataSynch.listener);
		TimeChangedReceiver.unregisterReceiver(this, TAG);
		reflashFreeTitle = null;
		super.onDestroy();
	} 
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// One listener serves the message bar, the message button, the settings button and the
			// dialog's confirm-left button, told apart by view id; the first two both open the
			// alarm list.
			if(v.getId() == R.id.lly_top_push_msg){
				StartActivityUtil.startActivity(ParentDeviceManageActivity.this, AlarmNotifyActivity.class);
			}else if(v.getId() == R.id.img_title_bar_main_back){
				StartActivityUtil.startActivity(ParentDeviceManageActivity.this, AlarmNotifyActivity.class);
			}
			else if(v.getId() == R.id.img_title_bar_main_right){
				StartActivityUtil.startActivity(ParentDeviceManageActivity.this, ParentSettingsActivity.class);
			}else if(v.getId() == R.id.btn_dialog_confirm_left){
				// Dismisses the dialog only if it is still showing, then moves on to ordering
				// either way.
				if(mDialogConfirm != null && mDialogConfirm.isShowing()){
					mDialogConfirm.dismiss();
				}
				toOrderActivity();
			}
		}
	};
	
	/**设备列表下拉刷新事件*/
	private DownPullListView.OnRefreshListener onRefreshListener = new DownPullListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Pull-to-refresh re-syncs the fee expiry date and then reloads the list, tagging any
			// error log with onRefreshListener.
			FareCheckControl control = new FareCheckControl();
			control.syncFareExpireDate(parentFareCompleteAction, ParentDeviceManageActivity.this, false, CommonUtil.getLoginUserName(ParentDeviceManageActivity.this),false);
			refreshDeviceListViewData("onRefreshListener");
		}
	};

	
	/**设备列表项长按事件*/
	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener()
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			
			DeviceEntity deviceEntity = (DeviceEntity) adapterView.getItemAtPosition(position);
			
			/** 长按条目处理函数 */
			mParentDeviceMangerControl.showLongClickDialog(deviceEntity);
			
			// Returning false leaves the long press unconsumed, so the list may also deliver an
			// item click when the press ends; onItemClick guards against that with
			// isShowModifyDialog.
			return false;
		}
	};
	
	/**点击设备列表事件*/
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			if (!mParentDeviceMangerControl.isShowModifyDialog())
			{ //若不是修改设备信息弹出窗口，则执行设备列表项点击事件
				DeviceEntity deviceEntity = (DeviceEntity) adapterView.getItemAtPosition(position);
				onItemClickEvent(deviceEntity);
			}
		}
	};
	
	/**
	 * 点击设备列表事件
	 */
	protected void onItemClickEvent(DeviceEntity deviceEntity){
		// Single entry point for opening a device, used by list clicks and by the single-device
		// auto-open in refreshParentDeviceListView.
		mParentDeviceMangerControl.handleOnItemClick(this, deviceEntity);
	}
	
	/** 查询后台告警信息 */
	public void updateAlarmNotifyData(){
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<ArrayList<AlarmNotifyEntity>>() {

			@SuppressWarnings("unchecked")
			@Override
			public ArrayList<AlarmNotifyEntity> call(AsyncTaskEmulate.IProgressListener listener) {
				// Stays null unless the query map has ret 0 and a list. Only then are the alarms
				// saved through AlarmNotifyDao and expired ones purged, so the post step notifies
				// just the newly fetched alarms.
				ArrayList<AlarmNotifyEntity> alarmNotifyEntities = null;
				Map<String, Object> map = mAlarmNotifyControl.getNewAlarmNotify(ParentDeviceManageActivity.this);
				if(map != null){
					if(map.get("ret") != null){
						//判断消息查询是否成功 0:成功
						int ret = Integer.parseInt(map.get("ret").toString());
						if(ret == 0){
							//消息列表不为空
							if(map.get("list") != null){
								alarmNotifyEntities = (ArrayList<AlarmNotifyEntity>)map.get("list");
								AlarmNotifyDao mAlarmNotifyDao = new AlarmNotifyDao(ParentDeviceManageActivity.this);
								mAlarmNotifyDao.saveEntities(alarmNotifyEntities);
								
								//清除过期告警
								AlarmNotifyControl.removeExpiredAlarmNotify(ParentDeviceManageActivity.this);
							}
						}
					}
				}
				return alarmNotifyEntities;
			}
		}, new AsyncTaskEmulate.PostCall<ArrayList<AlarmNotifyEntity>>() {

			@Override
			public void handle(ArrayList<AlarmNotifyEntity> result) {
				// The unread badge is refreshed on every completion, even when the fetch returned
				// nothing.
				showUnreadPushMsg();
				//使用Nofification显示告警消息，点击进入告警信息列表
				Intent intent = new Intent(ParentDeviceManageActivity.this, AlarmNotifyActivity.class);
				
				if(result != null){
					// Each alarm gets notification id i + ALARM_NOTIFY_ID, so three alarms use
					// 102, 103 and 104. A later batch reuses these ids, and Android replaces
					// notifications with equal ids. All of them share one Intent to
					// AlarmNotifyActivity.
					int smallIcon = R.drawable.tip_logo_small48;
					for(int i=0;i<result.size();i++){
						AlarmNotifyEntity alarmNotifyEntity = result.get(i);
						String tickerText = ParentDeviceManageActivity.this.getResources().getString(R.string.application_name);
						String strContent =AlarmNotifyControl.createAlarmNotifyMessage(ParentDeviceManageActivity.this, alarmNotifyEntity);
						//通知
						NotificationManagerUtil.showNotification(ParentDeviceManageActivity.this, intent, i + ALARM_NOTIFY_ID, smallIcon, tickerText, 
								tickerText, strContent);
					}
				}
			}
		}, null);
	}
	
	/** 更新设备列表数据 */
	public void updateDeviceListViewData(){
		// Unlike refreshDeviceListViewData, this shows no header, and on ret 0 it redraws from
		// ParentTemporaryData's device list rather than the result's list entry; a null result,
		// missing ret or nonzero ret leaves the screen unchanged.
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return mParentDeviceMangerControl.getParentDeviceManageList(ParentDeviceManageActivity.this);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				if(result != null){
					if(result.get("ret") != null){
						//判断查询是否成功 0:成功
						int ret = Integer.parseInt(result.get("ret").toString());
						if(ret == 0){
							if(ParentTemporaryData.getInstance().getDeviceEntities() != null){
								refreshParentDeviceListView(ParentTemporaryData.getInstance().getDeviceEntities());
							}
						}
					}
				}
			}
		}, null);
	}

	/**
	 * 监听Back键按下事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed and routed to exit(); every other key returns false
		// without reaching super.
		boolean isHandle = false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			    exit();
			    isHandle = true;
			}
		return isHandle;
	}
	

	/**
     * back回调方法
     */
    public void exit() {
    	// Back must be pressed twice to leave. The first press sets isExit, shows a toast and
    	// schedules mHandler to clear the flag after 2000 ms; a second press within those two
    	// seconds hands over to another launcher through the control.
    	if (!isExit) {
    	   isExit = true;
    	   ToastUtil.ToastLengthLong(ParentDeviceManageActivity.this, getString(R.string.str_press_down_again));
           mHandler.sendEmptyMessageDelayed(0,2000);   
    	}
        else {
           mParentDeviceMangerControl.toOtherLauncher(ParentDeviceManageActivity.this);   
        }
    }
    
    /**
     * Any message clears isExit; the only message sent here is the delayed empty one from exit().
     */
    Handler mHandler = new Handler(){   
        public void handleMessage(Message msg) {   
            super.handleMessage(msg);   
            isExit = false;   
        }    
    };




	/**
	 * 如果距离过期时间不大于7天 在首页显示提醒
	 * 
	 * @param context
	 */
	public void showFareExpireRemindTip(Context context) {
		// fareExpireTip is the day count last stored for this expiry date and user; the comparison
		// below uses it to decide whether a reminder window has already been shown.
		String username = CommonUtil.getLoginUserName(context);
		int fareExpireTip = ParentConstantSharedPreference.getFareExpireTip(context, LibConstantSharedPreference.getFareExpireDateString(context), username);
		String strFareDate = LibConstantSharedPreference.getFareExpireDateString(context);
		Date fareDate = DateTimeUtil.convertStringToDate(strFareDate, "yyyy-MM-dd");

		Date d2 = LibCommonUtil.getServiceTimeOfLocal(context);

		// Formatting the server-adjusted local time to a day-only pattern and parsing it back
		// drops the time of day, so the span counts calendar days.
		String a = DateTimeUtil.convertDateToString(d2, "yyyy年MM月dd日");
		Date date = DateTimeUtil.convertStringToDate(a, "yyyy年MM月dd日");
		
		int tipSpan = getTimeSpan(date, fareDate);
		// Shows one reminder on entering each window: 4 to 7 days left, then 1 to 3 days left.
		// Example: with 10 stored, a span of 6 shows and stores 6; the next day a span of 5 fails
		// both tests; at a span of 3 the stored 6 is above 3, so it shows again and stores 3. A
		// span of 0 or less, or the 100 returned for a missing date, never shows.
		if((fareExpireTip > 7 && tipSpan <= 7 && tipSpan > 3) || (fareExpireTip > 3 && tipSpan <= 3 && tipSpan > 0)){
			ParentConstantSharedPreference.setFareExpireTip(context, strFareDate, username, tipSpan);
			int oemType = LibConstantSharedPreference.getTipMode(context);
			// Tip mode 1 shows the upcoming-expiry tip dialog; any other mode shows the order
			// dialog.
			if (oemType == 1) {
				new FareTipDialogControl().showUpcomingTipDialog(context, fareDate, username);
			}else{
				new FareTipDialogControl().showUpcomingOrderDialog(context, fareDate, CommonUtil.getLoginUserName(context));
			}
		}
	}
	
	/**
	 * 获取两个日期之间的间隔天数，任一日期为空时返回100
	 * */
	private int getTimeSpan(Date d1, Date d2) {
		// Each date becomes whole days since the epoch by integer division of its milliseconds,
		// and the result is day2 minus day1. For example, midnight on one day and midnight three
		// days later give 3, and a past expiry gives a negative number; if either date is null,
		// the result stays 100.
		int days = 100;

		if (d1 != null && d2 != null) {
			int day1 = (int) (d1.getTime() / 1000 / 60 / 60 / 24);
			int day2 = (int) (d2.getTime() / 1000 / 60 / 60 / 24);
			days = (int) (day2 - day1);
		}
		return days;
	}
}
