/*
 * Dialog showing one alarm notification's title, message, source and time. It is sized to nine
 * tenths of the screen width. Delete removes the record from the local store by id, asks the
 * owning activity to reload its local list, then dismisses. Close only dismisses.
 */
package com.lanveno.lwgj.parent.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.AlarmNotifyActivity;
import com.lanveno.lwgj.parent.control.AlarmNotifyControl;
import com.lanveno.lwgj.parent.dao.AlarmNotifyDao;
import com.lanveno.lwgj.parent.entity.AlarmNotifyEntity;
import com.melsarel.base.utils.ScreenUtil;

/**
 * 显示预警详情 
 */
public class AlarmNotifyDetailDialog extends Dialog {

	private TextView mTvTitle ;
	private TextView mTvMessage;
	private TextView mTvSource;
	private TextView mTvDatetime;
	private Button mBtnDelete;
	private Button mBtnClose;
	
	private AlarmNotifyEntity mEntity;
	private AlarmNotifyActivity mAlarmNotifyActivity;

	public AlarmNotifyDetailDialog(AlarmNotifyActivity context, AlarmNotifyEntity entity) {
		super(context, R.style.transparentDialogTheme);
		initView(context, entity);
	}

	private void initView(AlarmNotifyActivity context, AlarmNotifyEntity entity) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_alarm_notify_detail, null);
		// The width is divided before multiplying, so the remainder is dropped: a width of 1085
		// gives 108 × 9 = 972.
		int width = ScreenUtil.getScreenWidth(this.getContext()) / 10 * 9;
		setContentView(view, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

		mAlarmNotifyActivity = context;
		mEntity = entity;
		
		// setView must run first because setValue and setListener use the fields it fills.
		// setValue also needs mEntity and mAlarmNotifyActivity, which are assigned just above.
		setView(view);
		setValue();
		setListener();
	}

	private void setView(View view) {
		mTvMessage = (TextView) view.findViewById(R.id.tv_message);
		mTvSource = (TextView) view.findViewById(R.id.tv_source);
		mTvDatetime = (TextView) view.findViewById(R.id.tv_datetime);
		mBtnDelete = (Button) view.findViewById(R.id.btn_delete);
		mBtnClose = (Button) view.findViewById(R.id.btn_close);
		mTvTitle = (TextView) view.findViewById(R.id.tv_title);
		
	}

	private void setValue() {
		 mTvMessage.setText(AlarmNotifyControl.createAlarmNotifyMessage(mAlarmNotifyActivity, mEntity));
		 mTvSource.setText(mAlarmNotifyActivity.getString(R.string.str_gw_secretary, mAlarmNotifyActivity.getString(R.string.str_green_type)));
		 mTvDatetime.setText(mEntity.getDateTime());
		 mTvTitle.setText(AlarmNotifyControl.createAlarmNotifyTitle(mAlarmNotifyActivity, mEntity,false));
	}

	private void setListener() {
		mBtnDelete.setOnClickListener(onClickListener);
		mBtnClose.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_delete) {
				AlarmNotifyDao dao = new AlarmNotifyDao(getContext());
				// The delete happens before the reload, so the reloaded list no longer contains
				// this entry.
				dao.deleteById(mEntity.getId());
				mAlarmNotifyActivity.loadLocalAlarmNotify();
				dismiss();
			} else if (v.getId() == R.id.btn_close) {
				dismiss();
			}
		}
	};
}
