package com.lanveno.lwgj.parent.utils;

import android.content.Context;

import com.lanveno.lwgj.parent.R;

import java.util.HashMap;
import java.util.Map;

public class SystemInfo {
    /**
     * 默认限制的网站类型
     */
    public static final String DEFAULT_WEB_TYPE_LIMITED = "1,2,4,5";
    /**
     * 启动器的包名
     */
    public static final String LauncherPackageName = "com.lanveno.lwgj.parent";

    /**
     * 用户版本   1  家庭版     2  校园版    3  企业版
     */
    public static final int USER_VERSION_FAMILY = 1;
    /**
     * School and enterprise continue the numbering from family = 1, so user versions run from 1 to
     * 3.
     */
    public static final int USER_VERSION_SCHOOL = 2;
    public static final int USER_VERSION_ENTERPRISE = 3;

    /**
     * 设备类型  1    家庭组设备
     */
    public static final int DEVICE_TYPE_FAMILY = 1;
    /**
     * 设备类型  2    学校设备
     */
    public static final int DEVICE_TYPE_SCHOOL = 2;

    /**
     * 防护模式  0   断网
     */
    public static final int PROTECT_MODE_DISCONNECT = 0;
    /**
     * 防护模式  1   锁定
     */
    public static final int PROTECT_MODE_LOCK = 1;
    /**
     * 防护模式  2   锁定并断网
     */
    public static final int PROTECT_MODE_LOCK_DISCONNECT = 2;
    /**
     * 防护模式  3   解锁
     */
    public static final int PROTECT_MODE_UNLOCK = 3;
    /**
     * 防护模式  4   联网模式
     */
    public static final int PROTECT_MODE_CONNECT = 4;

    /**
     * 黑白名单   0  表示白名单
     */
    public static final int IS_WHITE = 0;
    /**
     * 黑白名单   1  表示黑名单
     */
    public static final int IS_BLACK = 1;

    /**
     * 一周   0  表示此时段禁用
     */
    public static final int TIME_PERIOD_DISABLE = 0;
    /**
     * 一周   1  表示此时段启用
     */
    public static final int TIME_PERIOD_ENABLE = 1;
    /**
     * 一天   0  表示此时段需要被限制
     */
    public static final char TIME_PERIOD_NEED_RESTRICT = '0';
    /**
     * 一天   1  表示此时段不需要被限制
     */
    public static final char TIME_PERIOD_NOT_RESTRICT = '1';

    /**
     * 提醒设置开关(0：关闭 1：打开)
     */
    public static final int PARENT_SET_REMIND_SMS_OPEN = 1;
    /**
     * Email and push use the same encoding as SMS, 1 for open and 0 for closed, so one toggle
     * value reads the same way for every channel.
     */
    public static final int PARENT_SET_REMIND_SMS_CLOSE = 0;
    public static final int PARENT_SET_REMIND_EMAIL_OPEN = 1;
    public static final int PARENT_SET_REMIND_EMAIL_CLOSE = 0;
    public static final int PARENT_SET_REMIND_PUSH_OPEN = 1;
    public static final int PARENT_SET_REMIND_PUSH_CLOSE = 0;


    /**
     * 软件管控级别(0：低 1：高)
     */
    public static final int PARENT_SET_SOFT_LEVEL_HIGH = 1;
    /**
     * Low is 0 and high is 1, as the comment above states, even though high is declared first.
     */
    public static final int PARENT_SET_SOFT_LEVEL_LOW = 0;


    /**
     * These match ParentConstantSharedPreference.ChildType and YouthType. getAgeGroup there falls
     * back to 1, which is CHILD_AGE_GROUP_YOUTH, when nothing is stored.
     */
    public static final int CHILD_AGE_GROUP_PRESCHOOL = 0;
    public static final int CHILD_AGE_GROUP_YOUTH = 1;

