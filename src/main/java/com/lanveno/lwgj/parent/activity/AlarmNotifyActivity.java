/*
 * Lists stored alarm notifications loaded off the UI thread, opens a detail dialog for a tapped
 * one and marks it read, and offers a confirm dialog to clear them all. After the custom-title
 * setup, setValue creates the adapter and control before calling loadLocalAlarmNotify, because the
 * background and post callbacks use both. A row tap writes the read state through AlarmNotifyDao
 * and updates the adapter only when the database reports a changed row. The clear image opens the
 * confirm dialog only when the adapter holds items; otherwise it shows an empty-list toast.
 */
package com.lanveno.lwgj.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.adapter.AlarmNotifyAdapter;
import com.lanveno.lwgj.parent.control.AlarmNotifyControl;
import com.lanveno.lwgj.parent.dao.AlarmNotifyDao;
import com.lanveno.lwgj.parent.entity.AlarmNotifyEntity;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.BaseActivity;

import java.util.List;

/**
 * 告警通知页面
 *
 */
public class AlarmNotifyActivity extends BaseActivity {
	
	private TextView mTvTitle;
	
	private ImageView mImgClear, mImgBack;
	
	private ListView mListAlarmNotify;
	
	private AlarmNotifyAdapter mAlarmNotifyAdapter;
	
	private AlarmNotifyControl mAlarmNotifyControl;
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if (v.getId() == R.id.img_title_bar_main_right) {
				
				// The count reflects the last list loaded into the adapter.
				if (mAlarmNotifyAdapter.getCount() > 0) {
					
					mAlarmNotifyControl.showClearConfirmDialog(AlarmNotifyActivity.this);
					
				} else {
					
					ToastUtil.ToastLengthLong(AlarmNotifyActivity.this, getString(R.string.str_message_empty));
					
				}
				
			} else if (v.getId() == R.id.img_title_bar_main_back) {
				
				finish();
				
			}
		}
	};
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			AlarmNotifyEntity entity = (AlarmNotifyEntity) parent.getItemAtPosition(position);
			// The database update runs on the UI thread and returns the number of rows changed.
			int dbResult = new AlarmNotifyDao(AlarmNotifyActivity.this).updateReadState( entity);
			
			// The detail dialog opens whatever the update result was.
			mAlarmNotifyControl.showMessageDetailDialog(AlarmNotifyActivity.this, entity);
			
			// A result of 0 leaves the row's read marker as it is in the list.
			if(dbResult > 0 ) {
				
				mAlarmNotifyAdapter.setReadedStatus(entity);
				
				mAlarmNotifyAdapter.notifyDataSetChanged();
				
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.alarm_notify);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_bar_main);
		
		setView();
		
		setValue();
		
		setListener();
	}
	
	private void setView() {
		
		mTvTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		
		mImgClear = (ImageView) findViewById(R.id.img_title_bar_main_right);
		
		mImgBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		
		mListAlarmNotify = (ListView) findViewById(R.id.list_alarm_notify);
		
	}
	
	private void setValue() {
		
		mAlarmNotifyAdapter = new AlarmNotifyAdapter(this);
		
		mListAlarmNotify.setAdapter(mAlarmNotifyAdapter);
		
		mAlarmNotifyControl = new AlarmNotifyControl();
		
		mTvTitle.setText(getString(R.string.str_message_list));
		
		mImgClear.setImageResource(R.drawable.clear_title_bar);
		
		mImgClear.setVisibility(View.VISIBLE);

		// Must run after the adapter and control above exist, because the async callbacks use
		// both.
		loadLocalAlarmNotify();
	}
	
	private void setListener() {
		mListAlarmNotify.setOnItemClickListener(onItemClickListener);
		mImgClear.setOnClickListener(onClickListener);
		mImgBack.setOnClickListener(onClickListener);
	}
	/**
	 * Can be called again to reload; each successful load replaces the adapter's list. The prepare
	 * step does nothing, the background step reads all stored notifications, and the post step
	 * updates the list.
	 */
	public void loadLocalAlarmNotify() {

		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<List<AlarmNotifyEntity>>() {

			public List<AlarmNotifyEntity> call(AsyncTaskEmulate.IProgressListener listener) {
				return mAlarmNotifyControl.getAllLocalAlarmNotify(AlarmNotifyActivity.this);
			}
		}, new AsyncTaskEmulate.PostCall<List<AlarmNotifyEntity>>() {

			public void handle(List<AlarmNotifyEntity> result) {

				// A null result keeps whatever list the adapter already holds.
				if (result != null) {
					mAlarmNotifyAdapter.setAlarmNotifyEntities(result);
					mAlarmNotifyAdapter.notifyDataSetChanged();
				}

			}
		}, null);
	}
}
