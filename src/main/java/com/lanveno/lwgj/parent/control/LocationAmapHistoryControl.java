/*
 * Loads a child's location history for the history screen and shows the date picker that chooses
 * which day to load. downloadLocationEntitiesRecently walks back one day at a time from a start
 * date, querying LocationAmapFactory on a background thread until a day with records is found,
 * then hands a result map to the activity. downloadLocationEntities fetches a single given day for
 * paging. Both show a non-cancelable progress dialog first and dismiss it in the post step before
 * checking whether the activity is still alive. strDateRecently and strLocationInfo are the keys
 * the activity reads from the result map.
 */
package com.lanveno.lwgj.parent.control;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.LocationAmapHistoryActivity;
import com.lanveno.lwgj.parent.entity.LocationAmapEntity;
import com.lanveno.lwgj.parent.factory.LocationAmapFactory;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.util.DialogDatePicker;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * the control of locate history
 *
 */
public class LocationAmapHistoryControl {
	/**
	 * Key for the date of the first day that had records; the entry is absent when no day in the
	 * search window had any.
	 */
	public String strDateRecently = "dateRecently";
	/**
	 * Key for the raw server response map; it holds the last successful response seen, even one
	 * with zero records.
	 */
	public String strLocationInfo = "locationInfo";
	
	private LocationAmapHistoryActivity activity;
	public LocationAmapHistoryControl(LocationAmapHistoryActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * download location information of the most recent day with records, going back from the given date
	 */
	public void downloadLocationEntitiesRecently(final Date date, 
			final int pageNum, final int pageSize) {
		// The user cannot dismiss this dialog, so the post step must dismiss it on every path.
		final ProgressDialog mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
		mProgressDialog.show();
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void> () {
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>> () {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				Map<String, Object> result = new HashMap<>();
				// viewDays bounds the search. With 7 days and no records anywhere, the loop
				// queries the start date and the six days before it, then returns a map with no
				// dateRecently entry; with 0 or less, no query runs and the map stays empty.
				int viewDays = OemConstantSharedPreference.getLocateViewDays(activity);
				for (int i = 0; i < viewDays; i++) {
					Date dateRecently = calendar.getTime();
					Map<String, Object> map = new LocationAmapFactory().getLocationAMapEntitiesByDate(
							activity, dateRecently, pageNum, pageSize);
					// A successful response is stored even when it has no records, so each later
					// successful day overwrites the earlier one.
					if (getAccessResult(map)) {
						result.put(strLocationInfo, map);
					}
					// Needs both ret == 0 and record_count > 0; the first such day ends the
					// search.
					if (haveLocationInfo(map)) {
						result.put(strDateRecently, dateRecently);
						break;
					}
					calendar.add(Calendar.DAY_OF_YEAR, -1);
				}
				return result;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>> () {
			@Override
			public void handle(Map<String, Object> result) {
				// Dismissing before the finishing check closes the dialog even when the activity
				// is going away.
				DialogUtil.dismissProgressDialog(activity, mProgressDialog);
				if (activity == null || activity.isFinishing()) {
					return;
				}
				activity.onLoadRecentlyLocationInfo(result);
			}
		}, null);
	}
	
	/**
	 * whether to get data from the network is successful
	 */
	private boolean getAccessResult(Map<String, Object> map) {
		// Success means a "ret" entry whose string form parses to 0; a null map or a missing "ret"
		// gives false, and a non-numeric "ret" throws NumberFormatException.
		if (map != null && 
				map.get("ret") != null && 
				(Integer.parseInt(map.get("ret").toString())) 
				== 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * whether the data from the internet contains data records
	 */
	private boolean haveLocationInfo(Map<String, Object> map) {
		// Counts as having data only when the response succeeded and record_count parses to a
		// positive number.
		if (getAccessResult(map) && 
				map.get("record_count") != null && 
				Integer.parseInt(map.get("record_count").toString()) > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 *download location information by date
	 */
	public void downloadLocationEntities(final Date date, 
			final int pageNum, final int pageSize) {
		final ProgressDialog mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
		mProgressDialog.show();
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void> () {
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>> () {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
				
				// Returns the factory's response unchanged, failures included; onLoadMoreComplete
				// interprets it.
				return new LocationAmapFactory().getLocationAMapEntitiesByDate(
						activity, date, pageNum, pageSize);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>> () {
			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(activity, mProgressDialog);
				if (activity == null || activity.isFinishing()) {
					return;
				}
				activity.onLoadMoreComplete(result);
			}
		}, null);
	}
	
	/**
	 * show the calendar
	 * @param date number of days that can be queried
	 */
	public void showDatePickerDialog(int date) {
		DialogDatePicker.DialogDatePickerConfig config = new DialogDatePicker.DialogDatePickerConfig();
		config.setBtnConfirmContent(activity.getString(R.string.str_cancel));
		config.setBtnCancelContent(activity.getString(R.string.str_confirm));
		// The limit passed is -(date - 1): a parameter of 7 gives -6, and 1 gives 0.
		config.setLimitedIntervalDay(-(date - 1));
		// Whichever button triggers this callback, the chosen date string goes to
		// activity.selectDate; reset calls are ignored.
		config.setOnCancelClickListener(new DialogDatePicker.OnConfirmListener() {
			@Override
			public void onConfirmCall(String selectDate) {
				activity.selectDate(selectDate);
			}
			@Override
			public void onResetCall(String willResetDate) {}
		});
		config.setTitle(activity.getString(R.string.str_select_query_date));
		// The toast message embeds the number of queryable days and is handed to the picker for
		// use at its day limit.
		Toast toast = Toast.makeText(activity, 
				activity.getString(R.string.str_query_date_out_of_range, date),
    			Toast.LENGTH_SHORT);
		config.setToastWhenLimitDay(toast);
		DialogDatePicker dialog = new DialogDatePicker(activity, config);
		dialog.show();
	}

	/**
	 * test data
	 */
	public static ArrayList<LocationAmapEntity> getTestData() {
		ArrayList<LocationAmapEntity> list = new ArrayList<LocationAmapEntity>();
		list.add(getEntity("A", "A1", 30.679019, 104.064155));
		list.add(getEntity("B", "B1", 30.679929, 104.064255));
		list.add(getEntity("C", "C1", 30.678339, 104.064355));
		list.add(getEntity("D", "D1", 30.677449, 104.064455));
		list.add(getEntity("E", "E1", 30.679659, 104.064555));
		list.add(getEntity("F", "F1", 30.679369, 104.064655));
		list.add(getEntity("G", "G1", 30.679179, 104.064755));
		list.add(getEntity("H", "H1", 30.679089, 104.064855));
		list.add(getEntity("I", "I1", 30.679999, 104.064955));
		list.add(getEntity("J", "J1", 30.679009, 104.064055));
		return list;
	}
	
	/**
	 * test data
	 */
	private static LocationAmapEntity getEntity(String address, String time, double la, double lo) {
		// Only address, upload time, latitude and longitude are set; other fields keep the
		// entity's defaults.
		LocationAmapEntity entity = new LocationAmapEntity();
		entity.setAddress(address);
		entity.setUploadLocateTime(time);
		entity.setLatitude(la);
		entity.setLongitude(lo);
		return entity;
	}
}