    /**
     * Location types run from 0 to 2 for single, spacing and continuous. The on/off switch values
     * below are a separate setting that reuses 0 and 1.
     */
    public static final int FAMILY_LOCATION_TYPE_SINGLE = 0;
    public static final int FAMILY_LOCATION_TYPE_SPACING = 1;
    public static final int FAMILY_LOCATION_TYPE_CONTINUOUS = 2;
    public static final int FAMILY_LOCATION_SWITCH_OFF = 0;
    public static final int FAMILY_LOCATION_SWITCH_ON = 1;

    /**
     * 设备客户端
     */
    public static final int DEVICE_CLIENT_COMPUTER = 1;
    /**
     * Client codes run from computer = 1 to Windows phone = 4; no client uses 0.
     */
    public static final int DEVICE_CLIENT_MOBILE_ANDROID = 2;
    public static final int DEVICE_CLIENT_MOBILE_IPHONE = 3;
    public static final int DEVICE_CLIENT_MOBILE_WINPHONE = 4;

    /**
     * 安全中心新消息推送
     */
    public static final int ALARM_NOTIFY_WEBSITE = 1;
    /**
     * Alarm notification kinds are numbered 1 to 6 in the order declared; no kind uses 0.
     */
    public static final int ALARM_NOTIFY_USER_SOFT = 2;
    public static final int ALARM_NOTIFY_ADD_SOFTWARE = 3;
    public static final int ALARM_NOTIFY_BOOT = 4;
    public static final int ALARM_NOTIFY_SHUTDOWN = 5;
    public static final int ALARM_NOTIFY_CHANGE_PHONE = 6;

    /**
     * url地址
     */
    public static final String URL_APPEND_GET_WEBSITE_KEYWORDS = "/url/rule/keyword/query";
    public static final String URL_APPEND_ADD_WEBSITE_KEYWORDS = "/url/rule/keyword/add";
    public static final String URL_APPEND_DEL_WEBSITE_KEYWORDS = "/url/rule/keyword/del";
    public static final String URL_APPEND_ONLINE_CHECK_URL = "/url/rule/check";
    public static final String URL_APPEND_FARE_COMMIT = "/fare/order/commit";

    /**
     * Family and school time settings are read from separate paths; the update path here covers
     * only the family settings.
     */
    public static final String URL_APPEND_GET_TIME_FAMILY = "/time/set/getfamily";
    public static final String URL_APPEND_GET_TIME_SCHOOL = "/time/set/getschool";
    public static final String URL_APPEND_UPDATE_TIME_FAMILY = "/time/set/updatefamily";


    /**
     * A parallel set under "/time/set2/" that mirrors the three paths above one for one.
     */
    public static final String URL_APPEND_GET_TIME_FAMILY2 = "/time/set2/getfamily";
    public static final String URL_APPEND_GET_TIME_SCHOOL2 = "/time/set2/getschool";
    public static final String URL_APPEND_UPDATE_TIME_FAMILY2 = "/time/set2/updatefamily";

    public static final String URL_APPEND_GET_WEBSITE_RECORD = "/url/record/query";
    public static final String URL_APPEND_ADD_WEBSITE_RECORD = "/url/record/add";
    public static final String URL_APPEND_GET_WEBSITE_BLACK_WHITE = "/url/rule/query";
    public static final String URL_APPEND_DEL_WEBSITE_BLACK_WHITE = "/url/rule/del";
    public static final String URL_APPEND_ADD_WEBSITE_BLACK_WHITE = "/url/rule/add";
    public static final String URL_APPEND_QUERY_WEBSITE_INFO = "/url/lib/query";
    public static final String URL_APPEND_PARENT_HOME_GET_DEVICES_INFO = "/system/statistics/getindex";

    /**
     * The "getindexs" counterpart of the home-statistics path above.
     */
    public static final String URL_APPEND_PARENT_HOME_GET_DEVICES_INFO2 = "/system/statistics/getindexs";

    public static final String URL_APPEND_GET_LIMIT_CATEGORY = "/url/rule/class/query";
    public static final String URL_APPEND_UPDATE_LIMIT_CATEGORY = "/url/rule/class/update";
    public static final String URL_APPEND_DEVICE_STATUS_REPORT = "/device/state/update";

