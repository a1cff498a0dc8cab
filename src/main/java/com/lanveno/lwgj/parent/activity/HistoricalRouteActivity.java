/*
 * Shows the location history for one date as a route on a map and as a paged list below it. On
 * open HistoricalRouteControl is asked for the most recent day with data; its answer goes through
 * onLoadRecentlyLocationInfo, which updates selectDate and hands the page to onLoadMoreComplete.
 * Later pages and dates chosen in the date picker are loaded with selectDate and the page state in
 * entities. Each completed page redraws the whole route and refreshes the list.
 */
package com.lanveno.lwgj.parent.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.adapter.LocationHistoryPlaceAdapter;
import com.lanveno.lwgj.parent.control.HistoricalRouteControl;
import com.lanveno.lwgj.parent.entity.LocationEntity;
import com.lanveno.lwgj.parent.view.LocationMapView;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.ReflectTypeJsonParse;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class HistoricalRouteActivity extends BaseActivity  {

	private PageListView plvHistory;// 记录列表
	private Button btnDateChoose;// 历史时间选择按钮
	private CheckBox cbMapMode;// 地图显示模式切换按钮
	private ImageView ivBottomSwitch;// 下显示布局与隐藏切换按钮
	private LocationMapView mMapView;// 地图
	private TextView tvEmpty;
	private PageEntity<LocationEntity> entities;
	
	private ImageView ivTitleBarBack;
	private TextView tvTitleBarTitle;
	
	private LinearLayout mLlyHistoryRecord; // 历史记录布局
	private Date selectDate;
	
	private LocationHistoryPlaceAdapter adapter;
	
	private HistoricalRouteControl mHistoricalRouteControl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.family_location_history);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		setView();
		setValue();
		setListener();
	}

	private void setView() {
		// entities is created here, before setValue builds the adapter over its list.
		entities = new PageEntity<LocationEntity>();
		plvHistory = (PageListView) findViewById(R.id.plv_history);
		cbMapMode = (CheckBox) findViewById(R.id.cb_map_show_mode);
		ivBottomSwitch = (ImageView) findViewById(R.id.iv_location_history_bottom_switch);
		mMapView = (LocationMapView) findViewById(R.id.map_family_location);
		btnDateChoose = (Button) findViewById(R.id.btn_title_bar_main_right);
		ivTitleBarBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		tvTitleBarTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		tvEmpty = (TextView) findViewById(R.id.tv_empty);
		mLlyHistoryRecord = (LinearLayout) findViewById(R.id.lly_history_record);
	}

	private void setValue() {
		mMapView.getController().setZoom(18);// 设置地图缩放级别
		mMapView.getController().enableClick(true);// 允许点击地图

		btnDateChoose.setVisibility(View.VISIBLE);
		btnDateChoose.setBackgroundResource(R.drawable.title_right_btn_bg);
		btnDateChoose.setPadding(10, 3, 10, 3);
		btnDateChoose.setTextColor(getResources().getColor(android.R.color.white));

		// This starting date is only a first value; onLoadRecentlyLocationInfo may replace it.
		selectDate = LibCommonUtil.getServiceTimeOfLocal(this);

		tvTitleBarTitle.setText(R.string.str_historical_route);
		btnDateChoose.setText(DateTimeUtil.dateConvertDateString(selectDate));

		mHistoricalRouteControl = new HistoricalRouteControl(this);
		// The adapter wraps the entity list from the start, so it exists before any result arrives
		// and is never null in the handlers below.
		adapter = new LocationHistoryPlaceAdapter(this, entities.getEntitys());
		plvHistory.setAdapter(adapter);
		plvHistory.prepareForRefreshMore();
		//打开页面时，加载最近一条历史轨迹
		mHistoricalRouteControl.downloadLocationEntitiesRecently(selectDate, entities.getPageNum(), entities.getPageSize());
	}
	
	private void setListener() {

		WidgetOnClickListener widgetOnClickListener = new WidgetOnClickListener();
		ivBottomSwitch.setOnClickListener(widgetOnClickListener);
		ivTitleBarBack.setOnClickListener(widgetOnClickListener);
		cbMapMode.setOnClickListener(widgetOnClickListener);
		btnDateChoose.setOnClickListener(widgetOnClickListener);

		plvHistory.setOnLoadMoreListener(new PageListView.OnRefreshListener() {

			public void onRefresh() {
				// Each load-more asks for the next page of the date currently selected.
				mHistoricalRouteControl.downloadLocationEntities(selectDate, entities.getPageNum(), entities.getPageSize());
			}
		});

		plvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				LocationEntity entity = (LocationEntity) adapter.getItem(position);
				// The row's position and entity are passed to the map view.
				mMapView.onTap(position, entity);
			}
		});
	}

	/**
	 * 获取最近有轨迹数据的日期以及对应的历史线路信息
	 * @param result
	 */
	public void onLoadRecentlyLocationInfo(Map<String, Object> result) {

		// Both values are looked up with key names taken from the control instance.
		Date date = (Date) result.get(mHistoricalRouteControl.strDateRecently);
		Map<String, Object> map = (Map<String, Object>) result.get(mHistoricalRouteControl.strLocationInfo);

		// Without a date the current selectDate and button text are kept, and the page is still
		// processed.
		if(date != null) {
			selectDate = date;
			btnDateChoose.setText(DateTimeUtil.dateConvertDateString(date));
		}
		onLoadMoreComplete(map);
	}
	
	public void onLoadMoreComplete(Map<String, Object> result) {

		// The list's loading state ends first, whatever the response, so a failed response does
		// not leave it loading.
		plvHistory.onLoadMoreComplete();
		if (ReflectTypeJsonParse.getAccessResult(result)) {
			if (ReflectTypeJsonParse.getAccessResult(result, "list")
					&& ReflectTypeJsonParse.getAccessResult(result, "record_count") ) {

				ArrayList<LocationEntity> list = (ArrayList<LocationEntity>) result.get("list");
				int count = (Integer) result.get("record_count");

				// The page number advances only when list and record_count both pass, so a
				// rejected response repeats the same page next time.
				entities.setPageNum(entities.getPageNum() + 1);
				entities.addAllEntitys(list);
				entities.setCount(count);

				List<LocationEntity> loadedEntities = entities.getEntitys();

				// Paging stops once the loaded rows reach the total: with record_count 12 and
				// pages of 10, the second page brings the size to 12, and 12 <= 12.
				plvHistory.setIsNoMore(entities.getCount() <= loadedEntities.size());
				if (plvHistory.getIsNoMore()) {
					plvHistory.hideFotterMoreView();
				}

				adapter.refresh(loadedEntities);
				// The map is redrawn from every loaded point, not just the new page.
				mMapView.drawLocationRouteOverlay(loadedEntities, false, true);
				// This image matches a visible bottom panel, the same one switchBottomView sets
				// when it shows the panel.
				ivBottomSwitch.setImageResource(R.drawable.family_location_bottom_off);
				// count is the server total, so the empty text appears only when the date has no
				// records at all.
				if(count == 0) {
					tvEmpty.setVisibility(View.VISIBLE);
					plvHistory.setVisibility(View.GONE);
				} else {
					tvEmpty.setVisibility(View.GONE);
					plvHistory.setVisibility(View.VISIBLE);
				}
			}
		}  else if (ReflectTypeJsonParse.getAccessResult(result, "msg")){
			ToastUtil.ToastLengthShort(this, result.get("msg").toString());
		}
	}

	public void selectDate(String strSelectDate){

		Date date = DateTimeUtil.transDate(strSelectDate);
		// An unparseable string leaves the date and the list unchanged.
		if(date != null){
			selectDate = date;
			// Old rows are cleared and the adapter notified before the new load, so the previous
			// day's entries vanish at once.
			entities.clearDatas();
			btnDateChoose.setText(DateTimeUtil.dateConvertDateString(date));
			adapter.notifyDataSetChanged();

			// The list leaves its no-more state, since the previous date may have reached its end,
			// and is then asked to start a load.
			plvHistory.prepareForRefreshMore();
			plvHistory.showFooterMoreView(); // 重新显示脚步加载进度更多
			plvHistory.setIsNoMore(false); // 设置有数据
			plvHistory.onLoadMore(); // 加载更多

			tvEmpty.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onPause() {
		// The map view receives the activity's pause, resume, destroy and state callbacks so it
		// follows the activity lifecycle.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 保存地图当前的状态
		mMapView.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// 恢复地图的状态
		mMapView.onRestoreInstanceState(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the bottom panel but is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			switchBottomView();
		}
	    return super.onKeyDown(keyCode, event);
	}
	
	private void switchBottomView() {
		// The icon shows the opposite state: bottom_on while the panel is hidden, bottom_off while
		// it is visible.
		if (mLlyHistoryRecord.getVisibility() == View.VISIBLE) {
			mLlyHistoryRecord.setVisibility(View.GONE);
			ivBottomSwitch.setImageResource(R.drawable.family_location_bottom_on);
		} else {
			mLlyHistoryRecord.setVisibility(View.VISIBLE);
			ivBottomSwitch.setImageResource(R.drawable.family_location_bottom_off);
		}
	}
	
	private boolean closeBottomView() {
		// Hides the panel only if it is visible and returns whether it did.
		boolean closed = false;
		if (mLlyHistoryRecord.getVisibility() == View.VISIBLE) {
			closed = true;
			mLlyHistoryRecord.setVisibility(View.GONE);
			ivBottomSwitch.setImageResource(R.drawable.family_location_bottom_on);
		}
		return closed;
	}
	
	private class WidgetOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			if (v == ivBottomSwitch) {
				switchBottomView();
			} else if (v == ivTitleBarBack) {
				finish();
			} else if (v == cbMapMode) {
				mMapView.switchShowMode(cbMapMode.isChecked());
			}else if(v == btnDateChoose) {
				// The date picker gets its allowed number of days from
				// OemConstantSharedPreference.
				mHistoricalRouteControl.showDatePickerDialog(OemConstantSharedPreference.getLocateViewDays(HistoricalRouteActivity.this));
			}
		}
		
	}
}
