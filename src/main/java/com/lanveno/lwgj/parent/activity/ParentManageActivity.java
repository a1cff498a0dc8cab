/*
 * Shows the management page for the one device chosen in ParentTemporaryData: a list of feature
 * items built by ParentManageControl, a custom title bar, and a pull-to-refresh container around a
 * scroll view. onCreate finds the views, fills the list from the cached device and starts
 * loadDeviceInfo, whose background step refreshes the chosen device and downloads its detail
 * entity before the list is rebuilt on the UI side. Later reloads come from a pull gesture, from
 * every third time-changed callback while the page is alive, and from broadcasts that update the
 * time-period display or the location text in the held detail entity. isShowAlarmMessage uses the
 * fare state and the device count to decide whether the back icon and back key open alarm messages
 * or a double-press exit, or simply close the page. The page publishes itself and a title-refresh
 * callback through static fields, which onDestroy clears.
 */
package com.lanveno.lwgj.parent.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.adapter.ParentManageAdapter;
import com.lanveno.lwgj.parent.control.DeviceStatusControl;
import com.lanveno.lwgj.parent.control.ParentDeviceMangerControl;
import com.lanveno.lwgj.parent.control.ParentManageControl;
import com.lanveno.lwgj.parent.entity.DeviceInfoEntity;
import com.lanveno.lwgj.parent.entity.DeviceStatusEntity;
import com.lanveno.lwgj.parent.entity.ListItemEntity;
import com.lanveno.lwgj.parent.entity.LocationAmapEntity;
import com.lanveno.lwgj.parent.entity.LocationEntity;
import com.lanveno.lwgj.parent.factory.ParenetManagerFactory;
import com.lanveno.lwgj.parent.utils.CommonUtil;
import com.lanveno.lwgj.parent.utils.ParentTemporaryData;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ListViewUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.factory.ParentDeviceMangerFactory;
import com.melsarel.library.receiver.TimeChangedReceiver;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.pulltorefresh.library.PullToRefreshBase;
import com.melsarel.pulltorefresh.library.PullToRefreshRelativeLayout;

import java.util.ArrayList;
import java.util.Map;

/**
 * 管理设备页面 表示一个具体的子女孩子
 */
public class ParentManageActivity extends BaseActivity {

    private static final String TAG = ParentManageActivity.class.getSimpleName();
    private ListView mLvParentManage;
    private ParentManageAdapter mParentManageAdapter;
    private ParentManageControl mParentManageControl;
    private ImageView mImgBack;
    private ImageView mImgSettings;
    private ImageView imgLeftPoint;
    private TextView mTvTitle;
    /**
     * Latest page whose setValue got past the missing-device check; it is shared through
     * getmParentManageActivity and cleared in onDestroy only by that same instance.
     */
    private static ParentManageActivity mParentManageActivity;
    /**
     * The three actions are the ones registerTimeManage listens for; the NAME_KEY constants name
     * the Serializable extras that mBroadcastReceiver reads from the two location actions.
     */
    public static final String ACTION_TIME_MANAGE_CHANGE = "com.melsarel.period.time_manage";
    public static final String ACTION_LOCATION_UPADTE = "com.melsarel.location.update";
    public static final String ACTION_LOCATION_AMAP_UPADTE = "com.melsarel.location.amap.update";
    public static final String NAME_KEY_TIME_FAMILY = "timeFamilyEntity";
    public static final String NAME_KEY_LOCATION_INFO = "locationEntity";
    public static final String NAME_KEY_LOCATION_AMAP_INFO = "locationAmapEntity";

    private PullToRefreshRelativeLayout pullToRefreshRelativeLayout;
    private ScrollView svContent;
    /**
     * Detail entity from the last successful download; it stays null until then, and the location
     * broadcasts are ignored while it is null.
     */
    private DeviceInfoEntity deviceInfoEntity;
    /**
     * Gates only the timer-driven reloads: onResume sets it to true and onDestroy sets it to
     * false, while a pull refresh reloads regardless.
     */
    private boolean loadDeviceInfo;
    /**
     * True for the 2000 ms after a first back press, which is the window in which a second press
     * leaves through toOtherLauncher.
     */
    private boolean isExit;
    /**
     * Counts time-changed callbacks so that only every third one triggers a reload.
     */
    private int index;

