/*
 * Binds website black/white-list entries into rows showing the URL, the type name and a checkbox.
 * The base adapter provides the entry list, the inflater and the showCheckBox flag. Checkbox
 * clicks are passed to a WidgetOnClickListener built from the list, the row position and the row
 * view.
 */
package com.lanveno.lwgj.parent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.entity.WebBlackListEntity;

import java.util.List;

public class WebsiteBlackWhiteListAdapter extends EditableAdapter<WebBlackListEntity.WebBlackEntity>{

    /**
     * Label used when an entry's type is empty; it is resolved once in the constructor.
     */
    private String unknowType;
    
	public WebsiteBlackWhiteListAdapter(Context context, List<WebBlackListEntity.WebBlackEntity> entitys) {
		super(context, entitys);
		unknowType = context.getString(R.string.str_website_type_unkown);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BlackViewHold hold = null;
		if(null == convertView){
			convertView = inflater.inflate(R.layout.website_blacklist_item, null);
			hold = new BlackViewHold();
			hold.checkbox = (CheckBox)convertView.findViewById(R.id.checkbox);
			hold.tvURL =(TextView)convertView.findViewById(R.id.tv_url);
			hold.tvName =(TextView)convertView.findViewById(R.id.tv_name);
			convertView.setTag(hold);
		}else{
			hold = (BlackViewHold)convertView.getTag();
		}
		WebBlackListEntity.WebBlackEntity entity = entitys.get(position);
		// The check state is set on every bind because a recycled row still holds the previous
		// item's state.
		hold.checkbox.setChecked(entity.isCheck());
		
		if (TextUtils.isEmpty(entity.getType())) {
		    hold.tvName.setText(unknowType);
        } else {
            hold.tvName.setText(entity.getType());
        }
				
		hold.tvURL.setText(entity.getUrl());
		// A new listener is created on each bind so that it carries the current position. The cast
		// means this adapter must be attached to a ListView.
		hold.checkbox.setOnClickListener(new WidgetOnClickListener((ListView) parent,position,convertView));
		
		if(showCheckBox){
			hold.checkbox.setVisibility(View.VISIBLE);
		}else{
			hold.checkbox.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * 功能：黑名单缓存控件
	 */
	public static class BlackViewHold extends ViewHold{
		/**
		 * Inherits the checkbox field from ViewHold and adds the two text fields this row needs.
		 */
		private TextView tvURL;
		private TextView tvName;
	}
}
