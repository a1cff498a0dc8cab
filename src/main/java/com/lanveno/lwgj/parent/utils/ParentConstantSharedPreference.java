/*
 * Stores the parent app's flags, counters and order settings through SharedPreferenceUtil, with
 * one getter and setter pair per key. Each getter supplies the value to return when nothing has
 * been saved under its key. Some keys are global; others append a username, and for the fare tip
 * also an expiry string, so each account keeps its own entry. A few methods do more than read or
 * write: setAgeGroup reads the stored group before overwriting it and may raise a change flag, and
 * the product-code default depends on getOrderYxtGzVersion. That version and the parent user name
 * come from LibConstantSharedPreference rather than from this class's keys.
 */
package com.lanveno.lwgj.parent.utils;

import android.content.Context;

import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.library.util.LibConstantSharedPreference;

public class ParentConstantSharedPreference {

    /**
     * Key names under which values are saved. Renaming one points its getter and setter at a
     * different entry, so values saved under the old name are no longer read.
     */
    private static final String UNINSTALL_LOW_VERSION_TIP = "uninstallLowVersionTip";
    private static final String LOCATION_TIP_NOT_REMIND = "locationTipNotRemind";
    private static final String FARE_EXPIRE_TIP = "fareExpireTip";
    private static final String ORDER_YXT_GZ_VERSION = "orderYxtGzVersion";
    private static final String ORDER_YXT_GZ_ORDER_TOKEN = "orderYxtGzOrderToken";
    private static final String ORDER_YXT_GZ_PAY_MOBILE = "orderYxtGzPayMobile";
    private static final String ORDER_YXT_GZ_PAY_TYPE = "orderYxtGzPayType";
    private static final String ORDER_YXT_GZ_ACCEPT_TYPE = "orderYxtGzAcceptType";
    private static final String ORDER_YXT_GZ_PRODUCT_CODE = "orderYxtGzProductCode";
    private static final String ORDER_YXT_GZ_APP_CODE = "orderYxtGzAppCode";
    /**
     * This is a prefix only: the username is appended directly, so "orderYxtGz_" plus "user1"
     * gives the key "orderYxtGz_user1".
     */
    private static final String ORDER_YXT_GZ = "orderYxtGz_";
    private static final String FARE_EXPIRE_DATE = "fareExpireDate";
    /**
     * 按用户名保存的最大报警通知serviceId
     */
    private static final String ALARMNOTIFY_MAX_SERVICEID = "alarmNotifyMaxServiceId";
    private static final String FARE_ISREMINDER = "fare_is_reminder";
    /**
     * 存放用户协议是否同意 true 代表同意  false代表未同意
     */
    private static final String AGREE_AGREEMENT = "agree_agreement";

    /**
     * Age-group codes. getAgeGroup falls back to 1, the YouthType value, when no group has been
     * stored.
     */
    public static final int ChildType = 0;

    public static final int YouthType = 1;

    private static final String HolidayNotifyLastID = "HolidayNotifyLastID";
    private static final String oemType = "oemType";
    private static final String PHONE_IMSI = "phone_imsi";
    private static final String FIRST = "first";
    private static final String ageGroup = "ageGroup";
    private static final String ageGroupChange = "ageGroupChange";
    /**
     * Prefix joined directly to a username to form a per-user key.
     */
    private static final String onekeyEfficient = "onekeyEfficient_";
    private static final String guideIsUsed = "GuideIsUsed";
    private static final String parentLoginUserName = "ParentLoginUserName";


    /**
     * The per-user key is the base name, "_" and the username, for example
     * "alarmNotifyMaxServiceId_user1". It reads 0 until a value is saved for that user.
     */
    public static int getAlarmNotifyMaxServiceId(Context context, String username) {
        return SharedPreferenceUtil.getInt(context, ALARMNOTIFY_MAX_SERVICEID + "_" + username, 0);
    }

