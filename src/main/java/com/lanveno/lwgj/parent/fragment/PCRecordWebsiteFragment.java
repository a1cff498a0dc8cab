/*
 * Shows website-visit records for a date as a RecordFragment tab, requests them through
 * getBrowserRecord and opens RecordWebsiteDetail on a tap. When the host is a WebManagerActivity,
 * it is told the date on view creation and on each load. For the fragment's lifetime, a receiver
 * registered on the activity listens for blacklist add and remove broadcasts. It sets the black
 * flag of loaded records whose URL contains any broadcast string.
 */
package com.lanveno.lwgj.parent.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanveno.lwgj.parent.activity.RecordWebsiteDetail;
import com.lanveno.lwgj.parent.activity.WebManagerActivity;
import com.lanveno.lwgj.parent.adapter.WebsiteRecordAdapter;
import com.lanveno.lwgj.parent.control.PCRecordInquireControl;
import com.lanveno.lwgj.parent.entity.WebRecordListEntity;
import com.lanveno.lwgj.parent.utils.ParentTemporaryData;
import com.lanveno.lwgj.parent.utils.VisitRecordUtils;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.library.adapter.RefreshAdapter;

import java.util.List;

/** 
 * 描述：tab页显示记录网址
 */
public class PCRecordWebsiteFragment extends RecordFragment<WebRecordListEntity.WebRecordEntity> {
	/**
	 * Broadcast actions this fragment reacts to. A sender must put a List<String> of URL fragments
	 * under the LIST extra, as a Serializable.
	 */
	public static final String ACTION_URL_ADD_BLACK = "com.melsarel.url.add_black";
	public static final String ACTION_URL_REMOVE_BLACK = "com.melsarel.url.remove_black";
	public static final String LIST = "list";

	private PCRecordInquireControl control;
	
	private AdapterView.OnItemClickListener itemClickListener;
	
	
	private VisitRecordUtils visitRecordUtils;

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Restores the host's date each time the view is built.
		setSelectedDate(chooseQueryDate);
		return view;
	}

	/**
	 * Only a WebManagerActivity host is told the date; PCRecordInquireActivity reads it from
	 * getChooseQueryDate itself.
	 */
	private void setSelectedDate(String selectDate) {
		if (getActivity() instanceof WebManagerActivity) {
			((WebManagerActivity) getActivity()).setSelectedDate(selectDate);
		}
	}

	@Override
	protected void setView(View resView) {
		super.setView(resView);
		if (itemClickListener == null) {
			itemClickListener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					Intent intent = new Intent(getActivity(), RecordWebsiteDetail.class);
					intent.putExtra("entity", adapter.getItem(position));

					// The shared instance is looked up at tap time, keyed by the record class's
					// simple name, and is given the tapped record and position.
					visitRecordUtils = VisitRecordUtils.getInstance(WebRecordListEntity.WebRecordEntity.class.getSimpleName());
					visitRecordUtils.setChooseEntity(adapter.getItem(position));
					visitRecordUtils.setPosition(position);
					getActivity().startActivity(intent);
				}
			};
		}
		plvRecord.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void loadRecordFromServer(String chooseDate) {
		if (control == null) {
			control = new PCRecordInquireControl<WebRecordListEntity.WebRecordEntity>(getActivity());
		}
		setSelectedDate(chooseDate);
		control.getBrowserRecord(this, chooseDate);
	}

	@Override
	protected RefreshAdapter<WebRecordListEntity.WebRecordEntity> getAdapter() {
		if (adapter == null) {
			List<WebRecordListEntity.WebRecordEntity> list = entityController.getList();
			// The chosen device is read from ParentTemporaryData only when the adapter is first
			// built; the adapter then keeps that device.
			adapter = new WebsiteRecordAdapter(getActivity(), list, ParentTemporaryData.getInstance().getChooseDeviceEntity());
		}
		return adapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered against the activity in onCreate and unregistered in onDestroy, so receiving
		// covers the whole fragment lifetime, not just the visible view.
		register();
	}




	@Override
	public void onDestroy() {
		unregister();
		super.onDestroy();
	}

	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_URL_ADD_BLACK);
		filter.addAction(ACTION_URL_REMOVE_BLACK);
		this.getActivity().registerReceiver(mBroadcastReceiver, filter);
	}

	private void unregister() {
		// Must run against the same activity the receiver was registered on, which holds while the
		// fragment is still attached in onDestroy.
		this.getActivity().unregisterReceiver(mBroadcastReceiver);
	}
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_URL_ADD_BLACK.equals(intent.getAction())) {
				@SuppressWarnings("unchecked")
				List<String> entities = (List<String>) intent.getSerializableExtra(LIST);
				if (entities != null && !entities.isEmpty()) {
					List<WebRecordListEntity.WebRecordEntity> list = entityController.getList();
					if (list != null && !list.isEmpty()) {
						for (String url : entities) {
							if (!StringUtil.isEmpty(url)) {
								for (WebRecordListEntity.WebRecordEntity record : list) {
									// Matching is by substring, so one entry such as "abc" marks
									// every loaded record whose URL contains "abc"; empty entries
									// are skipped so they cannot match all records.
									if (record.getUrl().contains(url)) {
										record.setIsBlack(1);
									}
								}
							}
						}
					}
				}
			} else if (ACTION_URL_REMOVE_BLACK.equals(intent.getAction())) {
				@SuppressWarnings("unchecked")
				List<String> entities = (List<String>) intent.getSerializableExtra(LIST);
				if (entities != null && !entities.isEmpty()) {
					List<WebRecordListEntity.WebRecordEntity> list = entityController.getList();
					if (list != null && !list.isEmpty()) {
						for (String url : entities) {
							if (!StringUtil.isEmpty(url)) {
								for (WebRecordListEntity.WebRecordEntity record : list) {
									if (record.getUrl().contains(url)) {
										// Clears the black flag with the same substring match used
										// when adding.
										record.setIsBlack(0);
									}
								}
							}
						}
					}
				}
			}
		}
	};
}
