/*
 * Builds and acts on the parent's device list screen. getParentDeviceManageList takes the
 * factory's result, marks this phone's own entry offline, sorts the list and caches it in
 * ParentTemporaryData, where isLastBind later reads it. A long click stores the chosen device in
 * deviceEntityLongClick and opens a chooser. From there the nick-edit or remove-confirm dialog
 * hands off to one shared click listener, which runs the server call through AsyncTaskEmulate and
 * reports back to the activity. The same listener serves the menu popup, and the static helpers
 * build the name and status text shown for each device.
 */
package com.lanveno.lwgj.parent.control;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lanveno.lwgj.parent.ParentApplication;
import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.LoginActivity;
import com.lanveno.lwgj.parent.activity.ParentDeviceManageActivity;
import com.lanveno.lwgj.parent.activity.ParentManageActivity;
import com.lanveno.lwgj.parent.activity.ParentSettingsActivity;
import com.lanveno.lwgj.parent.dao.AlarmNotifyDao;
import com.lanveno.lwgj.parent.utils.CommonUtil;
import com.lanveno.lwgj.parent.utils.ParentConstantSharedPreference;
import com.lanveno.lwgj.parent.utils.ParentTemporaryData;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.lanveno.lwgj.parent.view.ListViewDialogUtilAdapter;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.control.LibLoginControl;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.factory.ParentDeviceMangerFactory;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.DialogEdit;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.PhoneInfoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;

/**
 * 选择设备页面
 */
public class ParentDeviceMangerControl {
	
	private ParentDeviceMangerFactory mParentDeviceMangerFactory = new ParentDeviceMangerFactory();
	private ParentDeviceManageActivity mParentDeviceManageActivity;
	/**
	 * Device picked by the last long click; showLongClickDialog must set it before the nick or
	 * remove handlers read it.
	 */
	private DeviceEntity deviceEntityLongClick;
	/**
	 * Chooser dialog built anew on every long click; isShowModifyDialog() and the two follow-up
	 * dialogs check or dismiss it.
	 */
	private Dialog mDialogDeivceModify;
	/**
	 * Nick editor; submitModifyDeviceNick reads its text before the shared listener dismisses it.
	 */
	private DialogEdit mDialogModifyDeviceNick;
	/**
	 * Shared by the remove confirmation and the logout confirmation, so it always holds whichever
	 * of the two was opened last.
	 */
	private DialogConfirm mDialogConfirm;
	/**
	 * Item order is the contract with onModifyDialogItemClickListener: index 0 edits the nick and
	 * index 1 removes the device.
	 */
	private ArrayList<String> mDialogModifyAdapterList = new ArrayList<String>();
	/**
	 * Menu window; initMenuPopupWindow replaces it each time the menu is shown.
	 */
	private PopupWindow menuPopupWindow;
	
	/**
	 * Set when the chooser opens and cleared by its dismiss listener.
	 */
	private boolean isShowModifyDialog;
	
	private DialogConfirm confirm;
	private DialogConfirm expireConfirm;
	
	public ParentDeviceMangerControl() {
		
	}
	
	public ParentDeviceMangerControl(ParentDeviceManageActivity mActivity) {
		this.mParentDeviceManageActivity = mActivity;
	}
	
	/**
	 * get unread push msg count
	 * @param context
	 * @return
	 */
	public int getUnreadPushMsgCount(Context context) {
		AlarmNotifyDao anDao = new AlarmNotifyDao(context);
		return anDao.getUnreadCount(ParentConstantSharedPreference.getParentUserName(context));
	}
	
