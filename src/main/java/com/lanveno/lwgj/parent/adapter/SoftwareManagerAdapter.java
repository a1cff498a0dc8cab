/*
 * Shows applications as rows with a checkbox, name and icon, and makes a checkbox tap act as a
 * click on the whole row. Icons are requested through an AsyncImageLoader from the service address
 * joined with each app's image path, and the ImageView is tagged with that URL. Whether a box can
 * be ticked depends on two checks in order: SoftwareManagerControl must say the package needs
 * control, and a review status of 3 then forces the box off and disabled regardless. The checked
 * state lives in each ApplicationEntity; the adapter reads it but does not write it.
 */
package com.lanveno.lwgj.parent.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.control.SoftwareManagerControl;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.image.AsyncImageLoader;
import com.melsarel.base.utils.image.SyncImageLoader;
import com.melsarel.library.entity.ApplicationEntity;
import com.melsarel.library.entity.ApplicationInfo;
import com.melsarel.library.view.AsyncImageListView;

import java.util.List;

public class SoftwareManagerAdapter extends BaseAdapter implements AsyncImageListView.AsyncImageAdapter{
	private List<ApplicationEntity> softwares;
	private LayoutInflater inflater;
	private AsyncImageLoader imageLoader;
	private Context mContext;
	/**
	 * Name colours for rows that cannot and can be ticked, resolved once from colour state lists.
	 */
	private ColorStateList disableColor; 
	private ColorStateList enableColor;
	
	public SoftwareManagerAdapter(Context ctx, List<ApplicationEntity> softwares){
		this.softwares = softwares;
		mContext=ctx;
		inflater = LayoutInflater.from(ctx);
		imageLoader = new AsyncImageLoader(ctx);
		disableColor = ctx.getResources().getColorStateList(R.color.contact_list_name_disable);
		enableColor = ctx.getResources().getColorStateList(R.color.contact_list_name_enable);
	}
	
	@Override
	public int getCount() {
		return softwares.size();
	}

	@Override
	public Object getItem(int position) {
		return softwares.get(position);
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
            convertView = inflater.inflate(R.layout.software_manager_item, null);
			hold.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			hold.ivAppIcon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
			hold.tvAppName = (TextView) convertView.findViewById(R.id.tv_app_name);

            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        
        ApplicationEntity software = softwares.get(position);
        ApplicationInfo appInfo = software.getApplicationInfo();
        hold.tvAppName.setText(appInfo.title);
        
        // 获取图标
 		String appIcon = SystemInfo.getIcServiceAddress(mContext).concat(appInfo.imageUrl);
 		// The view is tagged with its icon URL before loading, and whatever drawable the loader
 		// returns at once is set as the background right away.
 		hold.ivAppIcon.setTag(appIcon);
		Drawable imgCache = imageLoader.loadDrawable(hold.ivAppIcon, appIcon);
		hold.ivAppIcon.setBackgroundDrawable(imgCache);
		
		// 选中状态
		hold.checkbox.setChecked(software.isChecked());
		
		// 不需要管控的应用不可勾选
		String packageName = software.getApplicationInfo().iconPackage;
		// Disabled rows get no new listener; an enabled row gets one holding this position and
		// this row view.
		if (!SoftwareManagerControl.isNeedControlApplication(packageName)) {
			hold.checkbox.setEnabled(false);
			hold.tvAppName.setTextColor(disableColor);
		} else {
			hold.checkbox.setEnabled(true);
			hold.tvAppName.setTextColor(enableColor);
			// The parent is cast to ListView, so this adapter has to sit in a ListView or a
			// subclass, or the cast throws.
			hold.checkbox.setOnClickListener(new WidgetOnClickListener((ListView) parent, position, convertView));
		}
		
		// 审核没通过的软件不能勾选
		if (appInfo.reviewStatus == 3) {
			hold.checkbox.setChecked(false);
			hold.checkbox.setEnabled(false);
			hold.tvAppName.setTextColor(disableColor);
		}
		
		return convertView;
	}
	
	/**
	 * Forwards a checkbox click to performItemClick with the stored row view, position and id 0,
	 * so the list's item click listener handles checkbox taps and row taps alike.
	 */
	private static class WidgetOnClickListener implements View.OnClickListener {
		private ListView listview;
		private int position;
		private View convertView;

		public WidgetOnClickListener(ListView listview, int position, View convertView) {
			this.listview = listview;
			this.position = position;
			this.convertView = convertView;
		}

		public void onClick(View v) {
			listview.performItemClick(convertView, position, 0);
		}
	}
	
	public static class ViewHold{
		public ImageView ivAppIcon; 
		public TextView tvAppName;
		public CheckBox checkbox; 
	}
	
	@Override
	public SyncImageLoader getAsyncImageLoader(){
		return null;
	}
	
	@Override
	public AsyncImageLoader getImageLoader() {
		return imageLoader;
	}

}
