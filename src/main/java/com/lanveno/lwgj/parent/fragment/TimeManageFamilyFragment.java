/*
 * Lists the time settings of the chosen device in one of two modes set by the type flag: family
 * (true) or school (false). setValue binds a TimeManageControl to this fragment and asks it for
 * the entities, and results come back through public methods such as onLoadDataComplete. In family
 * mode the fragment puts itself in a static slot and registers the control's receiver, which
 * onDestroyView unregisters. In that mode items can be edited or long-pressed. onAdd, onUpdate and
 * onRemove also change the list, and each broadcasts ACTION_TIME_MANAGE_CHANGE. setType must be
 * called before onCreateView for the flag to decide what is loaded and registered.
 */
package com.lanveno.lwgj.parent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.ParentManageActivity;
import com.lanveno.lwgj.parent.activity.TimeFamilyEditActivity;
import com.lanveno.lwgj.parent.adapter.TimeManageListAdapter;
import com.lanveno.lwgj.parent.control.TimeManageControl;
import com.lanveno.lwgj.parent.entity.TimeFamilyEntity;
import com.lanveno.lwgj.parent.utils.ParentTemporaryData;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ListViewUtil;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.ArrayList;
import java.util.Map;

/**
 * 时间管理（家长）家庭模式
 */
public class TimeManageFamilyFragment extends Fragment {
    private boolean type; //false 是学校  true是家庭
    /**
     * Set only in family mode, from setValue; nothing in this class resets it.
     */
    public static TimeManageFamilyFragment mTimeManageFamilyFragment;

    public static TimeManageFamilyFragment getmTimeManageFamilyFragment() {
        return mTimeManageFamilyFragment;
    }

    public static void setmTimeManageFamilyFragment(
            TimeManageFamilyFragment mTimeManageFamilyFragment) {
        TimeManageFamilyFragment.mTimeManageFamilyFragment = mTimeManageFamilyFragment;
    }

    private TimeManageControl mTimeManageControl; //业务逻辑类
    private TimeManageListAdapter adapter;

    //layout
    private LinearLayout mLlyTop;
    private TextView mTvTimeLength;
    private ListView mListTimeSet;
    private LinearLayout mLlyLoading;
    private RelativeLayout mRlyUserLength;
    private RelativeLayout mRlyListviewEmpty;
    private TextView mTvNoDataSchool;
    private ImageView mImgNoDataFamily;
    private TextView mTvNoDataFamily;
    /**
     * Both start at -1 and keep that value until the loaded map supplies time_total or time_mode.
     * If the row is tapped before data arrives, -1 goes to the time-length dialog.
     */
    private int timeTotal = -1;
    private int timeMode = -1;

    public TimeManageListAdapter getAdapter() {
        return adapter;
    }

