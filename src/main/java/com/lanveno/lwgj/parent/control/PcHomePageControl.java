/*
 * Loads a PC's internet-usage time and its limit-record details for PcHomePageActivity without
 * blocking the UI, using AsyncTaskEmulate. Each method runs an empty prepare step, calls
 * PcHomePageFactory in the background step, and checks the returned map's "ret" value in the post
 * step. A ret of 0 passes the whole map to the activity's setter, and any other value shows a
 * failure toast. A null or empty map does nothing at all.
 */
package com.lanveno.lwgj.parent.control;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.PcHomePageActivity;
import com.lanveno.lwgj.parent.factory.PcHomePageFactory;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;

import java.util.Map;

public class PcHomePageControl {
	/**
	 * 获取PC端 上网时间
	 */
	public void getPcUsedTimeInfo(final PcHomePageActivity context) {
		// The activity is captured by all three callbacks: it serves as the request context in the
		// background and is updated or toasted afterwards.
		AsyncTaskEmulate.startAsyncTask(
				new AsyncTaskEmulate.PrepareCall<Void>() {
					@Override
					public Void call() {
						return null;
					}
				},
				new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
					@Override
					public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
						return new PcHomePageFactory().getPcUsedTimeInfo(context);
					}
				},
				new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
					@Override
					public void handle(Map<String, Object> result) {
						if(null != result && result.size() > 0) {
							// ret is read by turning the stored value into a string and parsing
							// it, so both numeric and string values of "ret" are accepted.
							int ret = Integer.valueOf(result.get("ret").toString());
							if(0 == ret) {
								context.setUsedTimeValue(result);
							} else {
								ToastUtil.ToastLengthLong(context, context.getString(R.string.str_pc_homepage_get_used_time_failed));
							}
						}
					}
				}, null);
	}
	
	/**
	 * 家长查询限制记录详情
	 */
	public void getLimitTypeDetails(final PcHomePageActivity context, final String timeBegin, final String timeEnd) {
		// timeBegin and timeEnd are passed unchanged to the factory, so their format is set by
		// that request, not checked here.
		AsyncTaskEmulate.startAsyncTask(
				new AsyncTaskEmulate.PrepareCall<Void>() {
					@Override
					public Void call() {
						return null;
					}
				},
				new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
					@Override
					public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
						return new PcHomePageFactory().getLimitTypeDetails(context, timeBegin, timeEnd);
					}
				},
				new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
					@Override
					public void handle(Map<String, Object> result) {
						if(null != result && result.size() > 0) {
							int ret = Integer.valueOf(result.get("ret").toString());
							if(0 == ret) {
								context.setLimitRecordDetails(result);
							} else {
								ToastUtil.ToastLengthLong(context, context.getString(R.string.str_pc_homepage_get_limit_record_failed));
							}
						}
				}}, null);
	}
}
