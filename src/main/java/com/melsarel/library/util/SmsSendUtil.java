package com.melsarel.library.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;

import java.util.ArrayList;

/**
 * 发送短信，发送结果 (每段都发出为成功，有一段失败为失败) 回调给 SmsSendResultInterface
 */
public class SmsSendUtil {

	private static final String ACTION_SMS_SENT = "com.melsarel.library.util.SMS_SENT";

	private static int sendIndex = 0;

	private SmsSendResultInterface smsSendResultInterface;

	public interface SmsSendResultInterface {
		void onSendSuccess();

		void onSendFailure();
	}

	public void setSmsSendResultInterface(SmsSendResultInterface smsSendResultInterface) {
		this.smsSendResultInterface = smsSendResultInterface;
	}

	public void sendSms(Context context, String phoneNumber, String content) {
		final Context appContext = context.getApplicationContext();
		ArrayList<String> parts = divideMessage(content);
		// 每次发送用自己的广播动作，只接收本次各段的结果
		String action = ACTION_SMS_SENT + "." + (++sendIndex);
		ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
		for (int i = 0; i < parts.size(); i++) {
			Intent intent = new Intent(action).setPackage(appContext.getPackageName());
			sentIntents.add(PendingIntent.getBroadcast(appContext, i, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		final int partCount = parts.size();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			private int received = 0;
			private boolean failed = false;

			@Override
			public void onReceive(Context ctx, Intent intent) {
				received++;
				if (getResultCode() != Activity.RESULT_OK) {
					failed = true;
				}
				if (received >= partCount) {
					appContext.unregisterReceiver(this);
					if (smsSendResultInterface != null) {
						if (failed) {
							smsSendResultInterface.onSendFailure();
						} else {
							smsSendResultInterface.onSendSuccess();
						}
					}
				}
			}
		};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			appContext.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
		} else {
			appContext.registerReceiver(receiver, new IntentFilter(action));
		}
		try {
			SmsManager smsManager = SmsManager.getDefault();
			if (partCount == 1) {
				smsManager.sendTextMessage(phoneNumber, null, content, sentIntents.get(0), null);
			} else {
				smsManager.sendMultipartTextMessage(phoneNumber, null, parts, sentIntents, null);
			}
		} catch (UnsupportedOperationException e) {
			// 设备不能发短信
			appContext.unregisterReceiver(receiver);
			if (smsSendResultInterface != null) {
				smsSendResultInterface.onSendFailure();
			}
		}
	}

	/**
	 * 按一条短信的长度分段：含中文等非 ASCII 字符时一条 70 字、分段时每段 67 字，否则 160 / 153 字
	 */
	private static ArrayList<String> divideMessage(String content) {
		boolean unicode = false;
		for (int i = 0; i < content.length(); i++) {
			if (content.charAt(i) > 127) {
				unicode = true;
			}
		}
		ArrayList<String> parts = new ArrayList<String>();
		if (content.length() <= (unicode ? 70 : 160)) {
			parts.add(content);
		} else {
			int size = unicode ? 67 : 153;
			for (int i = 0; i < content.length(); i += size) {
				parts.add(content.substring(i, Math.min(content.length(), i + size)));
			}
		}
		return parts;
	}
}
