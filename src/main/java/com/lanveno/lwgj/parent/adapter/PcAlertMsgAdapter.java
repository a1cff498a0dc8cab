/*
 * Lists one page of PC alert records, either web visits or software use, chosen by the index given
 * at construction. getView casts each element of the page's entity list to the record type for
 * that index and shows its type, a name and its visit count. The generic T is not checked, so the
 * page must hold records of the type that matches the index, or the cast fails.
 */
package com.lanveno.lwgj.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.entity.PCSoftwareRecordListEntity;
import com.lanveno.lwgj.parent.entity.WebRecordListEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.view.AlwaysMarqueeTextView;

public class PcAlertMsgAdapter<T> extends BaseAdapter {
	
	private PageEntity<T> mPageEntitys;
	private Context context;
	/**
	 * 0 selects web records; any other value selects software records. It is fixed for the
	 * adapter's lifetime.
	 */
	private int index;	
	
	public PcAlertMsgAdapter(PageEntity<T> page,Context context,int index) {
		this.mPageEntitys = page;
		this.context = context;
		this.index = index;
	}
	
	@Override
	public int getCount() {
		
		// The count comes from the page's entity list, so both the page and that list must be
		// non-null.
		return mPageEntitys.getEntitys().size();
	}

	@Override
	public Object getItem(int position) {
		
		return mPageEntitys.getEntitys().get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView mHolderView = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.pc_alert_msg_item, null);
			mHolderView = new HolderView();
			mHolderView.tvType = (TextView)convertView.findViewById(R.id.tv_alert_type);
			mHolderView.tvName = (AlwaysMarqueeTextView)convertView.findViewById(R.id.tv_alert_url);
			mHolderView.tvNum = (TextView)convertView.findViewById(R.id.tv_alert_num);
			mHolderView.img = (ImageView)convertView.findViewById(R.id.img_alert_right);
			convertView.setTag(mHolderView);			
		} else {
			mHolderView = (HolderView)convertView.getTag();
		}
		// 0 为网页记录，其余为软件记录
		if(index == 0){
			// A web record with an empty name shows its URL instead.
			WebRecordListEntity.WebRecordEntity webEntity = (WebRecordListEntity.WebRecordEntity) mPageEntitys.getEntitys().get(position);
			mHolderView.tvType.setText(webEntity.getTypeName());
			if(!StringUtil.isEmpty(webEntity.getName())){
				mHolderView.tvName.setText(webEntity.getName());
			} else {
				mHolderView.tvName.setText(webEntity.getUrl());
			}
			// The count is turned into a String first, because setText with an int would be read
			// as a resource id.
			mHolderView.tvNum.setText(String.valueOf(webEntity.getVisitedNumber()));
			
		} else {
			// Software records show their numeric type as text rather than a type name. An empty
			// soft name sets the name view to an empty string, so a recycled row does not keep the
			// previous name.
			PCSoftwareRecordListEntity.PCSoftwareRecordEntity softEntity = (PCSoftwareRecordListEntity.PCSoftwareRecordEntity) mPageEntitys.getEntitys().get(position);
			mHolderView.tvType.setText(String.valueOf(softEntity.getType()));
			if(!StringUtil.isEmpty(softEntity.getSoftName())){
				mHolderView.tvName.setText(softEntity.getSoftName());
			} else {
				mHolderView.tvName.setText("");
			}
			mHolderView.tvNum.setText(String.valueOf(softEntity.getVisitedNumber()));
		}
			
		return convertView;
	}

	
	private class HolderView {
		
		private TextView tvType;
		private AlwaysMarqueeTextView tvName;
		private TextView tvNum;
		private ImageView img;
	}
}