	/**
	 * 获取设备列表
	 * @param context
	 * @return
	 */
	public Map<String, Object> getParentDeviceManageList(Context context) {
		// The factory's map carries a "ret" code and, on success, the device list under "list".
		Map<String, Object> rtMap = mParentDeviceMangerFactory.getParentDeviceManageList(context, LibConstantSharedPreference.getParentUserName(context));
		if (rtMap != null) {
			// A "ret" of 0 means success; any other code returns the map as the factory built it,
			// with no marking, sorting or caching.
			if (Integer.parseInt(rtMap.get("ret").toString()) == 0) {
				// 成功
				Object objList = rtMap.get("list");
				ArrayList<DeviceEntity> deviceList = null;
				// A missing list becomes an empty one, so the loop, the sort and the cache below
				// all get a non-null list.
				if (objList == null) {
					deviceList = new ArrayList<DeviceEntity>();
				} else {
					deviceList = (ArrayList<DeviceEntity>) objList;
				}
				
				// 本机所在的设备，状态变为离线
				String macAddress = PhoneInfoUtil.getDeviceID(context);
				if (!StringUtil.isEmpty(macAddress)) {
					for (DeviceEntity deviceEntity : deviceList) {
						if (!StringUtil.isEmpty(deviceEntity.getDeviceId()) && deviceEntity.getDeviceId().equals(macAddress)) {
							deviceEntity.setIsOnline(0);
						}
					}
				}
				// 排序
				Collections.sort(deviceList, new DeviceEntityComparator());
				
				// The map's list is replaced by the same, now sorted, list object.
				rtMap.put("list", deviceList);
				// isLastBind reads this cached list to find the newest bind time.
				ParentTemporaryData.getInstance().setDeviceEntities(deviceList);
			}
		}
		
		return rtMap;
	}
	
	// 排序规则
	class DeviceEntityComparator implements Comparator<DeviceEntity> {

		/**
		 * Online entries go ahead of offline ones, and within the same online state client 1 goes
		 * after the others. Swapping lhs and rhs gives the opposite sign.
		 */
		@Override
		public int compare(DeviceEntity lhs, DeviceEntity rhs) {
			// Example: two online devices, the left one with the computer client and the right one
			// without, return 1, so the computer-client entry is placed second.
			if (lhs.getIsOnline() == rhs.getIsOnline()) {
				if (lhs.getClient() == SystemInfo.DEVICE_CLIENT_COMPUTER) {
					return rhs.getClient() == SystemInfo.DEVICE_CLIENT_COMPUTER ? 0 : 1;
				} else {
					return rhs.getClient() == SystemInfo.DEVICE_CLIENT_COMPUTER ? -1 : 0;
				}
			} else if (lhs.getIsOnline() == 1) {
				return -1;
			}
			
			// Reached only when lhs is not online with value 1; the result is 1 (rhs first) when
			// rhs is online, else 0.
			return rhs.getIsOnline() == 1 ? 1 : 0;
		}
		
	}
	
	public boolean isShowModifyDialog() {
		// Returns false before any chooser exists, true while it is showing, and otherwise the
		// flag.
		if (mDialogDeivceModify == null) {
			return false;
		} else if (mDialogDeivceModify.isShowing()) {
			return true;
		}
		return isShowModifyDialog;
	}
	
	/**
	 *	点击设备显示选择设备对话框
	 * @param deviceEntity 选中的设备
	 */
	public void showLongClickDialog(DeviceEntity deviceEntity) {
		isShowModifyDialog = true;
		this.deviceEntityLongClick = deviceEntity;
		mDialogDeivceModify = new Dialog(mParentDeviceManageActivity, R.style.transparentDialogTheme);
		LayoutInflater mInflater = (LayoutInflater) mParentDeviceManageActivity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.dialog_parent_device_modify, null);
		// The dialog is 9/10 of the screen width, so a 1080-pixel-wide screen gives 972 pixels,
		// with its height wrapped to the content.
		mDialogDeivceModify.setContentView(view, new LayoutParams(ScreenUtil.getScreenWidth(mParentDeviceManageActivity) * 9 / 10,
				LayoutParams.WRAP_CONTENT));
		
		ListView listview = (ListView) view.findViewById(R.id.list_device_modify);
		
		// The list is rebuilt on every open, so entries from an earlier device never carry over.
		mDialogModifyAdapterList.clear();
		mDialogModifyAdapterList.add(mParentDeviceManageActivity.getString(R.string.str_modify_nick));
		// 如果是电话表，不显示解绑
		if (deviceEntity.getType() != SystemInfo.DEVICE_TYPE_SCHOOL) {
			mDialogModifyAdapterList.add(mParentDeviceManageActivity.getString(R.string.str_remove_device));
		}
		
