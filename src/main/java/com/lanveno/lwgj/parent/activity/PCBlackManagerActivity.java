/*
 * Manages PC blacklists on two tabs, websites (page 0) and software (page 1), each a fragment in a
 * ViewPager. The RadioGroup tabs and the pager are kept in sync in both directions. Each page has
 * a normal mode and an edit mode: the clear icon enters edit mode (checkboxes, select-all, delete
 * bar, cancel button), and cancel leaves it. showPageContent sets the current fragment's
 * checkboxes and the title-bar widgets together, and every button action goes to the fragment of
 * the pager's current item. The "tab" intent extra picks the starting tab.
 */
package com.lanveno.lwgj.parent.activity;

import android.content.Intent;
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
import android.widget.Toast;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.fragment.PCBlackSoftFragment;
import com.lanveno.lwgj.parent.fragment.PCWebBlackListFragment;
import com.melsarel.library.BaseFragmentActivity;

@SuppressWarnings("deprecation")
public class PCBlackManagerActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {
	private static final int WEBSITE_ITEM = 0;
	private static final int SOFT_ITEM = 1;

	/**
	 * Mode values passed to showPageContent; only EDIT turns on the fragment checkboxes.
	 */
	public static final int STATUS_PAGE_EDIT = 1;
	public static final int STATUS_PAGE_NORMAL = 0;
	public static final int STATUS_PAGE_NONE = -1;
	
