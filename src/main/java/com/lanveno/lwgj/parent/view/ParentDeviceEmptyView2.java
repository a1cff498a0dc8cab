/*
 * Pull-to-refresh layout shown when the account has no devices. init fills its ViewPager with
 * three step fragments and allows a pull to start only when the current step's fragment reports it
 * is scrolled to the top. A pull asks the activity to reload the device list, and the activity
 * then calls reloadDeviceListComplete to close the refresh header. init must run after the layout
 * is inflated, since it looks up the pager child.
 */
package com.lanveno.lwgj.parent.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.ParentDeviceManageActivity;
import com.lanveno.lwgj.parent.fragment.EmptyDeviceBaseFragment;
import com.lanveno.lwgj.parent.fragment.EmptyDeviceStepFirstFragment;
import com.lanveno.lwgj.parent.fragment.EmptyDeviceStepSecondFragment;
import com.lanveno.lwgj.parent.fragment.EmptyDeviceStepThirdFragment;
import com.melsarel.pulltorefresh.library.PullToRefreshBase;
import com.melsarel.pulltorefresh.library.PullToRefreshRelativeLayout;

/**
 * 没有设备时的引导：三步引导页 (下载安装、登录、管理) 左右翻页，在页面顶部下拉重新读取设备列表
 */
public class ParentDeviceEmptyView2 extends PullToRefreshRelativeLayout {

	private ViewPager mViewPager;

	/**
	 * Indexed by pager position; the adapter replaces entries with the fragments actually shown.
	 */
	private EmptyDeviceBaseFragment[] mFragments;

	public ParentDeviceEmptyView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(final ParentDeviceManageActivity activity) {
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// Fresh fragments are created on each init; after a restore, the FragmentManager's copies
		// take their places through instantiateItem.
		mFragments = new EmptyDeviceBaseFragment[] { new EmptyDeviceStepFirstFragment(),
				new EmptyDeviceStepSecondFragment(), new EmptyDeviceStepThirdFragment() };
		mViewPager = (ViewPager) findViewById(R.id.pull_to_refresh_viewpager);
		// The activity's support FragmentManager owns the pages, so they are restored along with
		// the activity.
		mViewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mFragments[position];
			}

			/** After a recreation the pager shows the restored pages, and mFragments follows them. */
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Object item = super.instantiateItem(container, position);
				// Without this, isReady below would query a new fragment that was never shown
				// instead of the visible one.
				mFragments[position] = (EmptyDeviceBaseFragment) item;
				return item;
			}

			@Override
			public int getCount() {
				return mFragments.length;
			}
		});
		// 当前引导页滚到顶部时才能下拉
		setChildIsReadyForPullStart(new ChildIsReadyForPullStart() {
			@Override
			public boolean isReady() {
				// getCurrentItem runs from 0 to 2 and indexes the same array the adapter serves.
				return mFragments[mViewPager.getCurrentItem()].isReadyForPullStart();
			}
		});
		setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RelativeLayout>() {
			@Override
			public void onRefresh(PullToRefreshBase<RelativeLayout> refreshView) {
				activity.refreshDeviceEmptyViewData("ParentDeviceEmptyView2");
			}
		});
	}

	/**
	 * 设备列表读取完成，收起下拉栏
	 */
	public void reloadDeviceListComplete() {
		onRefreshComplete();
	}
}
