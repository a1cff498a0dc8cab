/*
 * Builds the fare reminder dialogs for a service that is about to expire or has already expired.
 * Each case has a tip form, an alert with the stored order instructions and one acknowledgment
 * button. It also has an order form, a confirm dialog whose order button leads to ordering.
 * Ordering opens YxtGzOrderActivity when the product version is 2 and an order token is stored;
 * otherwise it hands off to ProductsVipControl.
 */
package com.lanveno.lwgj.parent.control;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.YxtGzOrderActivity;
import com.lanveno.lwgj.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.library.util.DialogAlert;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.Date;

/**
 * 资费到期提醒：快到期和已到期各有两种，提示方式 1 只提示订购方法 (定制商的订购说明)，其他方式可直接去订购
 */
public class FareTipDialogControl {

	/**
	 * 快到期，提示订购方法
	 */
	public void showUpcomingTipDialog(Context context, Date fareDate, String username) {
		// The date is formatted by DateTimeUtil and placed into the string resource together with
		// the order instructions.
		showTipDialog(context, context.getString(R.string.str_fare_upcoming_tip,
				DateTimeUtil.dateConvertDateString(fareDate), getOrderInfo(context, username)));
	}

	/**
	 * 快到期，可去续费
	 */
	public void showUpcomingOrderDialog(Context context, Date fareDate, String username) {
		showOrderDialog(context, context.getString(R.string.str_fare_upcoming_order,
				DateTimeUtil.dateConvertDateString(fareDate)));
	}

	/**
	 * 已到期，提示订购方法
	 */
	public void showExpiredTipDialog(Context context, String username) {
		showTipDialog(context, context.getString(R.string.str_fare_expired_tip, getOrderInfo(context, username)));
	}

	/**
	 * 已到期，可去订购
	 */
	public void showExpiredOrderDialog(Context context, String username) {
		showOrderDialog(context, context.getString(R.string.str_fare_expired_order));
	}

	/**
	 * 定制商的订购说明，其中的 {phoneno} 换成账号
	 */
	private String getOrderInfo(Context context, String username) {
		String orderInfo = OemConstantSharedPreference.getOrderInfo(context);
		// Empty or missing instructions become "", so the message simply leaves them out.
		// String.replace swaps every "{phoneno}" occurrence for the username.
		return StringUtil.isEmpty(orderInfo) ? "" : orderInfo.replace("{phoneno}", username);
	}

	private void showTipDialog(Context context, String message) {
		DialogAlert.Config config = new DialogAlert.Config();
		config.setTitle(context.getString(R.string.str_tip));
		config.setMessage(message);
		config.setBtnText(context.getString(R.string.str_i_already_know));
		new DialogAlert(context, config).show();
	}

	/**
	 * The context is final because the click listener uses it later to start ordering.
	 */
	private void showOrderDialog(final Context context, String message) {
		DialogConfirm.DialogConfirmConfig config = new DialogConfirm.DialogConfirmConfig(context.getString(R.string.str_tip),
				message, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toOrder(context);
					}
				}, null, context.getString(R.string.str_order), null);
		new DialogConfirm(context, config).show();
	}

	/**
	 * 从开放平台进入 (产品版本 2) 的到欣享通管家订购页面，其他到付费页面
	 */
	private void toOrder(Context context) {
		String orderToken = ParentConstantSharedPreference.getOrderYxtGzOrderToken(context);
		// Both conditions are needed: version 2 without a stored token still goes to the
		// membership page.
		if (LibConstantSharedPreference.getProductVersion(context) == 2 && !StringUtil.isEmpty(orderToken)) {
			Intent intent = new Intent(context, YxtGzOrderActivity.class);
			// The order page is opened without the experience option and with the stored token.
			intent.putExtra(YxtGzOrderActivity.KEY_SHOW_EXPERIENCE, false);
			intent.putExtra(YxtGzOrderActivity.KEY_ORDER_TOKEN, orderToken);
			StartActivityUtil.startActivity(context, intent);
		} else {
			new ProductsVipControl().toBeVip(context);
		}
	}
}
