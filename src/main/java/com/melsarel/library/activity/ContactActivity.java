/*
 * Lists phone contacts, leaving out numbers the caller already has, and lets the user toggle each
 * row; the checked entries go to the upload handler held in ContactControl. The list is built once
 * in onCreate. The checked flag lives on each FamilyNumberEntity, so the adapter only mirrors that
 * state. An upload starts only when at least one row is checked and the static handler is set.
 */
package com.melsarel.library.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.control.ContactControl;
import com.melsarel.library.entity.FamilyNumberEntity;

import java.util.ArrayList;

/**
 * 从手机通讯录选联系人：列出通讯录（不含 extra "existsPhoneNumber" 里已有的号码），勾选后点标题栏右边的按钮，
 * 把选中的交给 ContactControl.mUploadFamilyNumbers；由它在完成后设置结果并关闭本界面
 */
public class ContactActivity extends BaseActivity {

	/**
	 * Backing data for both the adapter and click handling; a ListView position indexes directly
	 * into this list.
	 */
	private ArrayList<FamilyNumberEntity> contacts;

	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or the platform throws; the
		// custom title layout is applied right after the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.contact_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);

		((TextView) findViewById(R.id.txt_title_bar_main_title)).setText(R.string.str_contact_choose);
		findViewById(R.id.img_title_bar_main_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right-hand title image is reused as the confirm button, given the submit icon and
		// made visible.
		ImageView confirm = (ImageView) findViewById(R.id.img_title_bar_main_right);
		confirm.setImageResource(R.drawable.title_bar_submit);
		confirm.setVisibility(View.VISIBLE);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadChecked();
			}
		});

		// The extra lists the numbers to leave out; when it is absent, null is passed through.
		contacts = ContactControl.getContacts(this, getIntent().getStringArrayListExtra("existsPhoneNumber"));
		ListView listView = (ListView) findViewById(R.id.lv_contact);
		// The empty view shows when there are no contacts or every contact was left out.
		listView.setEmptyView(findViewById(R.id.tv_contact_empty));
		adapter = new ContactAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Toggles the entity rather than the CheckBox and then refreshes, so getView
				// redraws the box from the data and recycled rows stay correct.
				FamilyNumberEntity entity = contacts.get(position);
				entity.setChecked(!entity.isChecked());
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void uploadChecked() {
		// Collects the checked rows in list order.
		ArrayList<FamilyNumberEntity> checked = new ArrayList<FamilyNumberEntity>();
		for (FamilyNumberEntity entity : contacts) {
			if (entity.isChecked()) {
				checked.add(entity);
			}
		}
		if (checked.isEmpty()) {
			ToastUtil.ToastLengthShort(this, getString(R.string.str_contact_not_data_selected));
		} else if (ContactControl.mUploadFamilyNumbers != null) {
			// Passes this Activity so the handler can act on it after the upload.
			ContactControl.mUploadFamilyNumbers.upLoadFamilyNames(this, checked);
		}
	}

	private class ContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given; all three child views are rebound every
			// time, so nothing from a previous position remains.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.contact_item, parent, false);
			}
			FamilyNumberEntity entity = contacts.get(position);
			((TextView) convertView.findViewById(R.id.tv_contact_name)).setText(entity.getName());
			((TextView) convertView.findViewById(R.id.tv_contact_number)).setText(entity.getNumber());
			((CheckBox) convertView.findViewById(R.id.cb_contact)).setChecked(entity.isChecked());
			return convertView;
		}
	}
}