		ListViewDialogUtilAdapter adapter = new ListViewDialogUtilAdapter(mParentDeviceManageActivity, mDialogModifyAdapterList);
		
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(onModifyDialogItemClickListener);
		// Clearing the flag here keeps isShowModifyDialog() accurate after the user closes the
		// chooser.
		mDialogDeivceModify.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isShowModifyDialog = false;
			}
		});
		mDialogDeivceModify.show();
	}
	
	private AdapterView.OnItemClickListener onModifyDialogItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes mDialogModifyAdapterList: 0 edits the nick and 1 asks to
			// confirm removal.
			switch (position) {
			case 0:
				showModifyNickDialog();
				break;
			case 1:
				showRemoveDeviceConfirmDialog();
			}
		}
	
	};
	
	private void showModifyNickDialog() {
		// The chooser closes first so only the editor stays on screen; the editor starts with the
		// device's current nick.
		dismissDialog(mDialogDeivceModify);
		// 设备昵称
		DialogEdit.DialogEditConfig dialogEditConfig = new DialogEdit.DialogEditConfig(mParentDeviceManageActivity.getString(R.string.str_modify_nick), 
				deviceEntityLongClick.getNick(), "", onClickListener);
		mDialogModifyDeviceNick = new DialogEdit(mParentDeviceManageActivity, dialogEditConfig);
		mDialogModifyDeviceNick.show();
	}
	
	private void showRemoveDeviceConfirmDialog() {
		// The chooser closes before the confirmation opens; a yes comes back through
		// onClickListener.
		dismissDialog(mDialogDeivceModify);
		// 移除确认框
		DialogConfirm.DialogConfirmConfig dialogConfirmConfig = new DialogConfirm.DialogConfirmConfig(mParentDeviceManageActivity.getString(R.string.str_tip),
				mParentDeviceManageActivity.getString(R.string.str_remove_device_confrim),
				onClickListener);
		mDialogConfirm = new DialogConfirm(mParentDeviceManageActivity, dialogConfirmConfig);
		mDialogConfirm.show();
	}
	
	/**
	 * One listener serves the nick editor, the remove confirmation and the four menu items, and
	 * tells them apart by view ID.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_dialog_confirm_left) {
				// 解绑
				removeSingleDevice(deviceEntityLongClick);
				mDialogConfirm.dismiss();
				
			} else if (v.getId() == R.id.btn_dialog_edit_left) {
				// 确定
				submitModifyDeviceNick();
				mDialogModifyDeviceNick.dismiss();
			} else if (v.getId() == R.id.txt_parent_device_manage_menu_refresh) {
				// 刷新
				menuPopupWindow.dismiss();
				// The string passed tells the activity which caller asked for the refresh.
				mParentDeviceManageActivity.refreshDeviceListViewData("ParentDeviceMangerControl");
			} else if (v.getId() == R.id.txt_parent_device_manage_menu_set) {
				// 设置
				menuPopupWindow.dismiss();
				StartActivityUtil.startActivity(mParentDeviceManageActivity, ParentSettingsActivity.class);
			} else if (v.getId() == R.id.txt_parent_device_manage_menu_logout) {
				// 注销
				showExitSoftConfirmDialog(mParentDeviceManageActivity);
			} else if (v.getId() == R.id.txt_parent_device_manage_menu_exit) {
				// 退出
				menuPopupWindow.dismiss();
				toOtherLauncher(mParentDeviceManageActivity);
			}
		}
	};
	
	/**
	 * 退出应用
	 */
	public void toOtherLauncher(Context context) {
		// The context argument is not used; the application's exit() does all the work.
		ParentApplication.getInstance().exit();
	}
	
	/**
	 * 修改昵称
	 */
	private void submitModifyDeviceNick() {
		String newNick = mDialogModifyDeviceNick.getNewInputText();
		// An unchanged nick sends no request. Otherwise the entity takes the new nick before the
		// request, and the activity is told only if the server accepts it.
		if (!deviceEntityLongClick.getNick().equals(newNick)) {
			deviceEntityLongClick.setNick(newNick);
			modifySingleNick(deviceEntityLongClick);
		}
	}
	
	
	private void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * 修改设备昵称
	 * @param deviceEntity
	 */
	private void modifySingleNick(final DeviceEntity deviceEntity) {
		// The progress dialog is shown in the prepare step, the server call runs in the background
		// step, and the post step dismisses the dialog before reading the result.
		final ProgressDialog progressDialog = DialogUtil.getProgressDialog(mParentDeviceManageActivity);
		
		AsyncTaskEmulate.startAsyncTask(
				new AsyncTaskEmulate.PrepareCall<Void>() {

					@Override
					public Void call() {
						progressDialog.show();
						
						return null;
					}
				},
				new AsyncTaskEmulate.BackgroundCall<Map<String,Object>>() {

					@Override
					public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
						
						return mParentDeviceMangerFactory.modifyDeviceNick(mParentDeviceManageActivity, deviceEntity);
					}
				}, new AsyncTaskEmulate.PostCall<Map<String,Object>>() {

					@Override
					public void handle(Map<String, Object> result) {
						DialogUtil.dismissProgressDialog(mParentDeviceManageActivity, progressDialog);
						
						// A non-zero "ret" shows the server's "msg" text; 0 shows the success text
						// and pushes the new nick to the activity.
						if (Integer.parseInt(result.get("ret").toString()) != 0) {
							Toast.makeText(mParentDeviceManageActivity, result.get("msg").toString(), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mParentDeviceManageActivity, mParentDeviceManageActivity.getString(R.string.str_modify_success), Toast.LENGTH_SHORT).show();
							mParentDeviceManageActivity.modifyDeviceNick(deviceEntity);
						}
					}
				}, null
		);
	}
	
	/**
	 * 移除单个设备
	 * @param deviceEntity
	 */
	private void removeSingleDevice(final DeviceEntity deviceEntity) {
		final ProgressDialog progressDialog = DialogUtil.getProgressDialog(mParentDeviceManageActivity);
		
		AsyncTaskEmulate.startAsyncTask(
				new AsyncTaskEmulate.PrepareCall<Void>() {

					@Override
					public Void call() {
						progressDialog.show();
						
						return null;
					}
				},
				new AsyncTaskEmulate.BackgroundCall<Map<String,Object>>() {

					@Override
					public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
						 // The unbind push is sent from the background step and only when the
						 // server returns "ret" 0, so the post step runs after it.
						 Map<String, Object> retmap = mParentDeviceMangerFactory.removeSingleDevice(mParentDeviceManageActivity, deviceEntity);
						 
						 if (retmap != null) {
							 Object objret = retmap.get("ret");
							 if (objret != null) {
								 int ret = Integer.parseInt(objret.toString());
								 if (ret == 0) {
									 // 推送解绑消息
									 new PushSendControl().sendDeleteDeviceMsg(mParentDeviceManageActivity, deviceEntity.getBindId());
								 }
							 }
						 }
						 
						 return retmap;
					}
				}, new AsyncTaskEmulate.PostCall<Map<String,Object>>() {

					@Override
					public void handle(Map<String, Object> result) {
						DialogUtil.dismissProgressDialog(mParentDeviceManageActivity, progressDialog);
						// A null map or a missing "ret" gives the generic failure text. A non-zero
						// code shows the server's message, and 0 removes the entry from the
						// activity by bind ID.
						if (result == null || result.get("ret") == null) {
							Toast.makeText(mParentDeviceManageActivity, mParentDeviceManageActivity.getString(R.string.str_operate_fail), Toast.LENGTH_SHORT).show();
						} else {
							if (Integer.parseInt(result.get("ret").toString()) != 0) {
								Toast.makeText(mParentDeviceManageActivity, result.get("msg").toString(), Toast.LENGTH_SHORT).show();
								
							} else {
								Toast.makeText(mParentDeviceManageActivity, mParentDeviceManageActivity.getString(R.string.str_remove_success), Toast.LENGTH_SHORT).show();
								mParentDeviceManageActivity.removeSingleParentDevice(deviceEntity.getBindId());
							}
						}
					}
				}, null
		);
	}
	
	/**
	 * 关闭菜单
	 */
	public void dismissMenuPopupWindow() {
		if (menuPopupWindow != null && menuPopupWindow.isShowing()) {
			menuPopupWindow.dismiss();
		}
	}
	
	/**
	 * 显示菜单
	 */
	public void showMenuPopupWindow() {
		// initMenuPopupWindow replaces whatever window is here on every call, inflating the menu
		// afresh.
		if (menuPopupWindow  == null) {
			menuPopupWindow = new PopupWindow(mParentDeviceManageActivity);
		}
		
		initMenuPopupWindow();
		
		// The menu is placed at the bottom, centred horizontally, using the push-message header's
		// window.
		menuPopupWindow.showAtLocation((View) mParentDeviceManageActivity.findViewById(R.id.lly_top_push_msg), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	private void initMenuPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) mParentDeviceManageActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.parent_device_manage_menu, null);
		
		 // Full width and content height; each of the four menu items routes to onClickListener.
		 menuPopupWindow = new PopupWindow(menuView, 
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		 menuView.findViewById(R.id.txt_parent_device_manage_menu_refresh).setOnClickListener(onClickListener);
		 menuView.findViewById(R.id.txt_parent_device_manage_menu_set).setOnClickListener(onClickListener);
		 menuView.findViewById(R.id.txt_parent_device_manage_menu_logout).setOnClickListener(onClickListener);
		 menuView.findViewById(R.id.txt_parent_device_manage_menu_exit).setOnClickListener(onClickListener);
		 // Setting a background together with focus lets the popup take key and touch events so it
		 // can be closed from outside.
		 menuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		 menuPopupWindow.setFocusable(true);
	}
	
	/**
	 * 注销确认
	 * @param context
	 */
	public void showExitSoftConfirmDialog(Context context) {
		// The confirm listener keeps the caller's context for the logout and any login screen that
		// follows.
		DialogConfirm.DialogConfirmConfig dialogConfirmConfig = new DialogConfirm.DialogConfirmConfig(context.getString(R.string.str_logout),
				context.getString(R.string.str_logout_soft_tip),
				new onClickConfirmListener(context));
		mDialogConfirm = new DialogConfirm(context, dialogConfirmConfig);
		mDialogConfirm.show();
	}
	
	private class onClickConfirmListener implements android.view.View.OnClickListener {

		private Context mContext;
		
		public onClickConfirmListener(Context context) {
			this.mContext = context;
		}
		
		@Override
		public void onClick(View v) {
			// The menu is dismissed only when an activity was supplied, since only then can the
			// menu have been built.
			if (mParentDeviceManageActivity != null) {
				menuPopupWindow.dismiss();
			}
			
			CommonUtil.exitTxtwSoft(mContext);
			
			// Only product version 0 goes on to the login screen, started from the application
			// context.
			if (LibConstantSharedPreference.getProductVersion(mContext) == 0) {
				StartActivityUtil.startActivity(v.getContext().getApplicationContext(), LoginActivity.class);
			}
		}
	}
	
	/**
	 *  设备昵称->通讯录联系人名称->设备所有者号码->设备号ID
	 * @param entity
	 * @return
	 */
	public static String getDisplayNick(Context context, DeviceEntity entity) {
		// Order of choice: stored nick, then the contact name for the phone number, then the
		// number itself, then the device ID, else empty. Example: empty nick, phone number with a
		// saved contact name gives that name; with no match it gives the number.
		String nick = "";
		if (entity == null) {
			nick = "";
		} else if (!StringUtil.isEmpty(entity.getNick())) {
			nick = entity.getNick();
		} else if (!StringUtil.isEmpty(entity.getPhoneNo())) {
			
			nick = getNumberFromContact(context, entity.getPhoneNo());
			if (StringUtil.isEmpty(nick)) {
				nick = entity.getPhoneNo();
			}
		} else if (!StringUtil.isEmpty(entity.getDeviceId())) {
			nick = entity.getDeviceId();
		} else {
			nick = "";
		}
		
		return nick;
	}
	
	public static String getNumberFromContact(Context context, String number) {  
		  String contactNumber = "";  
		  
		  // The contacts phone-filter URI matches by number and only the display_name column is
		  // asked for.
		  Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/" + number);  
		  Cursor cursor = context.getContentResolver().query(uri, new String[] { "display_name" }, null, null,null); 
		  // Zero rows gives an empty string; otherwise the first row's display name is returned.
		  int len = cursor.getCount();
		  if (len == 0) {
			  contactNumber = "";
		  } else if (cursor.moveToFirst()) {
			  int nameIndex = cursor.getColumnIndex("display_name");  
		      contactNumber = cursor.getString(nameIndex);  
		  }
		  
		  cursor.close();
		  return contactNumber;  
	}  
	
	/**
	 * 获取网络及屏幕状态
	 * @param entity
	 * @param context
	 * @return
	 */
	public static String getDisplayStatus(DeviceEntity entity, Context context) {
		StringBuilder s = new StringBuilder();
		s.append("(");
		// Offline or powered off ends early as "(" plus the offline text plus ")".
		if (entity.getIsOnline() == 0 || entity.getPowerOff() == 1) {
			s.append(context.getResources().getString(R.string.str_outline)).append(")");
			return s.toString();
		} else {
			s.append(context.getResources().getString(R.string.str_online)).append("|");
		}
		
		// 只有电话表才显示网络状态
		if (entity.getType() == SystemInfo.DEVICE_TYPE_SCHOOL) {
			if (entity.getNetworkStatus() == 0) {
				s.append(context.getString(R.string.str_network_status_on));
			} else {
				s.append(context.getString(R.string.str_network_status_off));
			}
			s.append("|");
		}
		
		if (entity.getScreenStatus() == 0) {
			s.append(context.getString(R.string.str_screen_status_on));
		} else {
			s.append(context.getString(R.string.str_screen_status_off));
		}
		
		s.append(")");
		
		return s.toString();
	}
	
	/**
	 * 设备列表页面点击监护
	 * @param context
	 * @param deviceEntity
	 * @return
	 */
	public boolean handleOnItemClick(Context context, DeviceEntity deviceEntity) {
		// Returns true when a fare tip dialog was shown instead of opening the device.
		boolean isShow = false;
		boolean isExpire = FareCheckControl.isFareExpireDate(context);
		
		// An expired fare with product version 2 and the parent-exit flag unset logs the parent
		// out and returns false without opening anything.
		if (isExpire && !LibConstantSharedPreference.getParentExit(context) 
				&& LibConstantSharedPreference.getProductVersion(context) == 2) {
			
			ToastUtil.ToastLengthShort(context, context.getString(R.string.str_fare_expire));
			new LibLoginControl().exitParentLogin(context);
		} else {
			// With an expired fare or a free package, only the most recently bound device may be
			// opened; any other one gets a tip dialog, which tip mode 1 picks over the order
			// dialog.
			if (isExpire || FareCheckControl.isFreePackage(context)) {
				if (!isLastBind(context, deviceEntity)) {
					isShow = true;
					if (LibConstantSharedPreference.getTipMode(context) == 1) {
						new FareTipDialogControl().showExpiredTipDialog(context, CommonUtil.getLoginUserName(context));
					} else {
						new FareTipDialogControl().showExpiredOrderDialog(context, CommonUtil.getLoginUserName(context));
					}
				}
			}
			
			if (!isShow) {
				// 保存所点击的设备
				ParentTemporaryData.getInstance().setChooseDeviceEntity(deviceEntity);
				LibConstantSharedPreference.setBindId(context, deviceEntity.getBindId());
				Intent intent = new Intent(context,ParentManageActivity.class);
				StartActivityUtil.startActivity(context,intent);
			}
		}
		return isShow;
	}
	
	/**
	 * 是否是最新绑定的孩子
	 * @param context
	 * @param deviceEntity
	 * @return
	 */
	public boolean isLastBind(Context context, DeviceEntity deviceEntity) {
		// Starts as true, so a missing cache, an empty bind time or an unparseable one all count
		// as the latest.
		boolean b = true;
		ArrayList<DeviceEntity> entities = ParentTemporaryData.getInstance().getDeviceEntities();
		if (entities != null) {
			String strBindTime = deviceEntity.getBindTime();
			if (!StringUtil.isEmpty(strBindTime)) {
				Date bt = DateTimeUtil.stringConvertDateTime(strBindTime);
				
				if (bt != null) {
					Date bt1 = null;
					// Folds the cached bind times into the latest one; entries that do not parse
					// give null and are skipped by choiceAfterDate.
					for (DeviceEntity e : entities) {
						String t1 = e.getBindTime();
						Date d1 = DateTimeUtil.stringConvertDateTime(t1);
						
						bt1 = choiceAfterDate(bt1, d1);
					}
					
					// False only when this device's time is strictly earlier than the latest.
					// Example: cached times T1 < T2 give false for T1, true for T2, and true for a
					// tie.
					if (bt1 != null && bt.before(bt1)) {
						b = false;
					}
				}
			}
		}
		return b;
	}
	
	/**
	 * Returns the latest non-null date, or null when the array is null, empty or all null.
	 * Example: (null, d) and (d, null) both give d, because a leading null is replaced by the
	 * first non-null date.
	 */
	private Date choiceAfterDate(Date...ds) {
		Date dt1 = null;
		if (ds != null && ds.length != 0) {
			for (Date d : ds) {
				if (dt1 == null) {
					dt1 = d;
				} else if (d != null && dt1.before(d)) {
					dt1 = d;
				}
			}
		}
		
		return dt1;
	}

}