	private RadioButton rbWebsite;
	private RadioButton rbSoft;
	private RadioGroup rgTabContainer;
	public 	CheckBox cbSelectAll;
	private Button btnDelete;
	private ViewPager pageContentContainer;
	private PCBlackSoftFragment softFragment;
	private PCWebBlackListFragment websiteFragment;
	private Button btnTitleBarCancelOrDate;
	private LinearLayout llDeleteWebsite;
	private Button btnAddOrSave;
	private ImageView ivClearup;
	private ImageView imgTitleBarBack;
	public static final int STATUS_EXIST_BLACK=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pc_record_black_manager);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
        Intent intent = getIntent();
        // With no "tab" extra the website page is shown.
        int tab =intent.getIntExtra("tab", WEBSITE_ITEM);
		setView();
		setValue();
		setListener();
	    // Checking the radio button after setListener fires onCheckedChanged, which moves the
	    // pager and sets the mode for the software tab.
	    if(tab==SOFT_ITEM)
        {
            rgTabContainer.check(R.id.rb_soft_pc_black);
        }
	}

	private void setView() {
		rgTabContainer = (RadioGroup) findViewById(R.id.rg_tab_web_manager);
		rbSoft = (RadioButton) findViewById(R.id.rb_soft_pc_black);
		rbWebsite = (RadioButton) findViewById(R.id.rb_website_pc_black);
		pageContentContainer = (ViewPager) findViewById(R.id.viewPager);

		llDeleteWebsite = (LinearLayout) findViewById(R.id.ll_delete_website_manage);
		btnAddOrSave = (Button) findViewById(R.id.btn_addorsave_setting);
		btnDelete = (Button) findViewById(R.id.btn_delete);
		cbSelectAll = (CheckBox) findViewById(R.id.cb_selectall);

		imgTitleBarBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		btnTitleBarCancelOrDate = (Button) findViewById(R.id.btn_title_bar_main_right);
		((TextView) findViewById(R.id.txt_title_bar_main_title)).setText(getString(R.string.str_pc_black_screen_title));
        ivClearup=    (ImageView)findViewById(R.id.img_title_bar_main_right);

	}

	/**
	 * Both fragments must exist before setAdapter, because getItem returns these fields.
	 */
	private void setValue() {
		websiteFragment = new PCWebBlackListFragment();
		softFragment = new PCBlackSoftFragment();

		btnTitleBarCancelOrDate.setBackgroundResource(R.drawable.title_bar_right_bg_webmanager);
        ivClearup.setImageResource(R.drawable.clear_title_bar);

        
		setAdapter();
		// The pager starts at page 0, so this puts the website page in normal mode.
		showPageContent(STATUS_PAGE_NORMAL);
	}

	private void setListener() {
		rgTabContainer.setOnCheckedChangeListener(this);
		pageContentContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {

				// A swipe clicks the matching radio button so the tab follows the page. This
				// relies on the group's children being in page order (child 0 website, child 1
				// software). The resulting onCheckedChanged sets the pager to the page it is
				// already on.
				if (handlePerformClick(position)) {
					((RadioButton) rgTabContainer.getChildAt(position)).performClick();
				}
			}

			private boolean handlePerformClick(int position) {
				// Guards against a page index with no matching radio button.
				return rgTabContainer != null && rgTabContainer.getChildCount() > position;
			}
		});

		cbSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box has already toggled when onClick runs, so `checked` is the new state
				// applied to every item of the current page.
				boolean checked = cbSelectAll.isChecked();
				switch (pageContentContainer.getCurrentItem()) {
				case WEBSITE_ITEM:
					websiteFragment.selectedAllItem(checked);
					break;
				case SOFT_ITEM:
					softFragment.selectedAllItem(checked);
					break;
				}
			}
		});

		WidgetOnClickListener listener = new WidgetOnClickListener();
		btnAddOrSave.setOnClickListener(listener);
		btnDelete.setOnClickListener(listener);
		btnTitleBarCancelOrDate.setOnClickListener(listener);
		imgTitleBarBack.setOnClickListener(listener);
        ivClearup.setOnClickListener(listener);
	}

	private class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		/**
		 * On the first pass this returns the fragments built in setValue; after a recreation it
		 * returns the restored ones.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After a recreation the fragment manager hands back the restored fragments, so the
			// fields follow whatever the pager really shows.
			Object item = super.instantiateItem(container, position);
			if (position == WEBSITE_ITEM) {
				websiteFragment = (PCWebBlackListFragment) item;
			} else if (position == SOFT_ITEM) {
				softFragment = (PCBlackSoftFragment) item;
			}
			return item;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment ft = null;
			switch (position) {
			case WEBSITE_ITEM:
				ft = websiteFragment;
				break;
			case SOFT_ITEM:
				ft = softFragment;
				break;
			}
			return ft;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	private void setAdapter() {
		TabFragmentPagerAdapter mViewPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		pageContentContainer.setAdapter(mViewPagerAdapter);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (R.id.rb_website_pc_black == checkedId) {
			pageContentContainer.setCurrentItem(WEBSITE_ITEM);
			// The mode follows the tab's own fragment, so each tab keeps its mode. Example: edit
			// mode on websites, then switch to software (normal) and the title bar shows normal;
			// switch back and websites is in edit mode again.
			showPageContent(websiteFragment.isShowCheckBox() ? STATUS_PAGE_EDIT : STATUS_PAGE_NORMAL);
		} else if (R.id.rb_soft_pc_black == checkedId) {
			pageContentContainer.setCurrentItem(SOFT_ITEM);
			showPageContent(softFragment.isShowCheckBox() ? STATUS_PAGE_EDIT : STATUS_PAGE_NORMAL);
		}
	}

	private class WidgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
            // The clear icon switches the current page to edit mode; showPageContent already shows
            // the checkboxes, and showCheckBox(true) repeats that.
            if(ivClearup==view)
            {
                switch (pageContentContainer.getCurrentItem()) {
                    case WEBSITE_ITEM:
                        showPageContent(STATUS_PAGE_EDIT);
                        websiteFragment.showCheckBox(true);
                        break;
                    case SOFT_ITEM:
                        showPageContent(STATUS_PAGE_EDIT);
                        softFragment.showCheckBox(true);
                        break;
                }
            }
            
            else if (imgTitleBarBack == view) {
				finish();
			} else if (btnTitleBarCancelOrDate == view) {
				switch (pageContentContainer.getCurrentItem()) {
				case WEBSITE_ITEM:
					showPageContent(STATUS_PAGE_NORMAL);
					websiteFragment.showCheckBox(false);
					break;
				case SOFT_ITEM:
					showPageContent(STATUS_PAGE_NORMAL);
					softFragment.showCheckBox(false);
					break;
				}
			} else if (btnDelete == view) {
				switch (pageContentContainer.getCurrentItem()) {
				case WEBSITE_ITEM:
					websiteFragment.showDeleteComfirmDialog();
					break;
				case SOFT_ITEM:
					softFragment.showDeleteComfirmDialog();
					break;
				}
			} else if (btnAddOrSave == view) {
				// Only the website page handles add; on the software page the button is hidden in
				// normal mode and the click does nothing.
				switch (pageContentContainer.getCurrentItem()) {
				case WEBSITE_ITEM:
					websiteFragment.showAddComfirmDialog();
					break;
				}
			}
		}
	}

	private void showPageContent(int state) {
		// Any current item other than 0 or 1 leaves the UI unchanged.
		final int currentItem = pageContentContainer.getCurrentItem();
		switch (currentItem) {
		case WEBSITE_ITEM:
		case SOFT_ITEM:
			// The null checks cover the call from setValue, and the select-all box is synced to
			// the fragment before the mode changes.
			if (currentItem == WEBSITE_ITEM && websiteFragment != null) {
				cbSelectAll.setChecked(websiteFragment.isSelectAll());
				websiteFragment.showCheckBox(state == STATUS_PAGE_EDIT);
			}
			if (currentItem == SOFT_ITEM && softFragment != null) {
				cbSelectAll.setChecked(softFragment.isSelectAll());
				softFragment.showCheckBox(state == STATUS_PAGE_EDIT);
			}
			if (state == STATUS_PAGE_NORMAL) {
				changeUiWhenStayNomalView(currentItem);
			} else {
				changeUiWenStayEditorView();
			}
			break;
		case STATUS_PAGE_NONE:
			break;
		}

	}

	/**
	 * Edit mode shows cancel and the delete bar, and hides the back, clear and add buttons so the
	 * user cannot leave mid-edit.
	 */
	private void changeUiWenStayEditorView() {
		btnTitleBarCancelOrDate.setText(R.string.str_cancel);
		btnTitleBarCancelOrDate.setVisibility(View.VISIBLE);
        ivClearup.setVisibility(View.GONE);
		imgTitleBarBack.setVisibility(View.GONE);
		btnAddOrSave.setVisibility(View.GONE);
		llDeleteWebsite.setVisibility(View.VISIBLE);
	}

	private void changeUiWhenStayNomalView(int currentItem) {
		btnTitleBarCancelOrDate.setVisibility(View.GONE);
        ivClearup.setVisibility(View.VISIBLE);
		imgTitleBarBack.setVisibility(View.VISIBLE);
		// The add button appears only on the website page in normal mode.
		if (currentItem == WEBSITE_ITEM) {
			btnAddOrSave.setVisibility(View.VISIBLE);
		} else {
			btnAddOrSave.setVisibility(View.GONE);
		}
		llDeleteWebsite.setVisibility(View.GONE);
	}

	/**
	 * 检测本地是否存在url
	 */
	public boolean isExitBlack( String url)
	{
         // Returns true and shows a long toast when the website fragment already holds the URL
         // locally; otherwise it returns false silently.
         if(websiteFragment.isLocalExist(url))
         {
             Toast.makeText(PCBlackManagerActivity.this, getString(R.string.str_black_web_is_exist), Toast.LENGTH_LONG).show();
        	 return true;
         }
         else
         {
        	 return false;
         }
	}
}