    /**
     * 设置 学校与家庭
     *
     * @param type
     */
    public void setType(boolean type) {
        // Before the view exists, only the flag is stored, and it decides what setValue loads.
        // After that, it only switches the adapter's display mode and the empty-state views. It
        // does not reload data or change the receiver registration.
        this.type = type;
        if (adapter != null) {
            adapter.setIsFamily(type);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so no container layout params are applied to the root.
        View view = inflater.inflate(R.layout.time_manage_listview, null);
        setView(view);
        setValue();
        setListener();
        return view;
    }

    /**
     * 初始化View
     */
    private void setView(View view) {
        mLlyTop = (LinearLayout) view.findViewById(R.id.lly_top);
        mTvTimeLength = (TextView) view.findViewById(R.id.tv_time_length);
        mListTimeSet = (ListView) view.findViewById(R.id.list_time_set);
        mLlyLoading = (LinearLayout) view.findViewById(R.id.lly_loading);
        mRlyUserLength = (RelativeLayout) view.findViewById(R.id.rly_user_length);
        mRlyListviewEmpty = (RelativeLayout) view
                .findViewById(R.id.rly_listview_empty);
        mTvNoDataSchool = (TextView) view.findViewById(R.id.tv_no_data_school);
        mImgNoDataFamily = (ImageView) view.findViewById(R.id.img_no_data_family);
        mTvNoDataFamily = (TextView) view.findViewById(R.id.tv_no_data_family);
    }

    /**
     * 设置值
     */
    private void setValue() {
        // The top usage-length bar is shown only for a PC device in family mode whose stored PC
        // time-total state is 1. Otherwise it keeps the visibility set in the layout.
        if (isPc() && type
                && OemConstantSharedPreference.getTimeTotalPcSate(getActivity()) == 1) {
            mLlyTop.setVisibility(View.VISIBLE);
        }
        mTimeManageControl = new TimeManageControl(this);
        // The adapter starts with no entities; they arrive later through onLoadDataComplete.
        adapter = new TimeManageListAdapter(getActivity(), null, type);
        mListTimeSet.setAdapter(adapter);
        mTimeManageControl.getTimeFamilyEntities(type);
        if (type) {
            // Only family mode publishes the instance and registers the receiver. onDestroyView
            // unregisters under the same type check, so type must not change between creating and
            // destroying the view.
            setmTimeManageFamilyFragment(this);
            mTimeManageControl.registerReceiver();
        }
        // The no-data text is a string resource rendered as HTML.
        mTvNoDataFamily.setText(Html.fromHtml(getString(R.string.str_time_manage_no_data)));
    }

    /**
     * 监听
     */
    private void setListener() {
        mListTimeSet.setOnItemClickListener(onItemClickListener);
        mListTimeSet.setOnItemLongClickListener(itemLongClickListener);
        mRlyUserLength.setOnClickListener(onClickListener);
    }

    /**
     * 监听
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // In school mode a tap does nothing, so school entries cannot be edited from here.
            if (type) {
                startTimeEditActivity((TimeFamilyEntity) parent
                        .getItemAtPosition(position));
            }
        }
    };

    /**
     * 监听
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            // School mode marks the long press as handled without acting. Family mode shows the
            // dialog, and the press is handled so that no item click follows it.
            if (!type) {
                return true;
            }
            TimeFamilyEntity entity = (TimeFamilyEntity) parent
                    .getItemAtPosition(position);
            mTimeManageControl.showLongClickDialog(entity);
            return true;
        }
    };

    /**
     * 监听
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the dialog with the current total, which is -1 until data has loaded.
            if (v.getId() == R.id.rly_user_length) {
                mTimeManageControl
                        .showTimeLengthDialog(timeTotal);
            }
        }
    };

    /**
     * 开始修改
     */
    public void startTimeEditActivity(TimeFamilyEntity entity) {
        Intent intent = new Intent(getActivity(), TimeFamilyEditActivity.class);
        // putExtra accepts the entity only if TimeFamilyEntity is Serializable or Parcelable.
        intent.putExtra("entity", entity);
        StartActivityUtil.startActivity(getActivity(), intent);
    }

    /**
     * 数据加载完成
     */
    public void onLoadDataComplete(Map<String, Object> map) {
        //最大使用时长
        if (isPc() && type) {
            // The values are cast to Integer, so the map must hold them boxed as Integer. A
            // missing key keeps the previous value, and the label is still refreshed with it.
            Integer integerTotal = (Integer) map.get("time_total");
            if (integerTotal != null) {
                timeTotal = integerTotal;
            }
            Integer integerMode = (Integer) map.get("time_mode");
            if (integerMode != null) {
                timeMode = integerMode;
            }
            onUserLengthChange(timeTotal);
        }
        //开放时间段提示框
        if (type) {
            mTimeManageControl.showOpenTimePeriodDialog(getActivity(), map);
        }
        @SuppressWarnings("unchecked")
        ArrayList<TimeFamilyEntity> entities = (ArrayList<TimeFamilyEntity>) map
                .get("list");
        adapter.setEntities(entities);
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        // An empty adapter hides the list and shows the empty panel. Family mode shows the family
        // image and text, and school mode shows the school text.
        if (adapter.getCount() == 0) {
            mListTimeSet.setVisibility(View.GONE);
            mRlyListviewEmpty.setVisibility(View.VISIBLE);
            if (type) {
                mTvNoDataSchool.setVisibility(View.GONE);
                mImgNoDataFamily.setVisibility(View.VISIBLE);
                mTvNoDataFamily.setVisibility(View.VISIBLE);
            } else {
                mTvNoDataSchool.setVisibility(View.VISIBLE);
                mImgNoDataFamily.setVisibility(View.GONE);
                mTvNoDataFamily.setVisibility(View.GONE);
            }
        } else {
            mRlyListviewEmpty.setVisibility(View.GONE);
            mListTimeSet.setVisibility(View.VISIBLE);
        }
        // The height is set again after every change, the empty case included.
        ListViewUtil.setListViewHeight(mListTimeSet);
    }

    /**
     * 最大使用时长改变
     */
    public void onUserLengthChange(int total) {
        this.timeTotal = total;
        mTvTimeLength.setText(mTimeManageControl.getTime(total));
    }

    /**
     * 隐藏加载布局
     */
    public void hideLoadingView() {
        mLlyLoading.setVisibility(View.GONE);
    }

    /**
     * 判断当前设备是否为pc
     */
    private boolean isPc() {
        // When no device is chosen, the device does not count as a PC.
        if (ParentTemporaryData.getInstance().getChooseDeviceEntity() != null && ParentTemporaryData.getInstance().getChooseDeviceEntity().getClient() == SystemInfo.DEVICE_CLIENT_COMPUTER) {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        if (type) {
            mTimeManageControl.unregisterReceiver();
        }
        super.onDestroyView();
    }

    /**
     * 删除
     */
    public void onRemoveTimeSet(int id) {
        // adapter is null only before onCreateView has run, and then nothing happens and nothing
        // is broadcast.
        if (adapter != null) {
            if (adapter.removeById(id)) {
                notifyDataSetChanged();
            }
            // The change broadcast is sent even when the adapter reports no change; only the
            // redraw depends on the result.
            notifyTimePeriodChange();
        }
    }

    /**
     * 添加
     */
    public void onAddTimeSet(TimeFamilyEntity entity) {
        if (adapter != null) {
            if (adapter.addTimeSet(entity)) {
                notifyDataSetChanged();
            }
            notifyTimePeriodChange();
        }
    }

    /**
     * 修改
     */
    public void onUpdateTimeSet(TimeFamilyEntity entity) {
        if (adapter != null) {
            if (adapter.updateTimeSet(entity)) {
                notifyDataSetChanged();
            }
            notifyTimePeriodChange();
        }
    }

    private void notifyTimePeriodChange() {
        Intent intent = new Intent(ParentManageActivity.ACTION_TIME_MANAGE_CHANGE);
        // getActivity() returns null once the fragment is detached, so the add, update and remove
        // callbacks need the fragment attached.
        getActivity().sendBroadcast(intent);
    }

}