    public boolean isLoadDeviceInfo() {
        return loadDeviceInfo;
    }

    public void setLoadDeviceInfo(boolean loadDeviceInfo) {
        this.loadDeviceInfo = loadDeviceInfo;
    }

    /**
     * Returns null before any page has passed setValue and after that page's onDestroy.
     */
    public static ParentManageActivity getmParentManageActivity() {
        return mParentManageActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, and setFeatureInt after it, for
        // the custom title layout to be installed.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.parent_manager);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);

        // setValue reads the views found by setView, so the order of these calls must stay as it
        // is.
        setView();
        setValue();
        setListener();
    }

    private void setView() {
        mLvParentManage = (ListView) findViewById(R.id.lv_parent_manage);
        mImgBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
        mTvTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
        mImgSettings = (ImageView) findViewById(R.id.img_title_bar_main_right);
        mImgSettings.setVisibility(View.VISIBLE);
        mImgSettings.setImageResource(R.drawable.settings);
        imgLeftPoint = (ImageView) findViewById(R.id.img_left_point);
        pullToRefreshRelativeLayout = (PullToRefreshRelativeLayout) findViewById(R.id.pull_to_refresh_relativeLayout);
        svContent = (ScrollView) findViewById(R.id.sv_content);
    }

    private void setValue() {
        // Without a chosen device the page shows an error toast and finishes, and none of the
        // list, title or load setup below runs.
        if (ParentTemporaryData.getInstance().getChooseDeviceEntity() == null) {
            ToastUtil.ToastLengthShort(this, this.getString(R.string.str_data_error));
            finish();
        } else {
            final boolean showAlarm = isShowAlarmMessage();
            if (showAlarm) {
                mImgBack.setImageResource(R.drawable.message);
            } else {
                mImgBack.setImageResource(R.drawable.title_bar_back);
            }
            // Published only once a chosen device is known, so getmParentManageActivity never
            // returns a page that bailed out above.
            mParentManageActivity = this;
            mParentManageControl = new ParentManageControl();
            mParentManageAdapter = new ParentManageAdapter(this);
            // The first list is built with a null detail entity because nothing has been
            // downloaded yet; refreshListView later rebuilds it with the downloaded entity.
            mParentManageAdapter.setListItems(mParentManageControl.getListItem(this,
                    ParentTemporaryData.getInstance().getChooseDeviceEntity(), null));
            mLvParentManage.setAdapter(mParentManageAdapter);
            mTvTitle.setText(ParentDeviceMangerControl.getDisplayNick(this, ParentTemporaryData.getInstance()
                    .getChooseDeviceEntity()));
            // In alarm-message mode this overwrites the device nick set just above with the OEM
            // name.
            setTitleBarText();
            ListViewUtil.setListViewHeight(mLvParentManage);
            loadDeviceInfo();
            TimeChangedReceiver.addTimeChangedInterface(timeChangedListener);
            // External code can call this static callback to rerun setValue, which rebuilds the
            // control and adapter and starts another load, and then to refresh the unread dot.
            ParentManageActivity.reflashFreeTitle = new ParentDeviceManageActivity.ReflashFreeTitle() {

                @Override
                public void reflashFreeTitle() {
                    setValue();
                    showUnreadPushMsg();
                }
            };
        }
    }

    private void setListener() {
        mLvParentManage.setOnItemClickListener(onItemClickListener);
        mImgBack.setOnClickListener(onClickListener);
        mImgSettings.setOnClickListener(onClickListener);
        mTvTitle.setOnClickListener(onClickListener);
        pullToRefreshRelativeLayout.setOnRefreshListener(refreshListener);
        pullToRefreshRelativeLayout.setChildIsReadyForPullStart(childIsReadyForPullStart);
        // The receiver registered here is unregistered in onDestroy, so the two calls stay paired
        // over the page's life.
        registerTimeManage();
    }

