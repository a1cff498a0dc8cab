/*
 * Shows three record pages (website browsing, software use, screenshots) in a ViewPager tied to a
 * RadioGroup of three tabs, with a date button and a blacklist button in the title bar. Checking a
 * tab moves the pager. Swiping clicks the matching radio button, so both paths reach
 * onCheckedChanged, which refreshes the title controls through changeUIWhenChangeTab. The date
 * button opens the current page's fragment dialog with that page's stored day count. The blacklist
 * button opens PCBlackManagerActivity with the current page index as the "tab" extra.
 */
package com.lanveno.lwgj.parent.activity;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.fragment.PCRecordPhotoShotFragment;
import com.lanveno.lwgj.parent.fragment.PCRecordSoftwareFragment;
import com.lanveno.lwgj.parent.fragment.PCRecordWebsiteFragment;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.library.BaseFragmentActivity;
import com.melsarel.library.util.OemConstantSharedPreference;

/**
 * 电脑端网址记录查询/截屏记录/软件管理
 */
public class PCRecordInquireActivity extends BaseFragmentActivity  implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{
	/**
	 * Page indices used by the adapter, the click handlers and the "tab" extras. onPageSelected
	 * clicks rgTabContainer.getChildAt(position), so the radio buttons must sit in the group in
	 * this same order.
	 */
	private static final int WEB_ITEM = 0;
	private static final int SOFT_ITEM = 1;
	private static final int PHOTO_ITEM = 2;
	private ImageView imgTitleBarBack;
	private RadioGroup rgTabContainer;
	private RadioButton rbWebRecord;
	private RadioButton rbSoftRecord;
	private RadioButton rbShotRecord;
	private Button btnSelectDate;
	private Button btnBlackManager;
	private ViewPager pageContentContainer;
	private PCRecordWebsiteFragment websiteFragment; //网址浏览查询
	private PCRecordSoftwareFragment softwareFragment; //软件使用
	private PCRecordPhotoShotFragment photoShotFragment; //照片截屏
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or Android throws.
		// setFeatureInt then installs the custom title layout, so the title-bar views exist when
		// setView looks them up.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pc_record_inquire_manager);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		
		// The values 1 and 2 are acted on below. Any other value, including a missing extra, leaves
		// the first tab selected.
		int currentItem = getIntent().getIntExtra("tab", WEB_ITEM);
		// Views are found first, setValue builds the fragments and the adapter from them, and
		// listeners are attached last.
		setView();
		setValue();
		setListener();
		// The pager is still on page 0 here, so this fills the date button for the web tab.
		// Checking the software or screenshot tab afterwards fires onCheckedChanged, which moves the pager and
		// refreshes the button again.
		changeUIWhenChangeTab();
		
