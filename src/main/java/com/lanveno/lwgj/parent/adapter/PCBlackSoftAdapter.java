/*
 * Fills rows of the computer software blacklist with each program's name and process name. It
 * builds on EditableAdapter, which holds the list, the edit flag and the checkbox click listener.
 * Rows reuse the website blacklist layout, with their views kept in a holder stored in the view
 * tag.
 */
package com.lanveno.lwgj.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.entity.PCSoftwareBlackListEntity.PCSoftwareBlackEntity;

import java.util.List;

/**
 * 电脑软件黑名单：软件名称和进程名，编辑时显示勾选框
 */
public class PCBlackSoftAdapter extends EditableAdapter<PCSoftwareBlackEntity> {

	public PCBlackSoftAdapter(Context context, List<PCSoftwareBlackEntity> entitys) {
		super(context, entitys);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SoftViewHold hold;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.website_blacklist_item, null);
			hold = new SoftViewHold();
			hold.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			// The layout's url view shows the software name, and its name view shows the process
			// name.
			hold.tvName = (TextView) convertView.findViewById(R.id.tv_url);
			hold.tvProcess = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(hold);
		} else {
			hold = (SoftViewHold) convertView.getTag();
		}
		PCSoftwareBlackEntity entity = entitys.get(position);
		// The check state and the listener are set on every bind, so a recycled row reflects its
		// new position and not the one it showed last.
		hold.checkbox.setChecked(entity.isCheck());
		// The cast means this adapter must be attached to a ListView.
		hold.checkbox.setOnClickListener(new WidgetOnClickListener((ListView) parent, position, convertView));
		hold.checkbox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
		hold.tvName.setText(entity.getSoftName());
		hold.tvProcess.setText(entity.getProcessName());
		return convertView;
	}

	private static class SoftViewHold extends ViewHold {
		private TextView tvName;
		private TextView tvProcess;
	}
}
