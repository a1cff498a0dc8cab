/*
 * Shows one day's location history on an AMap map, with a paged list of places below it. The first
 * request asks the control for the most recent day with points. That result arrives in
 * onLoadRecentlyLocationInfo, which may switch the date and then passes the first page to
 * onLoadMoreComplete. Later pages come from the list's load-more callback for selectDate, and
 * picking a date in the control's dialog calls selectDate to clear and restart. entities holds
 * every loaded point and the next page number, and the list, the map and the requests all share
 * it.
 */
package com.lanveno.lwgj.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.adapter.LocationHistoryPlaceAdapter;
import com.lanveno.lwgj.parent.control.LocationAmapHistoryControl;
import com.lanveno.lwgj.parent.entity.LocationAmapEntity;
import com.lanveno.lwgj.parent.json.parse.FamilyLocationJsonParse;
import com.lanveno.lwgj.parent.view.AMapMapView;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.PageListView;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 历史轨迹（高德地图）：打开时显示最近一个有定位点的日子，地图上画路线，下方为地点列表（分页）；
 * 标题栏右边的日期按钮换日期
 */
public class LocationAmapHistoryActivity extends BaseActivity implements View.OnClickListener {

	private AMapMapView mMapView;
	private PageListView plvHistory;
	private TextView tvEmpty;
	private Button btnDateChoose;
	/**
	 * Every page request uses this date, so it must change only together with clearing entities.
	 */
	private Date selectDate;
	private PageEntity<LocationAmapEntity> entities = new PageEntity<LocationAmapEntity>();
	private LocationHistoryPlaceAdapter<LocationAmapEntity> adapter;
	private LocationAmapHistoryControl mLocationAmapHistoryControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.location_amap_history);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		((TextView) findViewById(R.id.txt_title_bar_main_title)).setText(R.string.str_historical_route);
		findViewById(R.id.img_title_bar_main_back).setOnClickListener(this);
		mMapView = (AMapMapView) findViewById(R.id.mapview_amap);
		mMapView.onCreate(savedInstanceState);
		plvHistory = (PageListView) findViewById(R.id.plv_history);
		tvEmpty = (TextView) findViewById(R.id.tv_empty);
		btnDateChoose = (Button) findViewById(R.id.btn_title_bar_main_right);
		btnDateChoose.setVisibility(View.VISIBLE);
		btnDateChoose.setBackgroundResource(R.drawable.title_right_btn_bg);
		btnDateChoose.setTextColor(getResources().getColor(android.R.color.white));
		btnDateChoose.setOnClickListener(this);
		selectDate = LibCommonUtil.getServiceTimeOfLocal(this);
		btnDateChoose.setText(DateTimeUtil.dateConvertDateString(selectDate));

		// The adapter gets the list held by entities and is refreshed with that same list after
		// each page.
		adapter = new LocationHistoryPlaceAdapter<LocationAmapEntity>(this, entities.getEntitys());
		plvHistory.setAdapter(adapter);
		plvHistory.setOnLoadMoreListener(new PageListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Requests the next page that entities records for the current date; the answer
				// arrives in onLoadMoreComplete.
				mLocationAmapHistoryControl.downloadLocationEntities(selectDate, entities.getPageNum(), entities.getPageSize());
			}
		});
		plvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a place in the list focuses that point on the map.
				mMapView.onTap(adapter.getItem(position));
			}
		});
		plvHistory.prepareForRefreshMore();
		mLocationAmapHistoryControl = new LocationAmapHistoryControl(this);
		// The first load starts from the date set above; the control may answer with a more recent
		// day that has points.
		mLocationAmapHistoryControl.downloadLocationEntitiesRecently(selectDate, entities.getPageNum(), entities.getPageSize());
	}

	/**
	 * 最近一个有定位点的日期（有时换上）和那天的第一页
	 */
	@SuppressWarnings("unchecked")
	public void onLoadRecentlyLocationInfo(Map<String, Object> result) {
		// The keys are read from the control instance. A null date keeps the current date and
		// label.
		Date date = (Date) result.get(mLocationAmapHistoryControl.strDateRecently);
		if (date != null) {
			selectDate = date;
			btnDateChoose.setText(DateTimeUtil.dateConvertDateString(date));
		}
		onLoadMoreComplete((Map<String, Object>) result.get(mLocationAmapHistoryControl.strLocationInfo));
	}

	/**
	 * 一页定位点到了：接到列表后面，整条路线重画
	 */
	@SuppressWarnings("unchecked")
	public void onLoadMoreComplete(Map<String, Object> result) {
		// Ends the list's loading state first so it also ends on failure.
		plvHistory.onLoadMoreComplete();
		// On failure the page number is not advanced, so the next load asks for the same page
		// again.
		if (!RetStatus.isAccessServiceSucess(result)) {
			if (result != null && result.get(RetStatus.MSG) != null) {
				ToastUtil.ToastLengthShort(this, result.get(RetStatus.MSG).toString());
			}
			return;
		}
		// The total is parsed through its text, so a non-numeric value throws here.
		int count = Integer.parseInt(String.valueOf(result.get(FamilyLocationJsonParse.MAP_KEY_RECORD_COUNT)));
		entities.setPageNum(entities.getPageNum() + 1);
		entities.addAllEntitys((List<LocationAmapEntity>) result.get(FamilyLocationJsonParse.MAP_KEY_LIST));
		entities.setCount(count);
		// For example, a count of 25 after pages of 10, 10 and 5 gives 25 loaded points and stops
		// further loading. An empty day has a count of 0 and stops at once.
		plvHistory.setIsNoMore(count <= entities.getEntitys().size());
		if (plvHistory.getIsNoMore()) {
			plvHistory.hideFotterMoreView();
		}
		adapter.refresh(entities.getEntitys());
		// The whole route is redrawn from all loaded points rather than adding only the new page.
		mMapView.clearAllElement();
		mMapView.drawLocationRouteOverlay(entities.getEntitys(), true);
		// An empty day hides the list and shows the empty hint instead.
		tvEmpty.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
		plvHistory.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * 日期对话框选定的日期 yyyy-MM-dd：清空后从第一页重新加载
	 */
	public void selectDate(String strSelectDate) {
		// A string that does not parse gives null, and the selection is then ignored.
		Date date = DateTimeUtil.transDate(strSelectDate);
		if (date != null) {
			selectDate = date;
			entities.clearDatas();
			btnDateChoose.setText(strSelectDate);
			adapter.notifyDataSetChanged();
			// The old route stays on the map until the next page arrives in onLoadMoreComplete,
			// which clears and redraws it.
			plvHistory.prepareForRefreshMore();
			plvHistory.showFooterMoreView();
			plvHistory.setIsNoMore(false);
			plvHistory.onLoadMore();
			tvEmpty.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_title_bar_main_back) {
			finish();
		} else if (v == btnDateChoose) {
			// The range of days offered comes from OemConstantSharedPreference.
			mLocationAmapHistoryControl.showDatePickerDialog(OemConstantSharedPreference.getLocateViewDays(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Map state is saved after super so the AMap view keeps its own state across recreation.
		mMapView.onSaveInstanceState(outState);
	}
}
