/*
 * Runs five website-control pages in a ViewPager kept in step with a radio group, and rewrites the
 * title bar and bottom bar to match the current page and its edit state. Checking a button moves
 * the pager, and swiping checks the button; both paths end in showPageContent, the one place that
 * decides what is visible. Clicks go to whichever fragment the current page holds: the list and
 * keyword pages through EditableFragment, the record page for picking a date, and the category
 * page for saving. The fragments array is the shared lookup, and after recreation the adapter
 * refreshes it with the restored fragments.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.fragment.EditableFragment;
import com.lanveno.lwgj.parent.fragment.PCRecordWebsiteFragment;
import com.lanveno.lwgj.parent.fragment.WebsiteBlackListFrament;
import com.lanveno.lwgj.parent.fragment.WebsiteCategoryLimitFragment;
import com.lanveno.lwgj.parent.fragment.WebsiteKeywordsFragment;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.library.BaseFragmentActivity;
import com.melsarel.library.util.OemConstantSharedPreference;

/**
 * 网址管理：网址记录、黑名单、白名单、过滤关键字、分类限制五页。
 * 参数 "tab" 为打开时的页（TAB_*，缺省为网址记录）。
 * 标题栏右边：记录页为日期按钮；名单和关键字页为进入编辑（勾选删除）的图标，编辑时为取消按钮。
 * 底部按钮在名单和关键字页为添加，在分类页为保存；编辑时换成全选和删除
 */
