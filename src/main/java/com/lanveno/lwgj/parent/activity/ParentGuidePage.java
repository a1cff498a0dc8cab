/*
 * Shows a four-page onboarding pager with a row of four dot images, then decides whether the user
 * goes straight to login. onCreate looks up the views, attaches the page listener and the adapter,
 * and then checks YxtGzLoginControl. Unless that control reports its special entry, onCreate opens
 * LoginActivity when the stored guide flag equals isUsed, and it runs the low-version upgrade
 * check either way. Pages 0 to 2 are ParentGuidePageFragment instances given their index, and page
 * 3 is ParentGuideLastFragment. Both fragment classes receive this activity through a static
 * context field, which onDestroy clears.
 */
package com.lanveno.lwgj.parent.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.control.LowVersionUpgradeControl;
import com.lanveno.lwgj.parent.control.YxtGzLoginControl;
import com.lanveno.lwgj.parent.fragment.ParentGuideLastFragment;
import com.lanveno.lwgj.parent.fragment.ParentGuidePageFragment;
import com.lanveno.lwgj.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.library.BaseFragmentActivity;
import com.melsarel.library.util.LibConstantSharedPreference;

public class ParentGuidePage extends BaseFragmentActivity {
	private ViewPager mViewPager;

	private ImageView imageView01;
	private ImageView imageView02;
	private ImageView imageView03;
	private ImageView imageView04;

	/**
	 * Indexed by page position; setPageGudieState loops over exactly four entries, so its bound
	 * and this array's length must agree.
	 */
	private ImageView imageViews[] = new ImageView[4];

	/**
	 * Three entries each, one for each page that getItem builds with ParentGuidePageFragment at
	 * indexes 0 to 2.
	 */
	public static final int guidePageResourcesTopId[] = { 
			R.drawable.parent_guide_00, R.drawable.parent_guide_10, R.drawable.parent_guide_20, };

	public static final int[] guidePageResourceBottomsId = {
			R.drawable.parent_guide_01,
			R.drawable.parent_guide_11, R.drawable.parent_guide_21, };

	private static final String TAG = ParentGuidePage.class.getSimpleName();

	private static final int FIRST_INDEX = 0;

	private static final int SECOND_INDEX = 1;

	private static final int THIRD_INDEX = 2;

	private static final int FOURTH_INDEX = 3;

	/**
	 * Compared with the value from ParentConstantSharedPreference.getGuideIsUsed; when they are
	 * equal, the guide is skipped.
	 */
	public static final int isUsed = 1; // 判断是否已使用过指导界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "引导页面");

		setContentView(R.layout.launcher_guide_page_main);

		setView();

		setListener();

		setAdapter();

		boolean isGzyxt = new YxtGzLoginControl().isGzyxt(ParentGuidePage.this,getIntent());

		if (!isGzyxt) {

			if (ParentConstantSharedPreference.getGuideIsUsed(this) == isUsed) {

				// No return follows finish, so the upgrade check below also runs on this path.
				StartActivityUtil.startActivity(ParentGuidePage.this,LoginActivity.class);

				finish();

			}
			// 更新前检测
			new LowVersionUpgradeControl().checkLowVersionUpgrade(this);
		}
		
	}

	private void setView() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);

		imageView01 = (ImageView) findViewById(R.id.imageView1);
		imageView02 = (ImageView) findViewById(R.id.imageView2);
		imageView03 = (ImageView) findViewById(R.id.imageView3);
		imageView04 = (ImageView) findViewById(R.id.imageView4);
		setImageViews();

		// The pager starts on page 0, so its dot gets the selected state before any swipe happens.
		setPageGudieState(FIRST_INDEX, false);

		LibConstantSharedPreference.setLoginClientType(this, 1);
	}

	// 填充底部小点数组
	private void setImageViews() {
		imageViews[0] = imageView01;
		imageViews[1] = imageView02;
		imageViews[2] = imageView03;
		imageViews[3] = imageView04;
	}

	private void setListener() {

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int index) {
				// Every listed index gets the same call, and an index outside 0 to 3 leaves the
				// dots unchanged.
				switch (index) {
				case FIRST_INDEX:
					setPageGudieState(index, false);

					break;
				case SECOND_INDEX:
					setPageGudieState(index, false);
					break;
				case THIRD_INDEX:
					setPageGudieState(index, false);
					break;
				case FOURTH_INDEX:
					setPageGudieState(index, false);
					break;

				}
			}

		});
	}

	private void setAdapter() {
		TabFragmentPagerAdapter mAdapter = new TabFragmentPagerAdapter(
				getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
	}

	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			Fragment fragment = null;
			switch (index) {
			case FIRST_INDEX:
			case SECOND_INDEX:
			case THIRD_INDEX:
				// The static context is assigned before the fragment is built, and onDestroy sets
				// it back to null so the class field stops holding this activity.
				ParentGuidePageFragment.context = ParentGuidePage.this;
				fragment = new ParentGuidePageFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("index", index);
				fragment.setArguments(bundle);
				break;
			case FOURTH_INDEX:
				ParentGuideLastFragment.context = ParentGuidePage.this;
				fragment = new ParentGuideLastFragment();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 4;
		}
	}

	@Override
	protected void onDestroy() {
		ParentGuidePageFragment.context = null;
		ParentGuideLastFragment.context = null;
		super.onDestroy();
	}

	/**
	 * 设置底部开启指导页状态 图片是否可用
	 * 
	 * @param index
	 * @param enabled
	 */
	private void setPageGudieState(int index, boolean enabled) {

		// With enabled false, the dot at index is disabled and every other dot is enabled. For
		// index 2, dots 0, 1 and 3 are enabled and dot 2 is disabled.
		for (int i = 0; i < 4; i++) {
			if (i == index) {
				imageViews[i].setEnabled(enabled);
			} else {
				imageViews[i].setEnabled(!enabled);
			}
		}
	}

}