    public static void setAlarmNotifyMaxServiceId(Context context, String username, int serviceId) {
        SharedPreferenceUtil.setIntValue(context, ALARMNOTIFY_MAX_SERVICEID + "_" + username, serviceId);
    }

    /**
     * 返回用户是否同意用户协议
     */
    public static boolean getAgreement(Context context) {
        return SharedPreferenceUtil.getBoolean(context, AGREE_AGREEMENT, false);
    }

    /**
     * 用户是否同意用户协议并记录，保存到本地
     */
    public static void setAgreement(Context context,boolean value) {
        SharedPreferenceUtil.setBooleanValue(context, AGREE_AGREEMENT, value);
    }

    /**
     * Uses one global key, not a per-user key, and reads 0 until set.
     */
    public static void setHolidayNotifyLastID(Context mContext, int lastID) {
        SharedPreferenceUtil.setIntValue(mContext, HolidayNotifyLastID, lastID);
    }

    public static int getHolidayNotifyLastID(Context mContext) {
        return SharedPreferenceUtil.getInt(mContext, HolidayNotifyLastID, 0);
    }

    /**
     * Returns -1 when no index has been saved, so callers can tell an unset value from index 0.
     */
    public static int getOemTypeIndex(Context mContext) {
        return SharedPreferenceUtil.getInt(mContext, oemType, -1);
    }

    public static void setOemTypeIndex(Context mContext, int index) {
        SharedPreferenceUtil.setIntValue(mContext, oemType, index);
    }

    public static void setImsiNum(Context context, String imsi) {
        SharedPreferenceUtil.setStringValue(context, PHONE_IMSI, imsi);
    }

    /**
     * Returns an empty string, not null, when no IMSI has been saved.
     */
    public static String getImsiNum(Context context) {
        return SharedPreferenceUtil.getString(context, PHONE_IMSI, "");
    }

    /**
     * Defaults to true, so it reads true until setFirst(false) has been written.
     */
    public static boolean getFirst(Context context) {
        return SharedPreferenceUtil.getBoolean(context, FIRST, true);
    }

    public static void setFirst(Context context, boolean value) {
        SharedPreferenceUtil.setBooleanValue(context, FIRST, value);
    }



    /**
     * Returns null when no date string is stored, unlike the empty-string default of getImsiNum.
     */
    public static String getFareExpireDateString(Context ctx) {
        return SharedPreferenceUtil.getString(ctx, FARE_EXPIRE_DATE, null);
    }

    public static void setFareExpireDateString(Context ctx, String dateString) {
        SharedPreferenceUtil.setStringValue(ctx, FARE_EXPIRE_DATE, dateString);
    }

    /**
     * 是否已经提醒过，保存在本地
     */
    public static void setIsReminder(Context ctx, boolean isReminder) {
        SharedPreferenceUtil.setBooleanValue(ctx, FARE_ISREMINDER, isReminder);
    }

    /**
     * Reads false until setIsReminder(true) has been written.
     */
    public static boolean getIsReminder(Context ctx) {
        return SharedPreferenceUtil.getBoolean(ctx, FARE_ISREMINDER, false);
    }

    /**
     * Compares the new value with getAgeGroup, which yields 1 when unset, and sets the change flag
     * to 1 if they differ. For example, with nothing stored, setAgeGroup(0) raises the flag, but
     * setAgeGroup(1) does not, because the default already equals 1. This method only ever sets
     * the flag; it goes back to 0 only through setAgeGroupChange.
     */
    public static void setAgeGroup(Context mContext, int ageGroupValue) {
        int storedAgeGroup = getAgeGroup(mContext);
        if (ageGroupValue != storedAgeGroup) {
            setAgeGroupChange(mContext, 1);
        }
        // The write comes after the comparison; if it came first, the comparison would always see
        // equal values and never raise the flag.
        SharedPreferenceUtil.setIntValue(mContext, ageGroup, ageGroupValue);
    }

