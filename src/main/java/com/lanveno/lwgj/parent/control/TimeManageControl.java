/*
 * Loads, edits and deletes the parent-set time periods and daily online-time length for the family
 * time screen, handing results back to its TimeManageFamilyFragment. Loading and submitting run
 * through AsyncTaskEmulate: the server call runs in the background and the post step updates the
 * fragment or shows a toast. Dialogs for the daily length, the long-press edit/delete menu and the
 * "period not enabled" tip share one click listener, distinguished by button id. The fields
 * dialog, longClickEntity and openTimePeriodDialog are set when a dialog is shown and read later
 * by its listener, so each dialog must be shown before its listener fires. A broadcast receiver
 * lets other screens add, update or remove periods in the list, and registerReceiver must precede
 * unregisterReceiver.
 */
package com.lanveno.lwgj.parent.control;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.ParentSettingsActivity;
import com.lanveno.lwgj.parent.entity.TimeFamilyEntity;
import com.lanveno.lwgj.parent.entity.TimeSchoolEntity;
import com.lanveno.lwgj.parent.factory.TimeManageFactory;
import com.lanveno.lwgj.parent.fragment.TimeManageFamilyFragment;
import com.lanveno.lwgj.parent.view.DialogTimeLength;
import com.lanveno.lwgj.parent.view.ListViewDialogUtilAdapter;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.util.DialogConfirm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TimeManageControl {
	public final static  String ACTION_REMOVE_TIME_SET="com.melsarel.time_set.remove";
	public final static  String ACTION_ADD_TIME_SET="com.melsarel.time_set.add";
	public final static  String ACTION_UPDATE_TIME_SET="com.melsarel.time_set.update";
	public final static  String KEY_ID="id";
	public final static  String KEY_ENTITY="entity";
	private DialogTimeLength dialog;
	private TimeFamilyEntity longClickEntity;
	private TimeManageFamilyFragment fragment;
	private ProgressDialog mProgressDialog;
	private Dialog mDialog;
	private ArrayList<String> mDialogAdapterList = new ArrayList<String>();
	private TimeFamilyEditControl mTimeFamilyEditControl;
	private DialogConfirm openTimePeriodDialog;
	/**
	 * Orders periods by start minute, then by end minute, using ParentManageControl.getMinuteNum;
	 * for example two periods both starting at the same minute compare by their end minutes, and
	 * identical start and end give 0.
	 */
	private class SchoolTimeComparator implements Comparator<TimeFamilyEntity>{
		@Override
		public int compare(TimeFamilyEntity lhs, TimeFamilyEntity rhs) {
			// Stays -1 whenever the left start is earlier, or starts are equal and the left end is
			// earlier.
			int flag=-1;
			String startTimeL=lhs.getStartTime();
			String startTimeR=rhs.getStartTime();
			int startMinuteL=ParentManageControl.getMinuteNum(startTimeL);
			int startMinuteR=ParentManageControl.getMinuteNum(startTimeR);
			if(startMinuteL>=startMinuteR){
				if(startMinuteL>startMinuteR){
					flag=1;
				}else{
					String endTimeL=lhs.getEndTime();
					String endTimeR=rhs.getEndTime();
					int endMinuteL=ParentManageControl.getMinuteNum(endTimeL);
					int endMinuteR=ParentManageControl.getMinuteNum(endTimeR);
					if(endMinuteL>=endMinuteR){
						if(endMinuteL>endMinuteR)
							flag=1;
						else
							flag=0;
					}
				}
			}	
			return flag;
		}	
	}

	public TimeManageControl(TimeManageFamilyFragment fragment){
		this.fragment=fragment;
	}
	
	public void registerReceiver(){
		IntentFilter filter=new IntentFilter();
		filter.addAction(ACTION_REMOVE_TIME_SET);
		filter.addAction(ACTION_ADD_TIME_SET);
		filter.addAction(ACTION_UPDATE_TIME_SET);
		// Uses the fragment's activity, so the fragment must be attached here and still attached
		// when unregisterReceiver runs; unregistering a receiver that was never registered makes
		// Android throw IllegalArgumentException.
		fragment.getActivity().registerReceiver(receiver, filter);
	}
	
	public void unregisterReceiver(){
		fragment.getActivity().unregisterReceiver(receiver);
	}
	/*
	 * 获取家长设置时间段设置信息，或家长获取学生个人版时间设置信息
	 */
	public void getTimeFamilyEntities(final boolean type){
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener asyncProxy) {
				// true loads the family strategy; false loads the school-side entries, merged and
				// sorted by getTimeSetSchool.
				if(type)
					return new TimeManageFactory().getFamilyTimeStrategy(fragment.getActivity());//获取家长设置时间段设置信息
				else
					return getTimeSetSchool();	//获取学生个人版时间设置信息
			}
		},new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> map) {
				fragment.hideLoadingView();
				if (fragment==null||fragment.getActivity()==null)
                    return;
				// On failure, -38 shows nothing, 1 or 2 show the server's "msg" text, any other
				// code is silent, and a missing map or "ret" shows the generic data-error toast.
				if(RetStatus.isAccessServiceSucess(map)){
					fragment.onLoadDataComplete(map);
				}else{
					if(map==null||map.get("ret")==null){
						ToastUtil.ToastLengthShort(fragment.getActivity(),fragment.getActivity().getString(R.string.str_data_error));
					}else{
						int ret=Integer.parseInt(map.get("ret").toString());
						if(ret==-38){
							// 不提示
						}else if(ret==2||ret==1){
							ToastUtil.ToastLengthShort(fragment.getActivity(),map.get("msg").toString());
						}
					}
				}
			}
		}, null);
	}
	
	/*
	 * 获取学生个人版时间设置信息
	 */
	public Map<String, Object> getTimeSetSchool() {
		// Runs on the background thread from getTimeFamilyEntities, so it must not touch views.
		Map<String,Object> map=new TimeManageFactory().getSchoolTimeStrategy(fragment.getActivity());
		if(RetStatus.isAccessServiceSucess(map)){
			@SuppressWarnings("unchecked")
			ArrayList<TimeSchoolEntity> entities=(ArrayList<TimeSchoolEntity>) map.get("list");
			if(entities!=null){
				 HashMap<String, TimeFamilyEntity> hashMap=new HashMap<String, TimeFamilyEntity>();
				 for(TimeSchoolEntity entity:entities){//去除所有重复时段的实体类，将星期拼合一起显示
					// Entries with the same begin and end time share one key, so for example a
					// Monday entry and a Tuesday entry for the same period collapse into a single
					// TimeFamilyEntity whose days list both.
					String strKey=entity.getBeginTime()+"-"+entity.getEndTime();
					TimeFamilyEntity timeEntity=hashMap.get(strKey);
					if(timeEntity==null){
						timeEntity=new TimeFamilyEntity(entity);
						hashMap.put(strKey, timeEntity);
					}else{
						// Merges this entry's week into the days already held by the existing
						// entity through weekdayToString.
						timeEntity.setDays(timeEntity.weekdayToString(timeEntity.getDays(),entity.getWeek()));//将星期添至本时间段实体类
					}
					
				 }
				 ArrayList<TimeFamilyEntity> timeFamilyEntities=new ArrayList<TimeFamilyEntity>();
				 Set<String> setKeys=hashMap.keySet();
				 // HashMap iteration order is unspecified, which is why the collected list is
				 // sorted right after.
				 for(Iterator<String> iterator=setKeys.iterator();iterator.hasNext();){
					 String key=iterator.next();
					 TimeFamilyEntity entity=hashMap.get(key);
					 timeFamilyEntities.add(entity);
				 }
				 Collections.sort(timeFamilyEntities,new SchoolTimeComparator());//以时段开始时间由小至大排列
				 // Replaces the raw school list under "list" with the merged, sorted family
				 // entities, so callers see the same type for both load paths.
				 map.put("list",timeFamilyEntities);
			}

		}
		return map;
	}
	
	
	/*
	 * 时间转化成字符串，输出：1小时20分钟
	 */
	public  String getTime(int time){
		StringBuilder sb = new StringBuilder();
		// Splits minutes into hours and remainder: 80 gives "1" plus the hour label then "20" plus
		// the minute label, 45 gives only "45" plus the minute label, and 60 still appends "0"
		// plus the minute label.
		int hour = time/60;
		int minute = time % 60;
		if (hour >= 1) {
			sb.append(hour).append(fragment.getActivity().getString(R.string.str_hour));
		}
		sb.append(minute).append(fragment.getActivity().getString(R.string.str_minute));
		return sb.toString();
	}
	
	/*
	 * 弹出 "每天允许上网时长" 设置对话框
	 */
	public void showTimeLengthDialog(int time){
		DialogTimeLength.Config config = new DialogTimeLength.Config();
		config.setTitle(fragment.getActivity().getString(R.string.str_user_length_time_everyday));
		config.setOnSubmitClickListener(onClickListener);
		dialog = new DialogTimeLength(fragment.getActivity(), config);
		// A time of zero or less leaves the dialog's own default hour and minute.
		if (time > 0) {
			dialog.setHour(time / 60);
			dialog.setMinute(time % 60);
		}
		dialog.show();
	}

	/*
	 * 提交修改时间段数据到服务器
	 */
	public void submitTimeFamily(final TimeFamilyEntity entity,final int timeTotal,final int timeMode){
		// The progress dialog cannot be cancelled, so it stays up until the post step dismisses
		// it.
		mProgressDialog= DialogUtil.getProgressDialogCancelIsFalse(fragment.getActivity(), null);
		mProgressDialog.show();
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener asyncProxy) {
				ArrayList<TimeFamilyEntity> entities=new ArrayList<TimeFamilyEntity>();
				// A null entity sends an empty list, which is the path for changing only the daily
				// length in timeTotal.
				if(entity!=null){
					entities.add(entity);
				}
				Map<String,Object> map=new TimeManageFactory().updateFamilyTimeStrategy(fragment.getActivity(), entities,timeTotal,timeMode,-1);//提交家长时间段设置信息
				// The push to the client is sent from the background thread and only after the
				// server accepts the update.
				if(RetStatus.isAccessServiceSucess(map)){//设置成功后发送指令推送通知客户端
					PushSendControl control=new PushSendControl();
					control.sendFamilyTimeMsg(fragment.getActivity());	
				}
				return map;
			}
		},new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> map) {
				if (fragment.getActivity()==null)
                    return;
                DialogUtil.dismissProgressDialog(fragment.getActivity(), mProgressDialog);
				if(RetStatus.isAccessServiceSucess(map)){
					ToastUtil.ToastLengthLong(fragment.getActivity(),fragment.getActivity().getString(R.string.str_operate_success));
					// Only the delete path passes an entity, so a successful submit with an entity
					// removes that period from the list by id.
					if(entity==null)
						fragment.onUserLengthChange(timeTotal);
					else
						fragment.onRemoveTimeSet(entity.getId());
				}else{
					// Only a non-zero "ret" with a "msg" shows the server message; a missing map,
					// "ret" or "msg" falls back to the generic data-error toast.
					if(map!=null&&map.get("ret")!=null&&map.get("msg")!=null){
						int ret=Integer.parseInt(map.get("ret").toString());
						if(ret!=0){
							ToastUtil.ToastLengthLong(fragment.getActivity(),map.get("msg").toString());
						}
					}else{
						ToastUtil.ToastLengthLong(fragment.getActivity(),fragment.getActivity().getString(R.string.str_data_error));
					}
				}
				
			}
		}, null);
	}
	
	/*
	 * 长按列表弹出下层设置对话框，设置对话框有删除和编辑两个子菜单
	 */
	public void showLongClickDialog(TimeFamilyEntity entity){
		// Kept for the menu listener, which has only the clicked label and needs this entity to
		// edit or delete.
		this.longClickEntity=entity;
		mDialog = new Dialog(fragment.getActivity(), R.style.transparentDialogTheme);
		LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.dialog_parent_device_modify, null);
		mDialog.setContentView(view, new LinearLayout.LayoutParams(
				ScreenUtil.getScreenWidth(fragment.getActivity())*9/10, LinearLayout.LayoutParams.WRAP_CONTENT));
		ListView listView =  (ListView) view.findViewById(R.id.list_device_modify);
		// The list is cleared first because the same field is reused on every long press; the
		// listener matches items by these label strings, not by position.
		mDialogAdapterList.clear();
		mDialogAdapterList.add(fragment.getActivity().getString(R.string.str_edit_time_set));
		mDialogAdapterList.add(fragment.getActivity().getString(R.string.str_delete_time_set));
		listView.setAdapter(new ListViewDialogUtilAdapter(fragment.getActivity(),mDialogAdapterList));
		listView.setOnItemClickListener(onDialogItemClickListener);
		mDialog.show();
	}
	
	
	/**
	 * 广播 接收时间段删除、添加、修改消息后刷新列表
	 */
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(ACTION_REMOVE_TIME_SET.equals(intent.getAction())){
				// -1 is passed on when the intent carries no id.
				int id=intent.getIntExtra(KEY_ID, -1);
				fragment.onRemoveTimeSet(id);
			}else if(ACTION_ADD_TIME_SET.equals(intent.getAction())){
				TimeFamilyEntity entity=(TimeFamilyEntity) intent.getSerializableExtra(KEY_ENTITY);
				fragment.onAddTimeSet(entity);
			}else if(ACTION_UPDATE_TIME_SET.equals(intent.getAction())){
				TimeFamilyEntity entity=(TimeFamilyEntity) intent.getSerializableExtra(KEY_ENTITY);
				fragment.onUpdateTimeSet(entity);
			}
		}
	};
	
	/*
	 * 弹出对话框按钮点击事件监听接口
	 */
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.btn_time_length_left){
				// Converts the dialog's picks to total minutes, e.g. 1 hour 30 minutes gives 90,
				// sent as timeTotal with no entity.
				int time = dialog.getHour() * 60 + dialog.getMinute();
				submitTimeFamily(null, time,-1);	//提交修改时间段数据到服务器
				dialog.dismiss();
			}else if(v.getId()==R.id.btn_dialog_confirm_left){
				openTimePeriodDialog.dismiss();
				Intent intent=new Intent(v.getContext(),ParentSettingsActivity.class);
				intent.putExtra("showAllFunctionSet", true);//传递true,切换到全部设置界面
				StartActivityUtil.startActivity(v.getContext(), intent);
			}
			
		}
	};
	
	/*
	 * 修改对话框Listview item点击事件监听
	 */
	private AdapterView.OnItemClickListener onDialogItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String str=(String) parent.getItemAtPosition(position);
			if(StringUtil.isEmpty(str))
				return;
			if(fragment.getActivity().getString(R.string.str_delete_time_set).equals(str)){
				mTimeFamilyEditControl=new TimeFamilyEditControl(fragment.getActivity());
				// The remove handler is attached after the confirm dialog is shown, so it must be
				// set before the user confirms.
				mTimeFamilyEditControl.showRemoveConfirm();//弹出删除确认对话框
				mTimeFamilyEditControl.setmOnRemoveHandler(mOnRemoveHandler);
			}else if(fragment.getActivity().getString(R.string.str_edit_time_set).equals(str)){
				fragment.startTimeEditActivity(longClickEntity);//跳转到时间段编辑界面
			}
			// The menu closes after either choice, and also when the label matches neither item.
			if(mDialog!=null&&mDialog.isShowing()){
				mDialog.dismiss();
			}
			
		}
	};
	
	private TimeFamilyEditControl.OnRemoveHandler mOnRemoveHandler=new TimeFamilyEditControl.OnRemoveHandler() {
		
		@Override
		public void onRemove() {
			if(longClickEntity==null){
				ToastUtil.ToastLengthShort(fragment.getActivity(), fragment.getActivity().getString(R.string.str_data_error));
				return;
			}
			longClickEntity.setMode(2);//标记为删除状态
			// -1 is passed for both the total and the mode, so only the marked entity is
			// submitted.
			submitTimeFamily(longClickEntity, -1,-1);//提交数据
		}
	};
	
	/**
	 * 时间段未开启时弹出提示对话框
	 * @param map
	 */
	public void showOpenTimePeriodDialog(Context context, Map<String, Object> map) {
		// The tip shows only when "enabled" is present and equals 0; a missing key shows nothing.
		Integer enabled = (Integer) map.get("enabled");
		if (enabled != null && enabled == 0) {
			// onClickListener handles the left "setting" button through its
			// btn_dialog_confirm_left branch.
			DialogConfirm.DialogConfirmConfig config = new DialogConfirm.DialogConfirmConfig(context.getString(R.string.str_tip), context.getString(R.string.str_open_time_period_tip), onClickListener);
			config.setLeftButtonText(context.getString(R.string.str_setting));
			config.setRightButtonText(context.getString(R.string.str_till_the_next_time));
			openTimePeriodDialog = new DialogConfirm(context,config);
			openTimePeriodDialog.show();
		}
	}
}
