/*
 * Helpers shared by the parent app: server address resolution with a time-limited cache, login
 * account and password checks, closing screens, formatting used minutes, and launching mail or
 * view intents.
 */
package com.lanveno.lwgj.parent.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanveno.lwgj.parent.R;
import com.melsarel.library.LibApplication;
import com.melsarel.library.control.LibLoginControl;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.net.InetAddress;
import java.util.Map;

/**
 * 家长端共用方法
 */
public class CommonUtil {

	/**
	 * 服务器地址解析成 IP。解析结果在 effectiveTime 毫秒内有效，存在 addressMap 中 (IP -> 解析时间)；
	 * 域名解析失败时用 DNS 备用地址列表的第一个
	 */
	public static String getIpAddress(Context ctx, Map<String, Long> addressMap, long effectiveTime, int addressResId, int dnsArrayResId) {
		// Cache lookup: any entry younger than effectiveTime is returned as is. With effectiveTime
		// 600000 ms, an address resolved 3 minutes ago is reused, and one resolved 12 minutes ago
		// is not.
		long now = System.currentTimeMillis();
		for (Map.Entry<String, Long> entry : addressMap.entrySet()) {
			if (now - entry.getValue() < effectiveTime) {
				return entry.getKey();
			}
		}
		// Only stale entries remain at this point, so the map is emptied and afterwards holds just
		// the one fresh address.
		addressMap.clear();
		String ip;
		try {
			ip = InetAddress.getByName(ctx.getString(addressResId)).getHostAddress();
		} catch (Exception e) {
			String[] dnsAddresses = ctx.getResources().getStringArray(dnsArrayResId);
			// With an empty backup array the host name itself is used, so a value is always
			// returned and cached.
			ip = dnsAddresses.length > 0 ? dnsAddresses[0] : ctx.getString(addressResId);
		}
		// The fallback is cached too, so a failed lookup is not retried until effectiveTime has
		// passed.
		addressMap.put(ip, now);
		return ip;
	}

	/**
	 * 登录的家长账号 (服务器上的账号名)
	 */
	public static String getLoginUserName(Context context) {
		return LibConstantSharedPreference.getParentUserName(context);
	}

	/**
	 * 关闭类名为 className 的打开界面
	 */
	public static void stopActivity(String className) {
		if (LibApplication.getInstance() != null) {
			LibApplication.getInstance().finishActivity(className);
		}
	}

	/**
	 * 退出软件：退出登录并关闭所有界面
	 */
	public static void exitTxtwSoft(Context context) {
		new LibLoginControl().exitParentLogin(context);
	}

	/**
	 * 用时（分钟）的显示文字，如 65 得 "1小时5分钟"，5 得 "5分钟"
	 */
	public static String getUsedTime(Context context, int minutes) {
		// The minute remainder is always shown: 120 gives "2" plus the hour text plus "0" plus the
		// minute text, and 59 gives only "59" with the minute text.
		String minuteText = minutes % 60 + context.getString(R.string.str_minute);
		if (minutes >= 60) {
			return minutes / 60 + context.getString(R.string.str_hour) + minuteText;
		}
		return minuteText;
	}

	/**
	 * 输入的密码与本次登录的密码相同
	 */
	public static boolean checkPwd(Context context, String pwd) {
		// A null input is rejected before the comparison with the stored login password.
		return pwd != null && pwd.equals(LibCommonUtil.getParentLoginPwd(context));
	}

	/**
	 * 用邮件应用给 address 写邮件
	 */
	public static void sendMail(Context context, String address) {
		StartActivityUtil.startActivity(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
	}

	/**
	 * 用微信打开公众号地址；没有能打开的界面时抛出异常
	 */
	public static void startActivityForWeixin(Context context, String address) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
		// Limits the intent to that one package, so no other app handles the link.
		intent.setPackage("com.tencent.mm");
		StartActivityUtil.startActivity(context, intent);
	}
}
