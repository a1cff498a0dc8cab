/*
 * Hosts two time-slot pages in one container and switches between them from a radio group, keeping
 * both fragments alive by showing and hiding them instead of replacing them. The family page is
 * added in onCreate. The school page is the same fragment class set up with setType(false), and it
 * is added only the first time it is selected; after that the two are toggled. The title bar's add
 * icon, which opens TimeFamilyEditActivity, is shown only while the family page is selected.
 */
package com.lanveno.lwgj.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.fragment.TimeManageFamilyFragment;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.library.BaseFragmentActivity;

/**
 * 时段管理：家庭时段（可新增、修改、删除）和学校上课时段两页
 */
public class TimeManageActivity extends BaseFragmentActivity {

	private TimeManageFamilyFragment familyFragment;
	private TimeManageFamilyFragment schoolFragment;
	private ImageView imgAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and setFeatureInt
		// sets its layout after it; the title bar views looked up below exist only after both
		// steps.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.time_manage);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);

		((TextView) findViewById(R.id.txt_title_bar_main_title)).setText(R.string.str_time_manager);
		imgAdd = (ImageView) findViewById(R.id.img_title_bar_main_right);
		imgAdd.setImageResource(R.drawable.title_bar_add);
		imgAdd.setVisibility(View.VISIBLE);
		// Both listener fields are initialized when the activity object is constructed, so they
		// are already non-null when onCreate runs.
		imgAdd.setOnClickListener(onClickListener);
		findViewById(R.id.img_title_bar_main_back).setOnClickListener(onClickListener);

		familyFragment = new TimeManageFamilyFragment();
		familyFragment.setType(true);
		// Only the family page exists at start; schoolFragment stays null until the school button
		// is first checked.
		getSupportFragmentManager().beginTransaction().add(R.id.fly_time_manage, familyFragment).commit();
		((RadioGroup) findViewById(R.id.rg_time_manage)).setOnCheckedChangeListener(onCheckedChangeListener);
	}

	/**
	 * 切换家庭、学校两页；学校页第一次打开时才建，新增只在家庭页
	 */
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (checkedId == R.id.rb_time_family) {
				transaction.show(familyFragment);
				if (schoolFragment != null) {
					transaction.hide(schoolFragment);
				}
				imgAdd.setVisibility(View.VISIBLE);
			} else {
				transaction.hide(familyFragment);
				// First visit to the school page: adding it makes it visible, so no show() is
				// needed here; later visits only show it again.
				if (schoolFragment == null) {
					schoolFragment = new TimeManageFamilyFragment();
					schoolFragment.setType(false);
					transaction.add(R.id.fly_time_manage, schoolFragment);
				} else {
					transaction.show(schoolFragment);
				}
				imgAdd.setVisibility(View.GONE);
			}
			transaction.commit();
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_title_bar_main_back) {
				finish();
			} else if (v.getId() == R.id.img_title_bar_main_right) {
				StartActivityUtil.startActivity(TimeManageActivity.this, new Intent(TimeManageActivity.this,
						TimeFamilyEditActivity.class));
			}
		}
	};
}
