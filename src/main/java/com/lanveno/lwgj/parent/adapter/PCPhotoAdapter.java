/*
 * Binds screenshot entries to cells that show a thumbnail and the time part of the capture time.
 * Cell views are reused through a holder stored in the tag, and one AsyncImageLoader serves the
 * whole adapter, fetching thumbnails by address.
 */
package com.lanveno.lwgj.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.entity.PCPhotoListEntity;
import com.melsarel.base.utils.image.AsyncImageLoader;
import com.melsarel.library.adapter.RefreshAdapter;

import java.util.List;

/**
 * 截屏缩略图和截屏时刻。缩略图在后台加载，加载完成后显示在仍对应该地址的格子上
 */
public class PCPhotoAdapter extends RefreshAdapter<PCPhotoListEntity.PCPhotoEntity> {

	private AsyncImageLoader imageLoader;

	private static class ViewHold {
		public ImageView ivThumb;
		public TextView tvTime;
	}

	public PCPhotoAdapter(Context context, List<PCPhotoListEntity.PCPhotoEntity> entitys) {
		super(context, entitys);
		imageLoader = new AsyncImageLoader(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pc_record_photo_item, null);
			hold = new ViewHold();
			hold.ivThumb = (ImageView) convertView.findViewById(R.id.iv_record_photo_item);
			hold.tvTime = (TextView) convertView.findViewById(R.id.tv_record_photo_item);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		PCPhotoListEntity.PCPhotoEntity photo = entitys.get(position);
		String createTime = photo.getCreateTime();
		// Keeps what follows the first space, so "day 08:30" shows "08:30". With no space, indexOf
		// gives -1 and the whole string is shown; null shows nothing.
		hold.tvTime.setText(createTime == null ? "" : createTime.substring(createTime.indexOf(' ') + 1));
		// The tag is set before loading so the image view carries the current address when a
		// reused cell is checked against it.
		hold.ivThumb.setTag(photo.getThumbPicUrl());
		hold.ivThumb.setBackgroundDrawable(imageLoader.loadDrawable(hold.ivThumb, photo.getThumbPicUrl()));
		return convertView;
	}
}
