/*
 * Shows the settings of the device held in ParentTemporaryData as two lists plus a remove-device
 * button. MoreSetControl does the work: it is built with the ACTION_FROM extra and loads the data.
 * It fills the lists through refreshMoreSetAdapter(type, items) and opens a dialog for each
 * clicked item. Lifecycle events are passed on to it. The screenshot and time-manage flags are
 * kept on the activity through public accessors, and the switch methods forward toggles to the
 * control.
 */
package com.lanveno.lwgj.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.adapter.MoreSetAdapter;
import com.lanveno.lwgj.parent.control.MoreSetControl;
import com.lanveno.lwgj.parent.utils.ParentTemporaryData;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.component.ListViewUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.entity.DeviceEntity;

import java.util.ArrayList;

/**
 * 更多设置
 */
public class MoreSetActivity extends BaseActivity {

    /**
     * Intent extra key; its int value, 0 when absent, is passed to the MoreSetControl constructor.
     */
    public static final String ACTION_FROM = "ACTION_FROM";
	private ListView mListMoreSetSet01;
	private ListView mListMoreSetSet02;
	
	private Button mBtnMoreSetRemoveDevice;
	
	private MoreSetAdapter mMoreSetAdapter01;
	private MoreSetAdapter mMoreSetAdapter02;
	
	private MoreSetControl mMoreSetControl;
	private ImageView ivTitleBarMainBack;
	private TextView tvSettingItemTitle01;
	
	private DeviceEntity deviceEntity;
	
	/**
	 * Plain int flags, read and written only through the public getters and setters below.
	 */
	private int screenshotEnabled;
    private int timeManageEnabled;
    
    public int getScreenshotEnabled() {
        return screenshotEnabled;
    }

    public void setScreenshotEnabled(int screenshotEnabled) {
        this.screenshotEnabled = screenshotEnabled;
    }

    public int getTimeManageEnabled() {
        return timeManageEnabled;
    }