    /**
     * Acts only in alarm-message mode; otherwise the title keeps the nick set in setValue.
     */
    public void setTitleBarText() {
        if (isShowAlarmMessage()) {
            DeviceEntity deviceEntity = ParentTemporaryData.getInstance().getChooseDeviceEntity();
            StringBuilder sb = new StringBuilder();
            sb.append(OemConstantSharedPreference.getOemName(this));
            if (deviceEntity != null) {
                // The offline suffix is added when either flag says so; for example isOnline 1
                // with powerOff 1 still gives "OEM name(offline text)".
                if (deviceEntity.getIsOnline() == 0 || deviceEntity.getPowerOff() == 1) {
                    sb.append("(").append(this.getString(R.string.str_outline)).append(")");
                }
            }
            mTvTitle.setText(sb.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reenables the timer-driven reloads each time the page comes back to the front.
        setLoadDeviceInfo(true);
        showUnreadPushMsg();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The dot next to the back icon is visible only in alarm-message mode and only when the unread
     * push count is non-zero.
     */
    public void showUnreadPushMsg() {
        if (!isShowAlarmMessage()) {
            imgLeftPoint.setVisibility(View.GONE);
        } else {
            ParentDeviceMangerControl control = new ParentDeviceMangerControl();
            int unreadPushMsgCount = control.getUnreadPushMsgCount(ParentManageActivity.this);
            if (unreadPushMsgCount == 0) {
                imgLeftPoint.setVisibility(View.GONE);
            } else {
                imgLeftPoint.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A free package always gives true; otherwise a false isFareExpireDate gives false, and a true
     * one gives true only when the device list is null or holds at most one entry. For example, a
     * paid account with isFareExpireDate true and three devices gets false.
     */
    private boolean isShowAlarmMessage() {
        if (FareCheckControl.isFreePackage(this)) {
            return true;
        }

        if (!FareCheckControl.isFareExpireDate(this)) {
            return false;
        }

        ArrayList<DeviceEntity> deviceEntities = ParentTemporaryData.getInstance().getDeviceEntities();
        if (deviceEntities == null || deviceEntities.size() <= 1) {
            return true;
        }

        return false;
    }

    /**
     * 打开列表项对应的页面，第1、2项不响应点击
     */
    private void handleListItemClick(ListItemEntity listitemEntity) {
        // A null item is ignored; any other item outside the two skipped indexes starts the Intent
        // that the item carries.
        if (listitemEntity != null) {
            if (listitemEntity.getIndex() == 1 || listitemEntity.getIndex() == 2) {
                return;
            }

            StartActivityUtil.startActivity(ParentManageActivity.this, listitemEntity.getIntent());
        }
    }

    /**
     * The prepare step does nothing, the background step does the network work, and the post step
     * updates the views.
     */
    private void loadDeviceInfo() {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                // The single-device query replaces the cached chosen device only when the call
                // succeeds and returns an entity; otherwise the earlier cached entity is used for
                // the download below.
                Map<String, Object> resultMap = new ParentDeviceMangerFactory().getSingleDeviceInfo(ParentManageActivity.this);
                if (RetStatus.isAccessServiceSucess(resultMap)) {
                    DeviceEntity deviceEntity = (DeviceEntity)resultMap.get("entity");
                    if (null != deviceEntity) {
                        ParentTemporaryData.getInstance().setChooseDeviceEntity(deviceEntity);
                    }
                }
                // The download is keyed by the chosen device's client value, which requires the
                // chosen device to be non-null at this point.
                return new ParenetManagerFactory().downloadDevicesInfo(ParentManageActivity.this,
                        ParentTemporaryData.getInstance().getChooseDeviceEntity().getClient());
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

            @Override
            public void handle(Map<String, Object> resultMap) {
                // The pull spinner is ended before any result check, so it also stops when the
                // download failed.
                pullToRefreshRelativeLayout.onRefreshComplete();
                setTitleBarText();
                // The list is rebuilt only when the result holds an entity; on failure the earlier
                // list and deviceInfoEntity stay as they were.
                if (resultMap != null && resultMap.get("entity") != null) {
                    deviceInfoEntity = (DeviceInfoEntity) resultMap.get("entity");
                    refreshListView();
                }
            }
        }, null);
    }

    /**
     * Rebuilds every item from the current chosen device plus the latest detail entity and
     * replaces the adapter contents wholesale.
     */
    public void refreshListView() {
        ArrayList<ListItemEntity> items = mParentManageControl.getListItem(this, ParentTemporaryData.getInstance()
                .getChooseDeviceEntity(), deviceInfoEntity);
        mParentManageAdapter.setListItems(items);
        mParentManageAdapter.notifyDataSetChanged();
    }

    /**
     * 上报设备状态
     */
    public void reportDeviceState(DeviceEntity deviceEntity, int type) {
        // Mode is always 0, and only the network and screen states are copied from the given
        // device before the report is queued under the tag "OneKeyActivity".
        DeviceStatusEntity entity = new DeviceStatusEntity();
        entity.setMode(0);
        entity.setNet(deviceEntity.getNetworkStatus());
        entity.setScreen(deviceEntity.getScreenStatus());
        DeviceStatusControl.addReportStatusTask(this, entity, type, "OneKeyActivity");
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked item is read through the AdapterView, which maps the position to the
            // adapter's ListItemEntity.
            ListItemEntity listitemEntity = (ListItemEntity) parent.getItemAtPosition(position);
            handleListItemClick(listitemEntity);
        }
    };

    private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_title_bar_main_back) {
                // In alarm-message mode the back icon opens the alarm list and keeps this page
                // open; otherwise it closes the page.
                if (isShowAlarmMessage()) {
                    StartActivityUtil.startActivity(ParentManageActivity.this, AlarmNotifyActivity.class);
                } else {
                    finish();
                }
            } else if (v.getId() == R.id.img_title_bar_main_right) {
                Intent intent = new Intent(ParentManageActivity.this, ParentSettingsActivity.class);
                // The settings page is opened with showAllFunctionSet set to true.
                intent.putExtra("showAllFunctionSet", true);
                StartActivityUtil.startActivity(ParentManageActivity.this, intent);
            } else if (v == mTvTitle && ParentTemporaryData.getInstance().getChooseDeviceEntity().getClient() == SystemInfo.DEVICE_CLIENT_COMPUTER) {
                // A PC's nick opens its overview
                StartActivityUtil.startActivity(ParentManageActivity.this, PcHomePageActivity.class);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that setListener registered in onCreate.
        unregisterTimeManage();
        // Stops the timer-driven reloads once the page is gone, and lets go of the callbacks that
        // setValue handed out, unless a newer page has already replaced them.
        setLoadDeviceInfo(false);
        TimeChangedReceiver.removeTimeChangedInterface(timeChangedListener);
        if (mParentManageActivity == this) {
            mParentManageActivity = null;
            reflashFreeTitle = null;
        }
        super.onDestroy();
    }

    public void unregisterTimeManage() {
        unregisterReceiver(mBroadcastReceiver);
    }

    public void registerTimeManage() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_TIME_MANAGE_CHANGE);
        filter.addAction(ACTION_LOCATION_UPADTE);
        filter.addAction(ACTION_LOCATION_AMAP_UPADTE);
        // From Android 13 on, the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
        // sent by other apps are not delivered to it; older versions use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, filter);
        }
    }

    /**
     * 时段管理及定位更新广播
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The time-period refresh runs even while deviceInfoEntity is still null, and the list
            // is then rebuilt from whatever entity is held.
            if (ACTION_TIME_MANAGE_CHANGE.equals(intent.getAction())) {
                mParentManageControl.refreshTimePeriodDisplay(deviceInfoEntity, context);
                refreshListView();
            } else if (ACTION_LOCATION_UPADTE.equals(intent.getAction())) {
                // Both location actions write into the same location field of the held entity, so
                // the latest broadcast with a non-empty address wins.
                if (deviceInfoEntity != null) {
                    LocationEntity locationEntity = (LocationEntity)intent.getSerializableExtra(NAME_KEY_LOCATION_INFO);
                    if (locationEntity != null && !StringUtil.isEmpty(locationEntity.getAddress())) {
                        deviceInfoEntity.setLocation(locationEntity.getAddress());
                        refreshListView();
                    }
                }
            } else if (ACTION_LOCATION_AMAP_UPADTE.equals(intent.getAction())) {
                Log.i(TAG, "收到更新高德定位广播");
                if (deviceInfoEntity != null) {
                    LocationAmapEntity locationAmapEntity = (LocationAmapEntity)intent.getSerializableExtra(NAME_KEY_LOCATION_AMAP_INFO);
                    if (locationAmapEntity != null && !StringUtil.isEmpty(locationAmapEntity.getAddress())) {
                        deviceInfoEntity.setLocation(locationAmapEntity.getAddress());
                        refreshListView();
                    }
                }
            }
        }
    };

    /**
     * On the first press a toast is shown and a reset is scheduled after 2000 ms. For example, a
     * second press at 1.5 s calls toOtherLauncher, while a press at 2.5 s only shows the toast
     * again.
     */
    public void exit() {
        if (!isExit) {
            isExit = true;
            ToastUtil.ToastLengthLong(this, this.getString(R.string.str_press_down_again));
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            new ParentDeviceMangerControl().toOtherLauncher(this);
        }
    }

    /**
     * Any message clears isExit, which closes the double-press window that exit opened.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * Assigned in setValue and set to null in onDestroy only by the page that is still published.
     */
    public static ParentDeviceManageActivity.ReflashFreeTitle reflashFreeTitle;

    private PullToRefreshBase.OnRefreshListener<RelativeLayout> refreshListener = new PullToRefreshBase.OnRefreshListener<RelativeLayout>() {

        @Override
        public void onRefresh(PullToRefreshBase<RelativeLayout> refreshView) {
            // A pull first starts a fare expiry sync and then reloads the device data;
            // loadDeviceInfo's post step ends the pull animation.
            new FareCheckControl().syncFareExpireDate("com.lanveno.lwgj.parent.receiver.ParentFareCompleteReceiver", ParentManageActivity.this, false,
                    CommonUtil.getLoginUserName(ParentManageActivity.this),false);
            loadDeviceInfo();
        }
    };

    /**
     * 滑动到顶部
     */
    private PullToRefreshRelativeLayout.ChildIsReadyForPullStart childIsReadyForPullStart = new PullToRefreshRelativeLayout.ChildIsReadyForPullStart() {

        @Override
        public boolean isReady() {
            // A pull is allowed only while the scroll view sits at its top, so a downward swipe
            // elsewhere scrolls the content instead.
            return svContent.getScrollY() == 0;
        }
    };

    /**
     * 时间变更监听
     */
    private TimeChangedReceiver.OnTimeChangedListener timeChangedListener = new TimeChangedReceiver.OnTimeChangedListener() {

        @Override
        public void onTimeChanged(Context context, Intent intent) {
            // The counter goes up on every callback, so with three callbacks the first two are
            // skipped and the third reloads if isLoadDeviceInfo is true.
            index++;
            if (index % 3 == 0) {
                if (isLoadDeviceInfo()) {
                    new FareCheckControl().syncFareExpireDate("com.lanveno.lwgj.parent.receiver.ParentFareCompleteReceiver", ParentManageActivity.this,
                            false, CommonUtil.getLoginUserName(ParentManageActivity.this),false);
                    loadDeviceInfo();
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In alarm-message mode the back key is consumed by the double-press exit; otherwise
            // the page finishes and the method returns false, as it also does for all other keys.
            if (isShowAlarmMessage()) {
                exit();
                return true;
            }
            finish();
        }
        return false;
    }
}