    /**
     * The "update2" counterpart of the device-state report path above.
     */
    public static final String URL_APPEND_DEVICE_STATUS_REPORT2 = "/device/state/update2";

    public static final String URL_APPEND_ADD_PUSH = "/msgpush/transfer";
    public static final String URL_APPEND_MODIFY_BIND_EMAIL = "/user/bind/email";
    public static final String URL_APPEND_SEND_VERIFYCODE_EMAIL = "/user/verifycode/sendemail";
    public static final String URL_APPEND_GET_VIP_GET = "/system/vip/get";
    public static final String URL_APPEND_CHECK_PHONE = "/device/info/getbindphone";
    public static final String URL_APPEND_UPDATE_PHONE = "/user/family/updparent";
    public static final String URL_APPEND_RECORD_DETAIL = "/system/statistics/total";
    public static final String URL_APPEND_REMIND_MESSAGE_GET = "/user/set/get";
    public static final String URL_APPEND_REMIND_MESSAGE_UPDATE = "/user/set/update";
    public static final String URL_APPEND_PHONE_BLACK = "/device/info/getphoneblacklist";
    public static final String URL_APPEND_GET_SOFT_GETINSTALLED = "/soft/android/getinstalled2";
    public static final String URL_APPEND_GET_SOFT_RULE = "/soft/rule/getandroid";
    /**
     * PC software rules have separate delete, add and query paths under "/soft/rule/", next to the
     * Android rule query above.
     */
    public static final String ULR_APPEND_PCSOFT_DELETE = "/soft/rule/deletepc";
    public static final String ULR_APPEND_PCSOFT_ADD = "/soft/rule/addpc";
    public static final String ULR_APPEND_PCSOFT_GET_BLACK_WHITE = "/soft/rule/getpc";

    public static final String URL_APPEND_ADD_ALARM_NOTIFY = "/message/warning/add";
    public static final String URL_APPEND_GET_ALARM_NOTIFY = "/message/warning/get";
    public static final String URL_APPEND_UPDATE_SOFT_STATE = "/soft/android/updatestate";
    public static final String URL_APPEND_SOFT_ADD_RECORD = "/soft/record/add";
    public static final String ULR_APPEND_SOFT_GET_RECORD = "/soft/record/query";
    public static final String URL_APPEND_FEED_BACK = "/api/feedback/add";
    public static final String ULR_APPEND_SHOT_UPLOAD = "/file/upload";
    public static final String ULR_APPEND_SHOT_GET = "/file/get";
    /**
     * Software category audit paths mirror the website category paths, using "/soft/rule/class/"
     * where the website paths use "/url/rule/class/".
     */
    public static final String URL_APPEND_SOFT_UPDATE_CATEGORY_AUDIT_STATE = "/soft/rule/class/update";
    public static final String URL_APPEND_SOFT_GET_CATEGORY_AUDIT_STATE = "/soft/rule/class/query";
    public static final String URL_APPEND_DEVICE_INFO_UPLOAD = "/device/info/upload";
    public static final String URL_APPEND_USER_BIND_CHECK = "/user/bind/check";

    public static final String URL_APPEND_MORE_SET_GET = "/device/setting/get";
    public static final String URL_APPEND_MORE_SET_UPDATE = "/device/setting/update";
    public static final String URL_APPEND_HOLIDAY_NOTIFY = "/message/notice/get";
    public static final String URL_APPEND_FAMILY_NUMBER_TIME_PERIOD = "/school/family/listtime";

