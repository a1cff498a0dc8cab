/*
 * Shows a dialog listing invite methods, and on a tap builds a system intent with invite text. The
 * text names the inviter, the brand name and the download address read from OEM shared
 * preferences. The tapped row position picks the channel: 0 is SMS, 1 and 2 share text to one
 * fixed app package each, and anything else opens the download address. Callers must order
 * listItems and imgs to match these positions and give both arrays the same length.
 */
package com.melsarel.library.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.util.OemConstantSharedPreference;

/**
 * 邀请好友：选择发送方式的对话框。方式按位置依次为短信、新浪微博、微信、二维码，
 * 都用系统的界面发出邀请文字（含本软件的下载地址）
 */
public class InviteFriendControl {

	/**
	 * These values are list positions. Reordering listItems without changing these constants sends
	 * the invite through the wrong channel.
	 */
	private static final int WAY_SMS = 0;
	private static final int WAY_SINA_WEIBO = 1;
	private static final int WAY_WEIXIN = 2;

	/**
	 * @param listItems 各方式的名称
	 * @param imgs 各方式的图标
	 * @param username 邀请人的账号，写进邀请文字
	 */
	public void createChooseSendWayDialog(final Activity activity, final String[] listItems, final int[] imgs,
			final String username) {
		View view = LayoutInflater.from(activity).inflate(R.layout.invite_friend, null);
		final Dialog dialog = new Dialog(activity, R.style.transparentDialogTheme);
		// The dialog is 9/10 of the screen width, for example 1080 px gives 1080 * 9 / 10 = 972
		// px. Multiplying first avoids integer truncation to 0.
		dialog.setContentView(view, new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(activity) * 9 / 10,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		ListView listView = (ListView) view.findViewById(R.id.list_send_way);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// The row count comes from listItems alone, so a shorter imgs array throws in
				// getView.
				return listItems.length;
			}

			@Override
			public Object getItem(int position) {
				return listItems[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Rows are inflated only when there is no recycled convertView to reuse.
					convertView = LayoutInflater.from(activity).inflate(R.layout.invite_friends_item, null);
				}
				((ImageView) convertView.findViewById(R.id.img_send_way)).setImageResource(imgs[position]);
				((TextView) convertView.findViewById(R.id.tv_send_way)).setText(listItems[position]);
				return convertView;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The dialog is dismissed before sending, so it does not stay open behind the
				// launched app.
				dialog.dismiss();
				send(activity, position, username);
			}
		});
		dialog.show();
	}

	private void send(Activity activity, int way, String username) {
		String path = OemConstantSharedPreference.getClentDownLoadPath(activity);
		// Fills the string resource's three arguments in order: the inviter's account, the brand
		// name and the download address.
		String content = activity.getString(R.string.str_invite_friend_sms_msg, username,
				OemConstantSharedPreference.getOemName(activity), path);
		Intent intent;
		if (way == WAY_SMS) {
			// "smsto:" with no recipient opens an SMS composer, and "sms_body" prefills its text.
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", content);
		} else if (way == WAY_SINA_WEIBO || way == WAY_WEIXIN) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, content);
			// Pinning the package means the send fails with ActivityNotFoundException when that
			// app is not installed, which the catch below handles.
			intent.setPackage(way == WAY_SINA_WEIBO ? "com.sina.weibo" : "com.tencent.mm");
		} else {
			// 二维码：打开下载页，好友扫页面上的二维码
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
		}
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_invite_way_not_found));
		}
	}
}