    public static int getAgeGroup(Context mContext) {
        return SharedPreferenceUtil.getInt(mContext, ageGroup, 1);
    }

    public static void setAgeGroupChange(Context mContext, int ageGroupChangeValue) {
        SharedPreferenceUtil.setIntValue(mContext, ageGroupChange, ageGroupChangeValue);
    }

    /**
     * Returns 0 when no change has been recorded.
     */
    public static int getAgeGroupChange(Context mContext) {
        return SharedPreferenceUtil.getInt(mContext, ageGroupChange, 0);
    }

    /**
     * Delegates to LibConstantSharedPreference, so the name is kept in that library's storage
     * rather than under any key of this class.
     */
    public static void setParentUserName(Context mContext, String userName) {
        LibConstantSharedPreference.setParentUserName(mContext, userName);
    }

    public static String getParentUserName(Context mContext) {
        return LibConstantSharedPreference.getParentUserName(mContext);
    }


    /**
     * Reads the per-user key "onekeyEfficient_" plus the username. Whatever product version
     * LibConstantSharedPreference reports, an unset entry reads as true.
     */
    public static boolean getOnekeyEfficient(Context mContext, String username) {
        return LibConstantSharedPreference.getProductVersion(mContext) == 2 ? SharedPreferenceUtil.getBoolean(mContext, onekeyEfficient + username, true)
                : SharedPreferenceUtil.getBoolean(mContext, onekeyEfficient + username, true);
    }

    public static void setOnekeyEfficient(Context context, String username, boolean value) {
        SharedPreferenceUtil.setBooleanValue(context, onekeyEfficient + username, value);
    }


    public static void setGuideIsUsed(Context mContext, int value) {
        SharedPreferenceUtil.setIntValue(mContext, guideIsUsed, value);
    }

    public static int getGuideIsUsed(Context mContext) {
        return SharedPreferenceUtil.getInt(mContext, guideIsUsed, 0);
    }

    /**
     * Per-user integer stored under "orderYxtGz_" plus the username; returns -1 when nothing has
     * been saved.
     */
    public static int getOrderYxtGz(Context mContext, String username) {
        return SharedPreferenceUtil.getInt(mContext, ORDER_YXT_GZ + username, -1);
    }
    public static void setOrderYxtGz(Context context, String username, int value) {
        SharedPreferenceUtil.setIntValue(context, ORDER_YXT_GZ + username, value);
    }


    /**
     * Returns the saved app code, or the built-in code string when none has been saved.
     */
    public static String getOrderYxtGzAppCode(Context mContext) {
        return SharedPreferenceUtil.getString(mContext, ORDER_YXT_GZ_APP_CODE, "140201513001");
    }
    public static void setOrderYxtGzAppCode(Context context, String str) {
        SharedPreferenceUtil.setStringValue(context, ORDER_YXT_GZ_APP_CODE, str);
    }

    /**
     * Only the fallback depends on getOrderYxtGzVersion: a result of 2 selects the first default
     * code, while 3 or -1 selects the second. A saved value is returned unchanged in every case.
     */
    public static String getOrderYxtGzProductCode(Context mContext) {
        return 2 == getOrderYxtGzVersion(mContext) ? SharedPreferenceUtil.getString(mContext, ORDER_YXT_GZ_PRODUCT_CODE, "200201001002") : SharedPreferenceUtil.getString(mContext, ORDER_YXT_GZ_PRODUCT_CODE, "200201001001");
    }
    public static void setOrderYxtGzProductCode(Context context, String str) {
        SharedPreferenceUtil.setStringValue(context, ORDER_YXT_GZ_PRODUCT_CODE, str);
    }

    /**
     * Returns "1" when nothing has been saved.
     */
    public static String getOrderYxtGzAcceptType(Context mContext) {
        return SharedPreferenceUtil.getString(mContext, ORDER_YXT_GZ_ACCEPT_TYPE, "1");
    }
    public static void setOrderYxtGzAcceptType(Context context, String value) {
        SharedPreferenceUtil.setStringValue(context, ORDER_YXT_GZ_ACCEPT_TYPE, value);
    }