    public static final String URL_APPEND_SCREENSHOT_CONFIG_GET = "/file/set/get";
    public static final String URL_APPEND_SCREENSHOT_CONFIG_UPDATE = "/file/set/update";
    public static final String URL_APPEND_LOCATION_CONFIG_GET = "/location/set/get";
    public static final String URL_APPEND_LOCATION_CONFIG_UPDATE = "/location/set/update";
    public static final String URL_APPEND_TIME_RECORD_GET = "/time/record/get";
    public static final String URL_APPEND_GET_WEBSITE_CATEGORY = "/url/lib/getsystype";
    public static final String URL_APPEND_SOFT_GET_CATEGORY = "/soft/lib/getsystype";
    public static final String URL_APPEND_LOCATION_GET = "/location/query/get";
    public static final String URL_APPEND_LOCATION_GET_LASTEST = "/location/query/getlatest";
    /**
     * The AMAP names point to the "2"-suffixed location paths, which parallel the plain get,
     * config-update and latest paths above.
     */
    public static final String URL_APPEND_LOCATION_GET_AMAP = "/location/query/get2";
    public static final String URL_APPEND_LOCATION_CONFIG_UPDATE_AMAP = "/location/set/update2";
    public static final String URL_APPEND_LOCATION_GET_LASTEST_AMAP = "/location/query/getlatest2";
    /**
     * These hold the same strings as URL_APPEND_SCREENSHOT_CONFIG_UPDATE and
     * URL_APPEND_SCREENSHOT_CONFIG_GET, so both names reach the same endpoints.
     */
    public static final String ULR_APPEND_SHOT_SETTINGS_UPDATE = "/file/set/update";
    public static final String ULR_APPEND_SHOT_SETTINGS_GET = "/file/set/get";

    /**
     * 设备状态模式   0   孩子模式
     */
    public static final int DEVICE_STATUS_MODE_CHILD = 0;
    /**
     * 设备状态模式   1   家长模式
     */
    public static final int DEVICE_STATUS_MODE_PARENT = 1;
    /**
     * 设备状态工作状态   1   正常开机，正常使用
     */
    public static final int DEVICE_STATUS_ONLINE = 1;
    /**
     * 设备状态工作状态   0   关机，离线工作
     */
    public static final int DEVICE_STATUS_OUTLINE = 0;
    /**
     * 设备状态断网开关   0   打开联网模式
     */
    public static final int DEVICE_STATUS_NETWORK_ON = 0;
    /**
     * 设备状态断网开关   1   断网模式
     */
    public static final int DEVICE_STATUS_NETWORK_OFF = 1;
    /**
     * 设备状态屏幕开关   0   屏幕开启
     */
    public static final int DEVICE_STATUS_SCREEN_ON = 0;
    /**
     * 设备状态屏幕开关   1   屏幕关闭
     */
    public static final int DEVICE_STATUS_SCREEN_OFF = 1;
    /**
     * 设备状态断电开关   0   保持供电
     */
    public static final int DEVICE_STATUS_POWER_ON = 0;
    /**
     * 设备状态断电开关   1   断电模式
     */
    public static final int DEVICE_STATUS_POWER_OFF = 1;
    /**
     * 是否上报设备状态
     */
    public static boolean REPORT_DEVICE_STATUS;
    /**
     * 解除绑定删除成功
     */
    public static boolean DELETE_DEVICE_SUCCESS = false;

    /**
     * The method is static synchronized, so concurrent callers run the lookup one at a time and
     * take turns with icAddressMap.
     */
    public static synchronized String getIcServiceAddress(Context ctx) {
        // Passes the shared map, the three-hour window and the two resource IDs; which host comes
        // back is decided inside CommonUtil.getIpAddress.
        String ip = CommonUtil.getIpAddress(ctx, icAddressMap, EFFECTIVE_TIME, R.string.str_ic_address, R.array.str_dns_addresss);
        return "http://" + ip + ":" + ctx.getString(R.string.str_ic_port);
    }

    /**
     * 3 × 60 × 60 × 1000 = 10,800,000 milliseconds, which is three hours; the L suffix makes the
     * value a long.
     */
    public static final long EFFECTIVE_TIME = 3 * 60 * 60 * 1000L;
    /**
     * A static map from String to Long that lives for the whole process. The shown code uses it
     * only inside the synchronized getIcServiceAddress, which hands it to CommonUtil.getIpAddress
     * on every call.
     */
    private static Map<String, Long> icAddressMap = new HashMap<String, Long>();
}
