/*
 * Shows settings rows built from ParentSetControl.ParentSetItem values: each row gets left and
 * right text, an image and a text button whose visibility comes straight from the item. Two button
 * texts get extra handling, found by comparing against string resources: the pay text is shown or
 * hidden by the stored tip mode and opens PaymentOrderActivity, and the new-version text gets a
 * different background.
 */
package com.lanveno.lwgj.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.control.ParentSetControl;
import com.lanveno.lwgj.parent.utils.CommonUtil;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.library.activity.PaymentOrderActivity;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.ArrayList;

/**
 *
 * 设置 适配器
 *
 */
public class ParentSetAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<ParentSetControl.ParentSetItem> parentSetItems;
	/**
	 * Holds the holder of the row bound most recently; getView sets it on every call, so it only
	 * has meaning inside one getView call.
	 */
	private ViewHolder holder;

	public ParentSetAdapter(Context context, ArrayList<ParentSetControl.ParentSetItem> parentSetItems) {
		this.mContext = context;
		this.parentSetItems = parentSetItems;
	}

	@Override
	public int getCount() {
		// The list given to the constructor must not be null, since its size is read without a
		// check.
		return parentSetItems.size();
	}

	@Override
	public Object getItem(int position) {
		return parentSetItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.parent_set_item, null);
			holder = new ViewHolder();
			holder.ivImage = (ImageView) convertView.findViewById(R.id.img_right);
			holder.tvLeft = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvRight = (TextView) convertView.findViewById(R.id.tv_status);
			holder.btn = (TextView) convertView.findViewById(R.id.tv_img);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ParentSetControl.ParentSetItem item = parentSetItems.get(position);
		holder.ivImage.setVisibility(item.imgVisiable);
		holder.btn.setVisibility(item.btnVisiable);
		holder.btn.setText(item.btnText);
		holder.tvLeft.setText(item.left);
		holder.tvRight.setText(item.right);
		
		// Rows are matched by displayed text, so the pay row is recognised only while its btnText
		// equals the str_pay resource. Tip mode 1 hides the button and makes the image INVISIBLE,
		// keeping its space; any other mode shows both, overriding the item's own visibility
		// values.
		if (!StringUtil.isEmpty(item.btnText) && item.btnText.equals(mContext.getString(R.string.str_pay))) {
			int tipModel = LibConstantSharedPreference.getTipMode(mContext);
			if (tipModel == 1) {
				holder.btn.setVisibility(View.GONE);
				holder.ivImage.setVisibility(View.INVISIBLE);
			} else {
				holder.btn.setVisibility(View.VISIBLE);
				holder.ivImage.setVisibility(View.VISIBLE);
			}
			
			// The login user name is passed to the payment screen as the realUserName extra.
			holder.btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(), PaymentOrderActivity.class);
					intent.putExtra("realUserName", CommonUtil.getLoginUserName(v.getContext()));
					StartActivityUtil.startActivity(v.getContext(), intent);
				}
			});
		}
		
		// btnVisiable is checked first, so items with a hidden button skip the text comparison.
		if (item.btnVisiable == View.VISIBLE && item.btnText.equals(mContext.getString(R.string.str_version_new))) {
			holder.btn.setBackgroundResource(R.drawable.delete_button_normal);
		}

		return convertView;
	}

	public class ViewHolder {
		public TextView btn;
		public ImageView ivImage;
		public TextView tvLeft;
		public TextView tvRight;
	}

}
