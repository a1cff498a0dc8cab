/*
 * Loads a child's location points for one day, one page at a time, through FamilyLocationFactory.
 * Before a page reaches HistoricalRouteActivity, any point without a street address is filled in
 * by reverse geocoding. Both loaders show a non-cancelable progress dialog and do the network work
 * in the background call. Afterwards they dismiss the dialog and skip the activity callback if the
 * activity is finishing. The recent-date loader walks backward a day at a time until some day has
 * records, and the date picker limits choices to that same window of viewable days.
 */
package com.lanveno.lwgj.parent.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.HistoricalRouteActivity;
import com.lanveno.lwgj.parent.entity.LocationEntity;
import com.lanveno.lwgj.parent.factory.BDLocationSearchFactory;
import com.lanveno.lwgj.parent.factory.FamilyLocationFactory;
import com.lanveno.lwgj.parent.json.parse.BDLocationJsonParse;
import com.lanveno.lwgj.parent.json.parse.FamilyLocationJsonParse;
import com.lanveno.lwgj.parent.map.GeoPointUtils;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.util.DialogDatePicker;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史轨迹（百度地图）的数据：按天分页取定位点，没有地址的用百度地址解析补上；选日期的对话框
 */
public class HistoricalRouteControl {
	/**
	 * These are the keys of the map passed to onLoadRecentlyLocationInfo; the activity uses them
	 * to read the found date and the page back out.
	 */
	public String strDateRecently = "dateRecently";
	public String strLocationInfo = "locationInfo";

	private HistoricalRouteActivity activity;

	public HistoricalRouteControl(HistoricalRouteActivity activity) {
		this.activity = activity;
	}

	/**
	 * 从给定日期起往前（最多可查看的天数）找最近一个有定位点的日期，取那天的一页。
	 * 结果中 strDateRecently 为找到的日期（没找到时没有），strLocationInfo 为那一页
	 */
	public void downloadLocationEntitiesRecently(final Date date, final int pageNum, final int pageSize) {
		final ProgressDialog mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
		mProgressDialog.show();
		AsyncTaskEmulate.startAsyncTask(null, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
				Map<String, Object> result = new HashMap<String, Object>();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				int viewDays = OemConstantSharedPreference.getLocateViewDays(activity);
				// Example: with viewDays 3 and a date of the 10th, the loop tries the 10th, 9th
				// and 8th and stops at the first day with a positive record count. If viewDays is
				// 0 or less, the loop never runs and the result map is empty, with neither key
				// present.
				for (int i = 0; i < viewDays; i++) {
					Date dateRecently = calendar.getTime();
					Map<String, Object> map = downloadWithAddress(dateRecently, pageNum, pageSize);
					// 失败的回答只在还没有成功的一页时留下，好让界面提示
					if (RetStatus.isAccessServiceSucess(map) || !result.containsKey(strLocationInfo)) {
						result.put(strLocationInfo, map);
					}
					Object count = map.get(FamilyLocationJsonParse.MAP_KEY_RECORD_COUNT);
					// A missing count is treated like zero, so the walk goes on. Only the day that
					// stops the walk is stored under strDateRecently.
					if (count != null && (Integer) count > 0) {
						result.put(strDateRecently, dateRecently);
						break;
					}
					// Stepping DAY_OF_YEAR backward lets Calendar cross month and year boundaries;
					// for example, 1 January becomes 31 December of the year before.
					calendar.add(Calendar.DAY_OF_YEAR, -1);
				}
				return result;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(activity, mProgressDialog);
				// The dialog is dismissed before the finishing check so it never outlives a
				// closing activity; only the activity callback is skipped.
				if (activity.isFinishing()) {
					return;
				}
				activity.onLoadRecentlyLocationInfo(result);
			}
		});
	}

	/**
	 * 取某天的一页定位点
	 */
	public void downloadLocationEntities(final Date date, final int pageNum, final int pageSize) {
		final ProgressDialog mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
		mProgressDialog.show();
		AsyncTaskEmulate.startAsyncTask(null, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
				return downloadWithAddress(date, pageNum, pageSize);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(activity, mProgressDialog);
				if (activity.isFinishing()) {
					return;
				}
				activity.onLoadMoreComplete(result);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> downloadWithAddress(Date date, int pageNum, int pageSize) {
		Map<String, Object> map = new FamilyLocationFactory().getChildLocationByDate(activity, date, pageNum, pageSize);
		List<LocationEntity> list = (List<LocationEntity>) map.get(FamilyLocationJsonParse.MAP_KEY_LIST);
		// When the response has no list, nothing is geocoded and the map is returned as it came.
		if (list != null) {
			for (LocationEntity locationEntity : list) {
				searchAddress(activity, locationEntity);
			}
		}
		return map;
	}

	/**
	 * 定位点没有地址时用百度地址解析补上（在后台线程调用）
	 */
	public static void searchAddress(Context context, LocationEntity locationEntity) {
		// Points that already have an address are left alone. On a failed lookup the address stays
		// empty, so the same point is looked up again on a later load.
		if (StringUtil.isEmpty(locationEntity.getAddress())) {
			Map<String, Object> map = new BDLocationSearchFactory().reverseGeocode(context,
					GeoPointUtils.translateLocationEntityToGeoPoint(locationEntity));
			if (RetStatus.isAccessServiceSucess(map)) {
				locationEntity.setAddress((String) map.get(BDLocationJsonParse.MAP_KEY_ADDRESS));
			}
		}
	}

	/**
	 * 选查询日期的对话框
	 * @param date 可以查询的天数（含今天）
	 */
	public void showDatePickerDialog(int date) {
		DialogDatePicker.DialogDatePickerConfig config = new DialogDatePicker.DialogDatePickerConfig();
		config.setTitle(activity.getString(R.string.str_select_query_date));
		config.setBtnConfirmContent(activity.getString(R.string.str_confirm));
		config.setBtnCancelContent(activity.getString(R.string.str_cancel));
		// The offset is never positive here for a date of 1 or more. For example, date 7 becomes
		// -6, which counts today plus the six days before it.
		config.setLimitedIntervalDay(-(date - 1));
		config.setToastWhenLimitDay(Toast.makeText(activity,
				activity.getString(R.string.str_query_date_out_of_range, date), Toast.LENGTH_SHORT));
		config.setOnConfirmListener(new DialogDatePicker.OnConfirmListener() {
			@Override
			public void onConfirmCall(String selectDate) {
				activity.selectDate(selectDate);
			}

			@Override
			public void onResetCall(String willResetDate) {
			}
		});
		new DialogDatePicker(activity, config).show();
	}
}
