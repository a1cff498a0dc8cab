/*
 * Shows up to three software pages (usage records, software blacklist, category limits), each kept
 * only when its stored state flag is nonzero. setMapValue builds two insertion-ordered maps keyed
 * by the page constants and drops disabled entries. getFragment and getRadioButtons flatten these
 * into parallel lists whose indices are pager positions. Checking a tab maps the button to its
 * index with getPosition and moves the pager. Swiping clicks the button at the new index, so both
 * paths end in onCheckedChanged, which sets the title controls. On the blacklist page the clear
 * icon enters a delete mode with checkboxes, select-all and a delete bar, and the right title
 * button becomes Cancel; on other pages that button opens the usage fragment's date dialog.
 */
package com.lanveno.lwgj.parent.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.fragment.PCBlackSoftFragment;
import com.lanveno.lwgj.parent.fragment.PCRecordSoftwareFragment;
import com.lanveno.lwgj.parent.fragment.PCSoftwareCategoryFragment;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseFragmentActivity;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 电脑端软件管理
 */
public class PCSoftwareManagerActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {
	
	/**
	 * Map keys. Because the maps keep insertion order, these values also set page order: usage,
	 * blacklist, category.
	 */
	public static final int PC_SOFTRECORD = 0;
	public static final int PC_BLACKLIST = 1;
	public static final int PC_CATEGORY_LIMIT = 2;
	/**
	 * Text put back on the right title button when the usage tab is shown or delete mode ends; it
	 * is assigned through setSelectedDate.
	 */
	private String strDate;
	private TextView tvTitleBarMainTitle;
	private ImageView ivArrowLeft;//软件管理返回按钮
	private ViewPager mViewPager; //可滑动的页面
	private RadioGroup rgTabSoftware;//软件管理的三个顶部选项
	private RadioButton rbPcRecord;//软件使用情况
	private RadioButton rbCategoryLimit;//分类限制
	private RadioButton rbBlackList;//黑名单
	private Button btnTitleBarCancelOrDate;//选择时间/取消按钮
	private LinearLayout llDeleteWebsite; //底部的删除视图
	public CheckBox cbSelectAll; //删除的全选
	private Button btnDelete;//删除按钮/批量删除表单
	private ImageView ivClearup; //清空列表
	private PCRecordSoftwareFragment pcRecordSoftwareFragment; //电脑软件
	private PCBlackSoftFragment pcBlackSoftFragment;//黑名单软件
	private PCSoftwareCategoryFragment pcSoftwareCategoryFragment;//软件分类限制
	/**
	 * E.g. with the blacklist flag at 0, both maps hold keys 0 and 2, and the lists become [usage,
	 * category] at pager positions 0 and 1.
	 */
	private LinkedHashMap<Integer, Fragment> listFragmentMap = new LinkedHashMap<Integer, Fragment>();
	private LinkedHashMap<Integer , RadioButton> listRadioButtonMap = new LinkedHashMap<Integer, RadioButton>();
	/**
	 * Parallel lists: index i in each is pager page i and its tab.
	 */
	private List<Fragment> listFragment = new ArrayList<Fragment>(); //放入fragment集合
	private List<RadioButton> listRadioButton = new ArrayList<RadioButton>(); //放入radioButton集合
	/**
	 * Compared by identity in the click handlers to tell whether the blacklist page is showing.
	 */
	private Fragment currentFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.software_manager_pc);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		setView();
		setValue();
		setListener();
		// The adapter is attached last because getCount reads listFragment, which setValue fills.
		setAdapter();
	}
	
	/**
	 * 实例化View
	 *
	 */
	private void setView() {
		tvTitleBarMainTitle = (TextView) this.findViewById(R.id.txt_title_bar_main_title);
		ivArrowLeft = (ImageView) this.findViewById(R.id.img_title_bar_main_back);
		mViewPager = (ViewPager) this.findViewById(R.id.viewPager);
		rbPcRecord = (RadioButton) this.findViewById(R.id.rb_softrecord);
		rbCategoryLimit = (RadioButton) this.findViewById(R.id.rb_category_limit);
		rbBlackList = (RadioButton) this.findViewById(R.id.rb_blacklist);
		rgTabSoftware = (RadioGroup) this.findViewById(R.id.rg_tab_software);
		btnTitleBarCancelOrDate = (Button) this.findViewById(R.id.btn_title_bar_main_right);
		ivClearup = (ImageView) this.findViewById(R.id.img_title_bar_main_right);
		llDeleteWebsite = (LinearLayout) this.findViewById(R.id.ll_delete_website_manage);
		cbSelectAll = (CheckBox) this.findViewById(R.id.cb_selectall);
		btnDelete = (Button) this.findViewById(R.id.btn_delete);
	}
	
	private void setValue() {
		// Created before setMapValue because the maps store these exact references.
		pcRecordSoftwareFragment = new PCRecordSoftwareFragment();
		pcBlackSoftFragment = new PCBlackSoftFragment();
		pcSoftwareCategoryFragment = new PCSoftwareCategoryFragment();
		
		setMapValue();
		
		listFragment = getFragment();
		listRadioButton = getRadioButtons();
		
		if(listRadioButton != null && !listRadioButton.isEmpty()){
			// The first tab is checked before setListener attaches the listener, so
			// onCheckedChanged does not fire here. That is why the title controls are set by hand
			// below.
			listRadioButton.get(0).setChecked(true);
			currentFragment = listFragment.get(0);
			tvTitleBarMainTitle.setText(R.string.str_software_manager);
			btnTitleBarCancelOrDate.setVisibility(View.VISIBLE);
			btnTitleBarCancelOrDate.setTextColor(Color.WHITE);
			//修改右边按钮背景和文本的颜色，使之拥有选择图标和留白
			btnTitleBarCancelOrDate.setBackgroundResource(R.drawable.title_right_btn_bg);
			btnTitleBarCancelOrDate.setPadding(ScreenUtil.getSizeOfDip(this, 5), 0,
					ScreenUtil.getSizeOfDip(this, 10), 0);
			// The initial text is today's date as yyyy-MM-dd, written straight to the button;
			// strDate is not touched here.
			btnTitleBarCancelOrDate.setText(DateTimeUtil.getNowTime("yyyy-MM-dd"));
			// The date button appears only when the first page is usage, and the clear icon only
			// when it is the blacklist.
			if (listFragment.get(0) == pcRecordSoftwareFragment) {
				btnTitleBarCancelOrDate.setVisibility(View.VISIBLE);
			} else {
				btnTitleBarCancelOrDate.setVisibility(View.GONE);
			}
			if (listFragment.get(0) == pcBlackSoftFragment) {
				ivClearup.setVisibility(View.VISIBLE);
			} else {
				ivClearup.setVisibility(View.GONE);
			}
			ivClearup.setImageResource(R.drawable.clear_title_bar);
		} else {
			ToastUtil.ToastLengthShort(this, getString(R.string.str_function_close));
			finish();
		}
	}
	
	private void setMapValue() {
		listFragmentMap.put(PC_SOFTRECORD, pcRecordSoftwareFragment);
		listFragmentMap.put(PC_BLACKLIST, pcBlackSoftFragment);
		listFragmentMap.put(PC_CATEGORY_LIMIT, pcSoftwareCategoryFragment);
		
		listRadioButtonMap.put(PC_SOFTRECORD, rbPcRecord);
		listRadioButtonMap.put(PC_BLACKLIST, rbBlackList);
		listRadioButtonMap.put(PC_CATEGORY_LIMIT, rbCategoryLimit);
		

		//app使用情况
		if (OemConstantSharedPreference.getSoftRecordSate(this) == 0) { //app使用情况设置为关闭时消失
			rbPcRecord.setVisibility(View.GONE);
			listFragmentMap.remove(PC_SOFTRECORD);
			listRadioButtonMap.remove(PC_SOFTRECORD);
		}
		//app的黑名单
		if (OemConstantSharedPreference.getSoftBlackListSate(this) == 0) { //0为未设置或者隐藏
			rbBlackList.setVisibility(View.GONE); //0为关闭添加黑名单，默认显示
			listFragmentMap.remove(PC_BLACKLIST);
			listRadioButtonMap.remove(PC_BLACKLIST);
		}
		//app的分类限制
		if (OemConstantSharedPreference.getSoftCategorySate(this) == 0) { //0为未设置或者隐藏
			rbCategoryLimit.setVisibility(View.GONE); 
			listFragmentMap.remove(PC_CATEGORY_LIMIT);
			listRadioButtonMap.remove(PC_CATEGORY_LIMIT);
		}
	}

	/**
	 * 使用map得到fragment集合
	 * @return
	 */
	private List<Fragment> getFragment() {
		List<Fragment> list = new ArrayList<Fragment>();
		// Walks entries in insertion order, so the list follows the surviving keys in ascending
		// order.
		Iterator<?> it = listFragmentMap.entrySet().iterator();
		while (it.hasNext()){
			@SuppressWarnings("unchecked")
			Map.Entry<Integer, Fragment> entry = (Map.Entry<Integer, Fragment>) it.next();
			list.add(entry.getValue());
		}
		return list;
	}
	
	
	/**
	 * 使用map得到RadioButton集合
	 * @return
	 */
	private List<RadioButton> getRadioButtons() {
		List<RadioButton> list = new ArrayList<RadioButton>();
		Iterator<?> it = listRadioButtonMap.entrySet().iterator();
		while (it.hasNext()){
			@SuppressWarnings("unchecked")
			Map.Entry<Integer, RadioButton> entry = (Map.Entry<Integer, RadioButton>) it.next();
			list.add(entry.getValue());
		}
		return list;
	}
	
	/**
	 * 设置监听
	 */
	private void setListener() {
		rgTabSoftware.setOnCheckedChangeListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// currentFragment is set before the click because the blacklist branch of
				// onCheckedChanged can call showDeleteBlackView, which acts only when
				// currentFragment is the blacklist fragment.
				if(rgTabSoftware != null && listRadioButton.size() > position){
					currentFragment = listFragment.get(position);
					listRadioButton.get(position).performClick();
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		//返回按钮
		ivArrowLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//时间选择/取消按钮
		btnTitleBarCancelOrDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//对话框显示选择某天的电脑软件使用情况
				if (currentFragment == pcBlackSoftFragment) { //删除视图
					hideDeleteBlackView();
				} else { //选择日期使用情况
					int viewDays = OemConstantSharedPreference.getSoftRecordViewDays(PCSoftwareManagerActivity.this);
					pcRecordSoftwareFragment.popupSelectDateDialog(btnTitleBarCancelOrDate, viewDays);
				}
			}
		});
		//清空按钮-----删除视图
		ivClearup.setOnClickListener(onClickListener);
		cbSelectAll.setOnClickListener(onClickListener);
		btnDelete.setOnClickListener(onClickListener);
	}
	
	/**
	 * 删除视图
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// One listener serves three views and dispatches by view id.
			if (v.getId() == R.id.img_title_bar_main_right) {
				showDeleteBlackView();
			} else if (v.getId() == R.id.cb_selectall) {
				// By the time the click listener runs the checkbox has already toggled, so its new
				// state is passed on.
				pcBlackSoftFragment.selectedAllItem(cbSelectAll.isChecked());
			} else if (v.getId() == R.id.btn_delete) {
				pcBlackSoftFragment.showDeleteComfirmDialog();
			}
		}
	};
	
	public void setSelectedDate(String date) {
		this.strDate = date;
	}

	private void showBlackSoftFragmentView() {
		// Returning to the blacklist tab restores delete mode if the fragment still shows its
		// checkboxes.
		if (pcBlackSoftFragment.isShowCheckBox()) {
			showDeleteBlackView();
		} else {
			hideDeleteBlackView();
		}
	}
	
	private void showDeleteBlackView() {
		// Does nothing unless the blacklist page is current, so the clear icon cannot start delete
		// mode on another page.
		if (currentFragment == pcBlackSoftFragment) {
			ivClearup.setVisibility(View.GONE);
			btnTitleBarCancelOrDate.setVisibility(View.VISIBLE);
			btnTitleBarCancelOrDate.setText(getString(R.string.str_cancel));
			llDeleteWebsite.setVisibility(View.VISIBLE);
			pcBlackSoftFragment.showCheckBox(true);
		}
	}
	
	private void hideDeleteBlackView() {
		ivClearup.setVisibility(View.VISIBLE);
		btnTitleBarCancelOrDate.setVisibility(View.GONE);
		btnTitleBarCancelOrDate.setText(strDate);
		llDeleteWebsite.setVisibility(View.GONE);
		pcBlackSoftFragment.showCheckBox(false);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (R.id.rb_softrecord == checkedId) {//app使用情况
			// The button's list index is its pager position, e.g. 0 for usage, or 1 for category
			// when the blacklist is disabled.
			mViewPager.setCurrentItem(getPosition(rbPcRecord));
			btnTitleBarCancelOrDate.setVisibility(View.VISIBLE);
			btnTitleBarCancelOrDate.setText(strDate);
			ivClearup.setVisibility(View.GONE);
			llDeleteWebsite.setVisibility(View.GONE);
		} else if (R.id.rb_blacklist == checkedId) {//黑名单
			mViewPager.setCurrentItem(getPosition(rbBlackList));
			showBlackSoftFragmentView();
		} else if (R.id.rb_category_limit == checkedId) {//分类限制
			mViewPager.setCurrentItem(getPosition(rbCategoryLimit));
			btnTitleBarCancelOrDate.setVisibility(View.GONE);
			ivClearup.setVisibility(View.GONE);
			llDeleteWebsite.setVisibility(View.GONE);
		}
	}
	
	private void setAdapter() {
		TabFragmentPagerAdapter mViewPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());  
		mViewPager.setAdapter(mViewPagerAdapter);
	}
	
	/**
	 * Compares by identity and returns -1 when the button's tab was removed in setMapValue.
	 */
	private int getPosition(RadioButton rb) {
		for (int i = 0; i < listRadioButton.size(); i++) {
			if (rb == listRadioButton.get(i)) {
				return i;
			}
		}
		return -1;
	}
	
	private class TabFragmentPagerAdapter extends FragmentPagerAdapter {  
		public TabFragmentPagerAdapter(FragmentManager fm) {  
            super(fm);  
        }  
     
        @Override  
        public Fragment getItem(int position) {  
        	Fragment ft = null;
            switch (position) {
				// Positions index listFragment directly; getCount keeps position below the list
				// size.
				case 0:
					ft = listFragment.get(0);
					break;
				case 1:
					ft = listFragment.get(1);
					break;
				case 2:
					ft = listFragment.get(2);
					break;
            	default:
            		break;
            }
            return ft;
        }  
     
        @Override  
        public Object instantiateItem(ViewGroup container, int position) {
            // After a recreation the fragment manager hands back the restored fragments, so the
            // fields and the page list follow whatever the pager really shows.
            Object item = super.instantiateItem(container, position);
            // The list entry still holds the reference that getItem would have returned, which
            // shows which field this position belongs to before the slot is overwritten.
            Fragment built = listFragment.get(position);
            if (built == pcRecordSoftwareFragment) {
                pcRecordSoftwareFragment = (PCRecordSoftwareFragment) item;
            } else if (built == pcBlackSoftFragment) {
                pcBlackSoftFragment = (PCBlackSoftFragment) item;
            } else if (built == pcSoftwareCategoryFragment) {
                pcSoftwareCategoryFragment = (PCSoftwareCategoryFragment) item;
            }
            if (currentFragment == built) {
                currentFragment = (Fragment) item;
            }
            // The slot is replaced so later getItem and onPageSelected calls use the attached
            // instance.
            listFragment.set(position, (Fragment) item);
            return item;
        }
     
        @Override  
        public int getCount() {  
            // Between 0 and 3, matching the number of tabs whose flags are nonzero.
            return listFragment.size();  
        }
    }  
}