public class WebManagerActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener,
		View.OnClickListener {

	/**
	 * The TAB values are page indices and must match the order of TAB_IDS, BOTTOM_TEXT_IDS and the
	 * fragments array.
	 */
	public static final int TAB_RECORD = 0;
	public static final int TAB_BLACK = 1;
	public static final int TAB_WHITE = 2;
	public static final int TAB_KEYWORDS = 3;
	public static final int TAB_CATEGORY = 4;

	/**
	 * 各页的单选按钮，下标即页码
	 */
	private static final int[] TAB_IDS = { R.id.rb_website_record, R.id.rb_blacklist, R.id.rb_whitelist,
			R.id.rb_website_keyword, R.id.rb_category_limit };

	/**
	 * 各页底部按钮的文字，记录页没有底部按钮
	 */
	private static final int[] BOTTOM_TEXT_IDS = { 0, R.string.str_add_blacklist, R.string.str_add_whitelist,
			R.string.str_add_keyword, R.string.str_save_settting };

	private ImageView ivBack;
	private ImageView ivClearup;
	private Button btnDateOrCancel;
	private RadioGroup rgTab;
	private ViewPager viewPager;
	private Button btnAddOrSave;
	private LinearLayout llDelete;
	public CheckBox cbSelectAll;
	private Button btnDelete;

	private PCRecordWebsiteFragment recordFragment;
	private WebsiteBlackListFrament blackFragment;
	private WebsiteBlackListFrament whiteFragment;
	private WebsiteKeywordsFragment keywordsFragment;
	private WebsiteCategoryLimitFragment categoryFragment;
	private Fragment[] fragments;

	/**
	 * 记录页当前查询的日期
	 */
	private String selectedDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.website_manager);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		// setView must run first because setValue and setListener use the views it looks up. The
		// pager adapter also has to be set before the first tab is checked, because checking a tab
		// moves the pager.
		setView();
		setValue();
		setListener();
		// 选中打开的页，由 onCheckedChanged 翻页并设置标题栏和底部
		rgTab.check(TAB_IDS[getIntent().getIntExtra("tab", TAB_RECORD)]);
	}

	private void setView() {
		((TextView) findViewById(R.id.txt_title_bar_main_title)).setText(R.string.str_web_manager);
		ivBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		ivClearup = (ImageView) findViewById(R.id.img_title_bar_main_right);
		ivClearup.setImageResource(R.drawable.clear_title_bar);
		btnDateOrCancel = (Button) findViewById(R.id.btn_title_bar_main_right);
		btnDateOrCancel.setTextColor(Color.WHITE);
		rgTab = (RadioGroup) findViewById(R.id.rg_tab_web);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		btnAddOrSave = (Button) findViewById(R.id.btn_addorsave_setting);
		llDelete = (LinearLayout) findViewById(R.id.ll_delete_website_manage);
		cbSelectAll = (CheckBox) findViewById(R.id.cb_selectall);
		btnDelete = (Button) findViewById(R.id.btn_delete);
	}

	private void setValue() {
		recordFragment = new PCRecordWebsiteFragment();
		blackFragment = WebsiteBlackListFrament.newInstance(SystemInfo.IS_BLACK);
		whiteFragment = WebsiteBlackListFrament.newInstance(SystemInfo.IS_WHITE);
		keywordsFragment = new WebsiteKeywordsFragment();
		categoryFragment = new WebsiteCategoryLimitFragment();
		fragments = new Fragment[] { recordFragment, blackFragment, whiteFragment, keywordsFragment, categoryFragment };
		viewPager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager()));
	}

	private void setListener() {
		rgTab.setOnCheckedChangeListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Checking the button that is already checked does not fire the group listener
				// again, so this and onCheckedChanged do not loop.
				rgTab.check(TAB_IDS[position]);
			}
		});
		ivBack.setOnClickListener(this);
		ivClearup.setOnClickListener(this);
		btnDateOrCancel.setOnClickListener(this);
		btnAddOrSave.setOnClickListener(this);
		cbSelectAll.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
	}

	/**
	 * 记录页查询的日期，显示在标题栏的日期按钮上
	 */
	public void setSelectedDate(String selectDate) {
		// Redraws the bars at once so the date button shows the new value; while a page is in edit
		// mode the button keeps the cancel text instead.
		this.selectedDate = selectDate;
		showPageContent();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked button id back to its page index. An id that matches none of them
		// leaves the pager where it is, and only the bars are refreshed.
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == checkedId) {
				viewPager.setCurrentItem(i);
			}
		}
		showPageContent();
	}

	@Override
	public void onClick(View v) {
		// Null on the record and category pages. The clear-up, select-all and delete views are
		// visible only when it is non-null (see showPageContent), so those branches use it without
		// a check.
		EditableFragment<?> editable = getDeletableFragment();
		if (v == ivBack) {
			finish();
		} else if (v == ivClearup) {
			editable.showCheckBox(true);
			showPageContent();
		} else if (v == btnDateOrCancel) {
			// One button serves two roles. While a list page is in edit mode it cancels editing;
			// otherwise it is the record page's date picker, which is the only other time it is
			// visible.
			if (editable != null && editable.isShowCheckBox()) {
				editable.showCheckBox(false);
				showPageContent();
			} else {
				// The dialog is given the button and the number of viewable days stored in
				// preferences.
				recordFragment.popupSelectDateDialog(btnDateOrCancel, OemConstantSharedPreference.getUrlRecordViewDays(this));
			}
		} else if (v == cbSelectAll) {
			editable.selectedAllItem(cbSelectAll.isChecked());
		} else if (v == btnDelete) {
			// Keywords has its own fragment type; the other editable pages are the black and white
			// lists, both WebsiteBlackListFrament.
			if (editable == keywordsFragment) {
				keywordsFragment.showDeleteComfirmDialog();
			} else {
				((WebsiteBlackListFrament) editable).showDeleteComfirmDialog();
			}
		} else if (v == btnAddOrSave) {
			int currentItem = viewPager.getCurrentItem();
			// The bottom button is hidden on the record page, so the last branch runs only for the
			// black or white list page.
			if (currentItem == TAB_CATEGORY) {
				categoryFragment.saveCategoryLimit();
			} else if (currentItem == TAB_KEYWORDS) {
				keywordsFragment.showAddComfirmDialog();
			} else {
				((WebsiteBlackListFrament) fragments[currentItem]).showAddComfirmDialog();
			}
		}
	}

	/**
	 * 当前页可勾选删除时（名单和关键字页）返回它，否则为 null
	 */
	private EditableFragment<?> getDeletableFragment() {
		int currentItem = viewPager.getCurrentItem();
		// The cast relies on these three pages being the ones that implement EditableFragment.
		if (currentItem == TAB_BLACK || currentItem == TAB_WHITE || currentItem == TAB_KEYWORDS) {
			return (EditableFragment<?>) fragments[currentItem];
		}
		return null;
	}

	/**
	 * 按当前页及其是否在编辑状态设置标题栏按钮和底部
	 */
	private void showPageContent() {
		int currentItem = viewPager.getCurrentItem();
		EditableFragment<?> editable = getDeletableFragment();
		// Example: on the blacklist page, not editing, the back and clear-up icons show, the date
		// button hides, the bottom button reads str_add_blacklist and the delete bar hides. Once
		// editing, back and clear-up hide, the button reads cancel, the bottom button hides and
		// the delete bar shows.
		boolean editing = editable != null && editable.isShowCheckBox();
		ivBack.setVisibility(editing ? View.GONE : View.VISIBLE);
		ivClearup.setVisibility(editable != null && !editing ? View.VISIBLE : View.GONE);
		btnDateOrCancel.setVisibility(currentItem == TAB_RECORD || editing ? View.VISIBLE : View.GONE);
		btnDateOrCancel.setText(editing ? getString(R.string.str_cancel) : selectedDate);
		btnAddOrSave.setVisibility(currentItem != TAB_RECORD && !editing ? View.VISIBLE : View.GONE);
		// Skipped on the record page, whose BOTTOM_TEXT_IDS entry is 0 and not a string resource.
		if (currentItem != TAB_RECORD) {
			btnAddOrSave.setText(BOTTOM_TEXT_IDS[currentItem]);
		}
		llDelete.setVisibility(editing ? View.VISIBLE : View.GONE);
		if (editing) {
			// Mirrors the fragment's selection so the select-all box is correct when edit mode
			// opens.
			cbSelectAll.setChecked(editable.isSelectAll());
		}
	}

	private class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Hands out the pre-built fragments; FragmentPagerAdapter calls this only when the
			// manager has no fragment for that position yet.
			return fragments[position];
		}

		/** After a recreation the pager shows the restored fragments, and the fields follow them. */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			// The black and white pages are reached only through this array, so updating the array
			// is enough for them.
			fragments[position] = (Fragment) item;
			if (position == TAB_RECORD) {
				recordFragment = (PCRecordWebsiteFragment) item;
			} else if (position == TAB_KEYWORDS) {
				keywordsFragment = (WebsiteKeywordsFragment) item;
			} else if (position == TAB_CATEGORY) {
				categoryFragment = (WebsiteCategoryLimitFragment) item;
			}
			return item;
		}

		@Override
		public int getCount() {
			return fragments.length;
		}
	}
}
