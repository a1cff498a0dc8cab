/*
 * Lists the software on the child's phone and lets the parent tick items to block them, then save.
 * SoftwareManagerControl loads the list and reports it through onSoftwaresLoaded. The control also
 * decides which items may be ticked and saves the whole list. The adapter and this screen share
 * one list, so ticking changes the entities in place.
 */
package com.lanveno.lwgj.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.adapter.SoftwareManagerAdapter;
import com.lanveno.lwgj.parent.control.SoftwareManagerControl;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.entity.ApplicationEntity;
import com.melsarel.library.view.AsyncImageListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机端软件管理：孩子手机上安装的软件，勾选的禁止使用
 */
public class SoftwareManagerActivity extends BaseActivity {

	private ImageView imgTitleBarBack;			// 标题栏返回按钮
	private TextView tvTitleBarTitle;			// 标题栏内容
	private AsyncImageListView lvSoftware;		// 软件列表
	private TextView tvEmpty;					// 没有软件时的提示
	private Button btnSave;						// 保存

	/**
	 * The same list instance is given to the adapter. It is refilled in place and never replaced,
	 * so the adapter keeps seeing the current data.
	 */
	private List<ApplicationEntity> softwares = new ArrayList<ApplicationEntity>();
	private SoftwareManagerAdapter adapter;
	private SoftwareManagerControl control;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.software_manager);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		setView();
		// setView must run first because setValue and setListener use the views it finds, and
		// setValue creates the control that loadSoftwares needs.
		setValue();
		setListener();
		control.loadSoftwares(this);
	}

	private void setView() {
		imgTitleBarBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		tvTitleBarTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		lvSoftware = (AsyncImageListView) findViewById(R.id.listview);
		tvEmpty = (TextView) findViewById(R.id.tv_empty);
		btnSave = (Button) findViewById(R.id.btn_save);
	}

	private void setValue() {
		tvTitleBarTitle.setText(R.string.str_software_manager);
		control = new SoftwareManagerControl();
		adapter = new SoftwareManagerAdapter(this, softwares);
		lvSoftware.setAdapter(adapter);
	}

	private void setListener() {
		imgTitleBarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 点击行或勾选框 (适配器把勾选框的点击转为行点击)：可管控的软件切换勾选
		lvSoftware.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ApplicationEntity software = softwares.get(position);
				// Items the control rejects ignore clicks and keep their state.
				if (control.isCheckable(software)) {
					software.setChecked(!software.isChecked());
					adapter.notifyDataSetChanged();
				}
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the whole list with each item's ticked state, not only the items that
				// changed.
				control.saveSoftwareState(SoftwareManagerActivity.this, softwares);
			}
		});
	}

	/**
	 * 显示读取到的软件
	 */
	public void onSoftwaresLoaded(List<ApplicationEntity> list) {
		softwares.clear();
		softwares.addAll(list);
		// The empty hint is attached only after loading, so it does not show while the list is
		// still loading.
		lvSoftware.setEmptyView(tvEmpty);
		adapter.notifyDataSetChanged();
	}
}
