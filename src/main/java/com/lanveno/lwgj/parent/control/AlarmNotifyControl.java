/*
 * Manages alarm notifications for the parent account: reading stored ones, pruning old records,
 * fetching new ones through AlarmNotifyFactory, clearing them and building their display text.
 * Reads go through AlarmNotifyDao, and each read of stored notifications first deletes records
 * older than three days. Clearing is confirmed through a DialogConfirm whose listener clears the
 * store and asks the activity to reload. For that reason showClearConfirmDialog must run before
 * the listener fires. Static builders map an entity's type to string resources for titles and
 * message bodies.
 */
package com.lanveno.lwgj.parent.control;

import android.content.Context;
import android.view.View;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.AlarmNotifyActivity;
import com.lanveno.lwgj.parent.dao.AlarmNotifyDao;
import com.lanveno.lwgj.parent.entity.AlarmNotifyEntity;
import com.lanveno.lwgj.parent.factory.AlarmNotifyFactory;
import com.lanveno.lwgj.parent.utils.ParentConstantSharedPreference;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.lanveno.lwgj.parent.view.AlarmNotifyDetailDialog;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class AlarmNotifyControl {
	
	public static final int UNREAD = 0;
	public static final int READED = 1;
	
	private AlarmNotifyFactory mAlarmNotifyFactory = new AlarmNotifyFactory();
	private AlarmNotifyActivity mAlarmNotifyActivity;
	private DialogConfirm dialogConfirm;
	
	/**
	 * Handles only the left confirm button: it dismisses, clears the store, then reloads the list.
	 * It relies on mAlarmNotifyActivity and dialogConfirm, which showClearConfirmDialog sets.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.btn_dialog_confirm_left:
                	dialogConfirm.dismiss();
                	clearAlarmNotify(v.getContext());
                	mAlarmNotifyActivity.loadLocalAlarmNotify();
                    break;
                default:
                    break;
            }
        }
    };

	public AlarmNotifyControl() {
		
	}
    
    /**
     * 功能描述：  获取本地警报通知消息
     * @param context
     * @return
     */
	public List<AlarmNotifyEntity> getAllLocalAlarmNotify(Context context)
	{
		// 为了节省空间，移除3天前的记录
		removeExpiredAlarmNotify(context);
		AlarmNotifyDao dao = new AlarmNotifyDao(context);
		// Records are filtered by the stored parent user name, after pruning, so expired entries
		// never appear.
		return dao.getAlarmNotifyEntities(ParentConstantSharedPreference.getParentUserName(context));
	}
	
	/**
	 * 功能描述： 移除警报通知消息
	 * @param context
	 */
	public static void removeExpiredAlarmNotify(Context context)
	{
		AlarmNotifyDao dao = new AlarmNotifyDao(context);
		Calendar thirdDayAgo = Calendar.getInstance();
		// Starts from the service time converted to local time, not from the device clock.
		thirdDayAgo.setTime(LibCommonUtil.getServiceTimeOfLocal(context));
		thirdDayAgo.set(Calendar.HOUR_OF_DAY, thirdDayAgo.getMaximum(Calendar.HOUR_OF_DAY));
		thirdDayAgo.set(Calendar.MINUTE, thirdDayAgo.getMaximum(Calendar.MINUTE));
		thirdDayAgo.set(Calendar.SECOND, thirdDayAgo.getMaximum(Calendar.SECOND));
		// Example: a service time of 14:05 on the 10th moves to 23:59:59 on the 10th, then back to
		// 23:59:59 on the 7th, which becomes the deletion cutoff. Milliseconds keep their current
		// value.
		thirdDayAgo.add(Calendar.DAY_OF_YEAR, -3);
		dao.removeBeforeTheDatetime(thirdDayAgo.getTime());
	}
	
	/**
	 * 功能描述： 获取新的警报信息
	 * @param context
	 * @return
	 */
	synchronized public Map<String, Object> getNewAlarmNotify (Context context)
	{
		// Synchronized on this control, so overlapping calls through one instance run one at a
		// time.
		return mAlarmNotifyFactory.getNewAlarmNotifyEntities (context);
	}
	
	/**
	 * 功能描述： 清楚事件通知
	 * @param context
	 */
	public void clearAlarmNotify(Context context)
	{
		AlarmNotifyDao dao = new AlarmNotifyDao(context);
		dao.clear();
	}

	/**
	 * 功能描述：显示警报信息详情dialog
	 * @param context
	 * @param entity
	 */
	public void showMessageDetailDialog(AlarmNotifyActivity context,AlarmNotifyEntity entity) 
	{
		new AlarmNotifyDetailDialog(context, entity).show();
		
	} 
	
	public void showClearConfirmDialog(AlarmNotifyActivity context) {
		// Stored here for the confirm listener's reload call.
		mAlarmNotifyActivity = context;
		String title = context.getString(R.string.str_tip);
    	String message = context.getString(R.string.str_confirm_message_clear_message);
    	
    	DialogConfirm.DialogConfirmConfig config = new DialogConfirm.DialogConfirmConfig(title,message,onClickListener);
        dialogConfirm = new DialogConfirm(context, config);
        dialogConfirm.show();
	}
    
    /**
     * 功能描述： 组合警报通知内容  通知的内容，即通知正文
     * @param context
     * @param entity
     * @return
     */
    public static String createAlarmNotifyMessage(Context context, AlarmNotifyEntity entity)
    {
    	String strMessage = "";
    	String client;
    	// Only the computer client type gets the computer label; every other value is labelled
    	// mobile.
    	if (entity.getClientType() == SystemInfo.DEVICE_CLIENT_COMPUTER)
    	{
    		client = context.getString(R.string.str_computer);
    	}
    	else
    	{
    		client = context.getString(R.string.str_mobile);
    	}
    	
    	String strApplicationName = OemConstantSharedPreference.getOemName(context);
    	if (entity.getType() == SystemInfo.ALARM_NOTIFY_WEBSITE)
    	{
    		// Format arguments differ per type in count and order, so each call must match its own
    		// string resource's placeholders.
    		strMessage = context.getString(R.string.str_alarm_notify_website, 
    				strApplicationName, entity.getDateTime(), client, entity.getNick(), context.getString(R.string.str_green_type));
    	}
    	else if (entity.getType() == SystemInfo.ALARM_NOTIFY_USER_SOFT)
    	{
    		strMessage = context.getString(R.string.str_alarm_notify_soft, 
    				strApplicationName, entity.getDateTime(), client, entity.getNick(), context.getString(R.string.str_green_type));
    	}
    	else if (entity.getType() == SystemInfo.ALARM_NOTIFY_ADD_SOFTWARE)
    	{
    		strMessage = context.getString(R.string.str_alarm_notify_addsoft, 
    				strApplicationName, entity.getNick(), client);
    	}
    	else if (entity.getType() == SystemInfo.ALARM_NOTIFY_BOOT)
    	{
    		strMessage = context.getString(R.string.str_alarm_notify_boot, 
    				strApplicationName, entity.getNick(), client, entity.getDateTime());
    	}
    	else if (entity.getType() == SystemInfo.ALARM_NOTIFY_SHUTDOWN)
    	{
    		strMessage = context.getString(R.string.str_alarm_notify_shutdown, 
    				strApplicationName, entity.getNick(), client, entity.getDateTime());
    	}
    	else if (entity.getType() == SystemInfo.ALARM_NOTIFY_CHANGE_PHONE)
    	{
    		strMessage = context.getString(R.string.str_alarm_notify_change_phonenum, 
    				strApplicationName, entity.getNick(), entity.getDateTime());
    	}
    	// A type matching none of the branches returns the empty string.
    	return strMessage;
    }
    
    /**
     * Picks the title resource by type. With showDetail the title is wrapped in the
     * str_alarm_notify_title format, and an unknown type then wraps an empty string.
     */
    public static String createAlarmNotifyTitle(Context context, AlarmNotifyEntity entity, boolean showDetail)
    {
    	String strContent = "";
    	if (entity.getType() == SystemInfo.ALARM_NOTIFY_WEBSITE)
    	{
    		strContent = context.getString(R.string.str_alarm_notify_website_title);
    	}
    	else if (entity.getType() == SystemInfo.ALARM_NOTIFY_USER_SOFT)
    	{
    		strContent = context.getString(R.string.str_alarm_notify_soft_title);
    	}
    	else if (entity.getType() == SystemInfo.ALARM_NOTIFY_ADD_SOFTWARE)
    	{
    		strContent = context.getString(R.string.str_alarm_notify_addsoft_title);
    	}
    	else if (entity.getType() == SystemInfo.ALARM_NOTIFY_BOOT)
    	{
    		strContent = context.getString(R.string.str_alarm_notify_boot_title);
    	}
    	else if (entity.getType() == SystemInfo.ALARM_NOTIFY_SHUTDOWN)
    	{
    		strContent = context.getString(R.string.str_alarm_notify_shutdown_title);
    	}
    	else if (entity.getType() == SystemInfo.ALARM_NOTIFY_CHANGE_PHONE)
    	{
    		strContent = context.getString(R.string.str_alarm_notify_change_phonenum_title);
    	}
    	if (showDetail)
    	{
    		strContent = context.getString(R.string.str_alarm_notify_title, strContent);
    	}
    	return strContent;
    }
}