    /**
     * Returns "6" when nothing has been saved.
     */
    public static String getOrderYxtGzPayType(Context mContext) {
        return SharedPreferenceUtil.getString(mContext, ORDER_YXT_GZ_PAY_TYPE, "6");
    }
    public static void setOrderYxtGzPayType(Context context, String value) {
        SharedPreferenceUtil.setStringValue(context, ORDER_YXT_GZ_PAY_TYPE, value);
    }
    /**
     * 根据启动Action判断购买的守护版本
     * @return 版本号 -1或者2或者3
     */
    public static int getOrderYxtGzVersion(Context mContext) {
        // Reads the start action twice and maps the first literal to 2, the second to 3, and
        // anything else to -1. Because equals is called on the literal, a null action gives -1
        // without an exception.
        return "com.appwoo.txtw.activity".equals(
                LibConstantSharedPreference.getYxtGzStartAction(mContext)) ? 2 :
                "com.appwoo.txtw.activity.strong".equals(
                        LibConstantSharedPreference.getYxtGzStartAction(mContext)) ? 3 : -1;
    }

    /**
     * Returns an empty string when no mobile number has been saved.
     */
    public static String getOrderYxtGzPayMobile(Context mContext) {
        return SharedPreferenceUtil.getString(mContext, ORDER_YXT_GZ_PAY_MOBILE, "");
    }
    public static void setOrderYxtGzPayMobile(Context context, String value) {
        SharedPreferenceUtil.setStringValue(context, ORDER_YXT_GZ_PAY_MOBILE, value);
    }

    /**
     * Returns null when no token has been saved.
     */
    public static String getOrderYxtGzOrderToken(Context mContext) {
        return SharedPreferenceUtil.getString(mContext, ORDER_YXT_GZ_ORDER_TOKEN, null);
    }
    public static void setOrderYxtGzOrderToken(Context context, String value) {
        SharedPreferenceUtil.setStringValue(context, ORDER_YXT_GZ_ORDER_TOKEN, value);
    }

    /**
     * 是否提示过有低版本未卸载
     */
    public static boolean getUninstallLowVersionTip(Context mContext) {
        // Reads false until setUninstallLowVersionTip(true) has been written.
        return SharedPreferenceUtil.getBoolean(mContext, UNINSTALL_LOW_VERSION_TIP, false);
    }
    public static void setUninstallLowVersionTip(Context context, boolean value) {
        SharedPreferenceUtil.setBooleanValue(context, UNINSTALL_LOW_VERSION_TIP, value);
    }

    /**
     * 定位提示是否不再提醒
     */
    public static boolean getLocationTipNotRemind(Context mContext) {
        // Reads false until setLocationTipNotRemind(true) has been written.
        return SharedPreferenceUtil.getBoolean(mContext, LOCATION_TIP_NOT_REMIND, false);
    }
    public static void setLocationTipNotRemind(Context context, boolean value) {
        SharedPreferenceUtil.setBooleanValue(context, LOCATION_TIP_NOT_REMIND, value);
    }

    /**
     * 资费快到期时的续费提示记录，按用户名和到期时间保存，默认100
     */
    public static int getFareExpireTip(Context mContext, String strFareExpire, String username) {
        // The key is the base name, the username and the expiry string joined with no separator,
        // for example "fareExpireTip" + "user1" + "X". A different expiry string therefore reads
        // 100 again until a value is saved for it.
        return SharedPreferenceUtil.getInt(mContext, FARE_EXPIRE_TIP + username + strFareExpire, 100);
    }
    public static void setFareExpireTip(Context context, String strFareExpire, String username, int value) {
        SharedPreferenceUtil.setIntValue(context, FARE_EXPIRE_TIP + username + strFareExpire, value);
    }

}