		if (currentItem == SOFT_ITEM) {
			rgTabContainer.check(R.id.rb_softrecord);
		} else if (currentItem == PHOTO_ITEM) {
			rgTabContainer.check(R.id.rb_shotrecord);
		}
	}
	
	/**
	 * 实例化View
	 *
	 */
	private void setView() {
		this.imgTitleBarBack = (ImageView) this.findViewById(R.id.img_title_bar_main_back);
		
		this.btnSelectDate = (Button) this.findViewById(R.id.btn_title_bar_main_right);
		this.btnSelectDate.setTextColor(Color.WHITE);
		
		this.rgTabContainer = (RadioGroup) this.findViewById(R.id.rg_tab_web_manager);
		this.rbWebRecord = (RadioButton) this.findViewById(R.id.rb_webrecord);
		this.rbSoftRecord = (RadioButton) this.findViewById(R.id.rb_softrecord);
		this.rbShotRecord = (RadioButton) this.findViewById(R.id.rb_shotrecord);
		
		this.btnBlackManager = (Button) this.findViewById(R.id.btn_goto_black);
		
		this.pageContentContainer = (ViewPager) this.findViewById(R.id.viewPager);
	}
	
	/**
	 * 设置VIew值
	 *
	 */
	private void setValue() {
		this.tabFitToScreenWidth();
		
		this.btnSelectDate.setVisibility(View.VISIBLE);
		this.btnSelectDate.setTextColor(Color.WHITE);
		this.btnSelectDate.setBackgroundResource(R.drawable.btn_right_arrow_bg);
		// Converts 5 dp of left and 10 dp of right padding to pixels for this screen's density.
		this.btnSelectDate.setPadding(ScreenUtil.getSizeOfDip(this, 5), 0, ScreenUtil.getSizeOfDip(this, 10), 0);
		TextView title = (TextView) this.findViewById(R.id.txt_title_bar_main_title);
		title.setText(this.getString(R.string.str_pc_record_screen_title));
		
		// Created before setAdapter because getItem hands out these fields for positions with no
		// fragment restored.
		websiteFragment = new PCRecordWebsiteFragment();
		softwareFragment = new PCRecordSoftwareFragment();
		photoShotFragment = new PCRecordPhotoShotFragment();
		
		setAdapter();
	}
	
	/**
	 * 设置监听
	 */
	private void setListener() {
		this.rgTabContainer.setOnCheckedChangeListener(this);
		this.pageContentContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// performClick checks the button, which fires onCheckedChanged. The pager is
				// already on that page, so in effect only the title controls are refreshed.
				if(handlePerformClick(position)) {
					((RadioButton)rgTabContainer.getChildAt(position)).performClick();
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			
			private boolean handlePerformClick(int position) {
				// getChildAt returns null past the last child, so positions without a matching
				// radio button are skipped rather than cast.
				return rgTabContainer != null && rgTabContainer.getChildCount() > position;
			}
		});
		this.imgTitleBarBack.setOnClickListener(this);
		this.btnSelectDate.setOnClickListener(this);
		this.btnBlackManager.setOnClickListener(this);
	}
	
	private void setAdapter() {
		TabFragmentPagerAdapter mViewPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());  
		this.pageContentContainer.setAdapter(mViewPagerAdapter);
	}
	
	/**
	 * tab 均分父视图，与屏幕相适应
	 */
	private void tabFitToScreenWidth() {
		int screenWidth = ScreenUtil.getScreenWidth(this); //屏幕宽
		// Integer division: a 1080 px screen gives 360 px per tab, and a 1081 px screen leaves 1
		// px unused.
		int width = screenWidth/3;//布局宽 
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
		this.rbWebRecord.setLayoutParams(params);
		this.rbShotRecord.setLayoutParams(params);
		this.rbSoftRecord.setLayoutParams(params);
	}

	/**
	 * Navigation bar button click event listener
	 */
	@Override
	public void onClick(View v) {
		if(v == this.imgTitleBarBack) {
			finish();
		} else if (v == this.btnSelectDate){
			// Chooses by the pager's current page, so it always targets the visible fragment.
			int currentItem = this.pageContentContainer.getCurrentItem();
			int viewDays = 0;
			if (currentItem == WEB_ITEM) {
				// Each page keeps its own day count in preferences; the button is passed along
				// with it.
				viewDays = OemConstantSharedPreference.getUrlRecordViewDays(this);
				websiteFragment.popupSelectDateDialog(btnSelectDate, viewDays);
			} else if (currentItem == SOFT_ITEM) {
				viewDays = OemConstantSharedPreference.getSoftRecordViewDays(this);
				softwareFragment.popupSelectDateDialog(btnSelectDate, viewDays);	
			} else if (currentItem == PHOTO_ITEM) {
				viewDays = OemConstantSharedPreference.getScreenshotViewDaysState(this);
				photoShotFragment.popupSelectDateDialog(btnSelectDate, viewDays);
			}
		} else if (v == this.btnBlackManager) {
			int currentItem = this.pageContentContainer.getCurrentItem();
			Intent intent = new Intent(this, PCBlackManagerActivity.class);
			// E.g. on the software page this sends 1, letting the next screen open on the matching
			// tab.
			intent.putExtra("tab", currentItem);
			startActivity(intent);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch moves the pager first, because changeUIWhenChangeTab reads getCurrentItem,
		// which updates at once even when the scroll is animated.
		if(R.id.rb_webrecord == checkedId) {//网址浏览查询-----------0
			this.pageContentContainer.setCurrentItem(WEB_ITEM);
			changeUIWhenChangeTab();
		}else if(R.id.rb_softrecord == checkedId) {//软件使用情况-----------1
			this.pageContentContainer.setCurrentItem(SOFT_ITEM);
			changeUIWhenChangeTab();
		}else if(R.id.rb_shotrecord == checkedId) {//照片截屏-----------2
			this.pageContentContainer.setCurrentItem(PHOTO_ITEM);
			changeUIWhenChangeTab();
		}
	}
	
	/**
	 * 根据当前的tab设置其他相应的控件信息
	 */
	private void changeUIWhenChangeTab() {
		int currentItem = this.pageContentContainer.getCurrentItem();
		if (currentItem == WEB_ITEM) {
			// Each fragment keeps its own chosen date, so switching tabs shows that tab's choice.
			btnSelectDate.setText(websiteFragment.getChooseQueryDate());
			btnBlackManager.setVisibility(View.VISIBLE);
		} else if (currentItem == SOFT_ITEM) {
			btnSelectDate.setText(softwareFragment.getChooseQueryDate());
			btnBlackManager.setVisibility(View.VISIBLE);
		} else if (currentItem == PHOTO_ITEM) {
			btnSelectDate.setText(photoShotFragment.getChooseQueryDate());
			btnBlackManager.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Keeps one fragment per page for the life of the activity and keeps the activity's fields
	 * pointing at the instances actually attached.
	 */
	private class TabFragmentPagerAdapter extends FragmentPagerAdapter {  
        public TabFragmentPagerAdapter(FragmentManager fm) {  
            super(fm);  
        }  
     
        @Override  
        public void destroyItem(ViewGroup container, int position, Object object) {  
            // FragmentPagerAdapter detaches rather than removes the fragment, so its instance and
            // state return when the page comes back.
            super.destroyItem(container, position, object);   
        }  
     
        @Override  
        public Object instantiateItem(ViewGroup container, int position) { 
            // After a recreation the fragment manager hands back the restored fragments, so the
            // fields follow whatever the pager really shows.
            Object item = super.instantiateItem(container, position);
            if (position == WEB_ITEM) {
                websiteFragment = (PCRecordWebsiteFragment) item;
            } else if (position == SOFT_ITEM) {
                softwareFragment = (PCRecordSoftwareFragment) item;
            } else if (position == PHOTO_ITEM) {
                photoShotFragment = (PCRecordPhotoShotFragment) item;
            }
            return item;
        }  
     
        @Override  
        public Fragment getItem(int position) {   
        	// Called only when the fragment manager holds no fragment for this position. getCount
        	// keeps positions within 0–2, so the null default is not handed out.
        	Fragment ft = null;
            switch (position) {
				case WEB_ITEM:
					ft = websiteFragment;
					break;
				case SOFT_ITEM:
					ft = softwareFragment;
					break;
				case PHOTO_ITEM:
					ft = photoShotFragment;
					break;
            	default:
            		break;
            }
            return ft;
        }  
     
        @Override  
        public int getCount() {  
            return 3;  
        }  
    }  
}