    public void setTimeManageEnabled(int timeManageEnabled) {
        this.timeManageEnabled = timeManageEnabled;
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.more_set);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		
		// setView must come before setValues, because setValues uses the control and list views
		// created there.
		setView();
		setValues();
		setListener();
		
	}
	
	private void setView() {
        int actionFrom = this.getIntent().getIntExtra(ACTION_FROM, 0);
		
        mMoreSetControl = new MoreSetControl(this, actionFrom);
		((TextView)findViewById(R.id.txt_title_bar_main_title)).setText(R.string.str_more_set);
		findViewById(R.id.img_title_bar_main_right).setVisibility(View.GONE);
		ivTitleBarMainBack = (ImageView)findViewById(R.id.img_title_bar_main_back);
		
		tvSettingItemTitle01 = (TextView) findViewById(R.id.txt_settings_item_title);
		
		mListMoreSetSet01 = (ListView)findViewById(R.id.list_more_set_set01);
		mListMoreSetSet02 = (ListView)findViewById(R.id.list_more_set_set02);
		
		mBtnMoreSetRemoveDevice = (Button)findViewById(R.id.btn_more_set_remove_device);
		
	}
	
	private void setValues() {

		// With no chosen device, the screen shows an error toast, finishes, and returns before any
		// adapter is built or the control is asked for data.
		if(ParentTemporaryData.getInstance().getChooseDeviceEntity() == null) {
			ToastUtil.ToastLengthShort(this, getString(R.string.str_data_error));
			finish();
			return;
		}
		
		// 类型 2 的设备不显示移除按钮
		if(ParentTemporaryData.getInstance().getChooseDeviceEntity().getType() == SystemInfo.DEVICE_TYPE_SCHOOL) {
			// Devices of the school type get no remove button.
			mBtnMoreSetRemoveDevice.setVisibility(View.GONE);
		}
		// Both adapters start empty; their rows arrive later through refreshMoreSetAdapter(type,
		// items).
		mMoreSetAdapter02 = new MoreSetAdapter(this);
		mListMoreSetSet02.setAdapter(mMoreSetAdapter02);

		deviceEntity = ParentTemporaryData.getInstance().getChooseDeviceEntity();
		// The getClient() result is not used.
		deviceEntity.getClient();
		mMoreSetAdapter01 = new MoreSetAdapter(this);
		mListMoreSetSet01.setAdapter(mMoreSetAdapter01);
		
		// The control's refresh runs before the web data request.
		mMoreSetControl.refresh();
		mMoreSetControl.getWebMoreSetData();
	}
	
	private void setListener() {
		mBtnMoreSetRemoveDevice.setOnClickListener(onClickListener);
		ivTitleBarMainBack.setOnClickListener(onClickListener);
		mListMoreSetSet01.setOnItemClickListener(onItemClickListener);
		mListMoreSetSet02.setOnItemClickListener(onItemClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_more_set_remove_device) {
				mMoreSetControl.showRemoveDeviceConfirmDialog();
				
			} else if (v.getId() == R.id.img_title_bar_main_back) {
				finish();
				
			}
		}
	};
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Both lists share this listener, so the action comes from the item's own index, not
			// its position in either list.
			Object object = parent.getItemAtPosition(position);
			
			if (object != null) {
				MoreSetControl.MoreSetListItem item = (MoreSetControl.MoreSetListItem) object;
				onItemtClick(item.getIndex());
			}
		}
	};
	
	private void onItemtClick(int index) {
		
		// Indexes 1 to 6 each open one MoreSetControl dialog; any other index falls to default and
		// the click does nothing.
		switch (index) {
			case 1:// 软件超时提醒
				mMoreSetControl.showRemindMessageDialog();
				break;
			case 2:// 同步间隔
				mMoreSetControl.showSyncSpacingDialog();			
				break;
			case 3:// 定位间隔
				mMoreSetControl.showLocationSpacingDialog();
				break;
			case 4:// 软件分级
				mMoreSetControl.showSoftLevelDialog();
				break;
			case 5:// 孩子分级
				mMoreSetControl.showChildAgeGroupDialog();
				break;
			case 6:// 修改设备昵称
				mMoreSetControl.showDeviceNickDialog();
				break;
			default:
				break;
		}
	}

	public void refreshMoreSetAdapter() {
		mMoreSetAdapter01.notifyDataSetChanged();
		mMoreSetAdapter02.notifyDataSetChanged();
		
	}
	
	/**
	 * type 1 replaces the first list's items and type 2 the second's; any other value changes
	 * nothing. The height is reset after notifyDataSetChanged so it reflects the new rows.
	 */
	public void refreshMoreSetAdapter(int type, ArrayList<MoreSetControl.MoreSetListItem> moreSetListItem) {
		if(type == 1)
		{
			mMoreSetAdapter01.setMoreSetListItems(moreSetListItem);
			mMoreSetAdapter01.notifyDataSetChanged();
			ListViewUtil.setListViewHeight(mListMoreSetSet01);
		}
		if(type == 2)
		{
			mMoreSetAdapter02.setMoreSetListItems(moreSetListItem);
			mMoreSetAdapter02.notifyDataSetChanged();
			ListViewUtil.setListViewHeight(mListMoreSetSet02);
		}
		
	}
	
	@Override
	protected void onStop() {
	    // The control is told before the superclass handles the stop; onDestroy below uses the
	    // same order.
	    mMoreSetControl.onActivityStop();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
	    mMoreSetControl.onActivityDestory();
		super.onDestroy();
	}

    /**
     * The index is passed unchanged, together with this activity, to the control.
     */
    public void switchTimeManage(int index) {
        mMoreSetControl.switchTimeManageEnabled(this, index);
    }
    
    public void switchScreenshot(int index) {
        mMoreSetControl.switchScreenshotEnabled(this, index);
    }
}
