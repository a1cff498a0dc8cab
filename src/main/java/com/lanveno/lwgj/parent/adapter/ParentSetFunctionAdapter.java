/*
 * Renders on/off setting rows for ParentSettingsActivity and routes switch taps back to it. Every
 * row shows its title and a switch whose look follows the entity's flag, with status text and
 * arrow hidden. A tap finds the entity from the switch tag and calls the activity method matched
 * to the entity's index; the switch only changes look when getView runs again with an updated
 * flag.
 */
package com.lanveno.lwgj.parent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.ParentSettingsActivity;
import com.lanveno.lwgj.parent.control.ParentSetControl;
import com.lanveno.lwgj.parent.entity.ListItemEntity;

import java.util.ArrayList;

public class ParentSetFunctionAdapter extends BaseAdapter {
	private ArrayList<ListItemEntity> entities;
	private LayoutInflater inflater;
	private ParentSettingsActivity context;
	
	public ParentSetFunctionAdapter(ParentSettingsActivity context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Stores the reference only; a null list yields a count of zero.
	 */
	public void setEntities(ArrayList<ListItemEntity> entities) {
		this.entities = entities;
	}

	@Override
	public int getCount() {
		return entities == null ? 0 : entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold = null;
		if (convertView == null) {
			hold = new ViewHold();
			convertView = inflater.inflate(R.layout.more_set_item, null);
			hold.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			hold.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			hold.imgRightArrow = (ImageView) convertView.findViewById(R.id.img_right_arrow);
			hold.btnSwitch = (Button) convertView.findViewById(R.id.btn_switch);
			
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}

		// Status and arrow are hidden and the switch shown on every bind, so a row view reused
		// from any position ends up looking the same.
		ListItemEntity entity = entities.get(position);
		hold.tvTitle.setText(entity.getTitle());
		hold.tvStatus.setVisibility(View.GONE);
		hold.btnSwitch.setVisibility(View.VISIBLE);
		hold.imgRightArrow.setVisibility(View.GONE);
		showRightView(entity.isFlag(), hold);
		// The tag is set again on each bind so a recycled switch points at the entity of its
		// current position, which is what the click listener reads.
		hold.btnSwitch.setTag(entity);
		hold.btnSwitch.setOnClickListener(onClickListener);
		
		return convertView;
	}
	
	/**
	 * true gives switch_on with the open text; false gives switch_off with the close text.
	 */
	private void showRightView(boolean flag, ViewHold viewHolder) {
		if (flag) {
			viewHolder.btnSwitch.setBackgroundResource(R.drawable.switch_on);
			viewHolder.btnSwitch.setText(R.string.str_switch_open);
		} else {
			viewHolder.btnSwitch.setBackgroundResource(R.drawable.switch_off);
			viewHolder.btnSwitch.setText(R.string.str_switch_close);
		}
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ListItemEntity entity = (ListItemEntity) v.getTag();
			if (entity != null) {
				handleSwitch(entity);
			}
		}
	};
	
	/**
	 * The index is compared against six constants in turn; an index that matches none is ignored,
	 * so a tap on such a row does nothing.
	 */
	private void handleSwitch(ListItemEntity entity) {
		if (entity.getIndex() == ParentSetControl.INDEX_TIME_MANAGE) {
			context.switchTimeManageEnabled();
		} else if (entity.getIndex() == ParentSetControl.INDEX_EFFICIENT) {
			context.switchEfficient();
		} else if (entity.getIndex() == ParentSetControl.INDEX_REMIND_PUSH) {
			context.switchRemindPush();
		} else if (entity.getIndex() == ParentSetControl.INDEX_REMIND_SMS) {
			context.switchRemindSms();
		} else if (entity.getIndex() == ParentSetControl.INDEX_REMIND_EMAIL) {
			context.switchRemindEmail();
		} else if (entity.getIndex() == ParentSetControl.INDEX_SCREENSHOT) {
			context.switchScreenshotEnabled();
		}
	}
	
	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	private static class ViewHold {
		public TextView tvTitle;
		public TextView tvStatus;
		public ImageView imgRightArrow;
		public Button btnSwitch;
	}
}
