package com.lanveno.lwgj.parent.control;

import android.content.Context;

import com.lanveno.lwgj.parent.entity.LocationConfigEntity;
import com.lanveno.lwgj.parent.factory.PushFactory;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds push requests and hands them to PushFactory, returning whatever the factory returns.
 * Every request comes from getPushMsgContent, with TYPE fixed at 1 and a timeout of PUSH_TIMEOUT
 * hours.
 */
public class PushSendControl {
    
    private PushFactory mPushFactory;
    
    // 推送发送模式 0:网络 1:短信
    public static final int PUSH_SEND_MODE_NET = 0;
    public static final int PUSH_SEND_MODE_SMS = 1;
    
    // 推送发送结果 0:失败 1:成功
    public static final int PUSH_SEND_RESULT_FAIL = 0;
    public static final int PUSH_SEND_RESULT_OK = 1;
    
    // 接收短信开关 0：关闭，1：打开
    private static final int PUSH_SMS_FLAG_CLOSE = 0;
    /**
     * These values go into the sms_flag field of each request.
     */
    private static final int PUSH_SMS_FLAG_OPEN = 1;
    
    // 推送数据超时时间(小时)
    private static final int PUSH_TIMEOUT = 3;
    
    // 消息前缀
    public static final String START_WITH = "GNW";
    
    public PushSendControl(){
    
        mPushFactory = new PushFactory();
    }
    
    /**
     * 功能描述：对外方法，发送指令消息
     * 
     * @param context
     */
    public Map<String, Object> sendCmdMsg(Context context, String messageType, boolean isSms){
    
        // Returns null without sending anything when messageType is empty.
        Map<String, Object> result = null;
        if (!StringUtil.isEmpty(messageType)) {
            Map<String, Object> mContent = null;
            // isSms only decides sms_flag. Receiver, timeout and content are the same on both
            // branches.
            if (isSms) {
                mContent = getPushMsgContent(context,
                                LibConstantSharedPreference.getBindId(context), PUSH_TIMEOUT,
                                PUSH_SMS_FLAG_OPEN, messageType);
            }
            else {
                mContent = getPushMsgContent(context,
                                LibConstantSharedPreference.getBindId(context), PUSH_TIMEOUT,
                                PUSH_SMS_FLAG_CLOSE, messageType);
            }
    
            result = mPushFactory.sendPushMsg(context, mContent);
        }
    
        return result;
    }
    
    /**
     * 功能描述：对外方法，发送一个操作触发子设备配置更新的系统设置项
     * 
     * @param context
     */
    public Map<String, Object> sendParentSetMsg(Context context){
    
        // Addressed to the bind id stored in preferences, with content "parentSet".
        Map<String, Object> mContent = getPushMsgContent(context,
                        LibConstantSharedPreference.getBindId(context), PUSH_TIMEOUT,
                        PUSH_SMS_FLAG_CLOSE, MESSAGE_TYPE_PARENTSET);
    
        return mPushFactory.sendPushMsg(context, mContent);
    }
    
    /**
     * 功能描述：对外方法，发送一个操作触发子设备配置更新的系统设置项，不带设置项,bindId 用户主动触发
     * 
     * @param context
     */
    public Map<String, Object> sendParentSetMsg(Context context, String username){
    
        // The receiver is 0, not the stored bind id. The 0 selects the int overload of
        // getPushMsgContent.
        Map<String, Object> mContent = getPushMsgContent(context, 0, PUSH_TIMEOUT,
                        PUSH_SMS_FLAG_CLOSE, MESSAGE_TYPE_PUSH_CHANGE);
    
        return mPushFactory.sendPushMsg(context, mContent);
    }
    
    /**
     * 功能描述：对外方法，定位配置
     * 
     * @param context
     */
    public Map<String, Object> sendLocationMsg(Context context,
                    LocationConfigEntity locationConfigEntity){
    
        // Maps the entity to a content string. Switch 1 with type 0, 1 or 2 gives single, interval
        // or continuous; any switch value other than 1 gives close. A null entity returns null,
        // and so does switch 1 with any other type, since content stays empty and nothing is sent.
        String content = "";
        if (locationConfigEntity != null) {
            if (locationConfigEntity.getLocationSwitch() == 1) {
                // 定位方式：0单次，1间隔，2连续
                if (locationConfigEntity.getLocationType() == 0) {
                    content = MESSAGE_TYPE_LOCATE_SINGLE;
                }
                else if (locationConfigEntity.getLocationType() == 1) {
                    content = MESSAGE_TYPE_LOCATE_INTERVAL;
                }
                else if (locationConfigEntity.getLocationType() == 2) {
                    content = MESSAGE_TYPE_LOCATE_CONTINOUS;
                }
            }
            else {
                content = MESSAGE_TYPE_LOCATE_CLOSE;
            }
            if (!StringUtil.isEmpty(content)) {
                // Location messages set the SMS flag to open, unlike most settings messages in
                // this class.
                Map<String, Object> mContent = getPushMsgContent(context,
                                LibConstantSharedPreference.getBindId(context), PUSH_TIMEOUT,
                                PUSH_SMS_FLAG_OPEN, content);
                return mPushFactory.sendPushMsg(context, mContent);
            }
        }
        return null;
    }
    
    /**
     * 功能描述：对外方法，定位配置(不考虑定位开关和定位方式，直接发送获取即可)
     * 
     * @param context
     */
    public Map<String, Object> sendLocationUnconditionalMsg(Context context){
    
        // Sends "locateUnconditional" without checking any switch or type, with the SMS flag open.
        Map<String, Object> mContent = getPushMsgContent(context,
                        LibConstantSharedPreference.getBindId(context), PUSH_TIMEOUT,
                        PUSH_SMS_FLAG_OPEN, MESSAGE_TYPE_LOCATE_UNCONDITIONAL);
    
        return mPushFactory.sendPushMsg(context, mContent);
    }
    
    /**
     * 功能描述：对外方法，软件管理
     * 
     * @param context
     */
    public Map<String, Object> sendSoftManageMsg(Context context){
    
        Map<String, Object> mContent = getPushMsgContent(context,
                        LibConstantSharedPreference.getBindId(context), PUSH_TIMEOUT,
                        PUSH_SMS_FLAG_CLOSE, MESSAGE_TYPE_SOFT_MANAGE);
    
        return mPushFactory.sendPushMsg(context, mContent);
    }
    
    /**
     * 功能描述：对外方法，家庭时间
     * 
     * @param context
     */
    public Map<String, Object> sendFamilyTimeMsg(Context context){
    
        Map<String, Object> mContent = getPushMsgContent(context,
                        LibConstantSharedPreference.getBindId(context), PUSH_TIMEOUT,
                        PUSH_SMS_FLAG_CLOSE, MESSAGE_TYPE_TIME_FAMILY);
    
        return mPushFactory.sendPushMsg(context, mContent);
    }
    
    /**
     * 功能描述：对外方法，号码管理
     * 
     * @param context
     */
    public Map<String, Object> sendFamilyNumberMsg(Context context){
    
        Map<String, Object> mContent = getPushMsgContent(context,
                        LibConstantSharedPreference.getBindId(context), PUSH_TIMEOUT,
                        PUSH_SMS_FLAG_CLOSE, MESSAGE_TYPE_FAMILY_NUMBER);
    
        return mPushFactory.sendPushMsg(context, mContent);
    }
    
    /**
     * 功能描述：对外方法，网址名单
     * 
     * @param context
     */
    public Map<String, Object> sendWebBlackMsg(Context context, String webBlackUrls, int operate){
    
        Map<String, Object> mContent = getPushMsgContent(context,
                        LibConstantSharedPreference.getBindId(context), PUSH_TIMEOUT,
                        PUSH_SMS_FLAG_CLOSE, MESSAGE_TYPE_WEB_BLACK);
    
        return mPushFactory.sendPushMsg(context, mContent);
    }
    
    /**
     * 功能描述：对外方法，网址关键字
     * 
     * @param context
     */
    public Map<String, Object> sendWebKeywordsMsg(Context context, String webKeywords, int operate){
    
        Map<String, Object> mContent = getPushMsgContent(context,
                        LibConstantSharedPreference.getBindId(context), PUSH_TIMEOUT,
                        PUSH_SMS_FLAG_CLOSE, MESSAGE_TYPE_WEB_KEYWORD);
    
        return mPushFactory.sendPushMsg(context, mContent);
    }
    
    /**
     * 功能描述：对外方法，网址分类
     * 
     * @param context
     */
    public Map<String, Object> sendWebCategoryMsg(Context context, String categorys){
    
        Map<String, Object> mContent = getPushMsgContent(context,
                        LibConstantSharedPreference.getBindId(context), PUSH_TIMEOUT,
                        PUSH_SMS_FLAG_CLOSE, MESSAGE_TYPE_WEB_CATEGORY);
    
        return mPushFactory.sendPushMsg(context, mContent);
    }
    
    /**
     * 功能描述：对外方法，网址白名单
     * 
     * @param context
     */
    public Map<String, Object> sendWebWhiteUrlMsg(Context context, String webWhiteUrls, int operate){
    
        Map<String, Object> mContent = getPushMsgContent(context,
                        LibConstantSharedPreference.getBindId(context), PUSH_TIMEOUT,
                        PUSH_SMS_FLAG_CLOSE, MESSAGE_TYPE_WEB_WHITE);
    
        return mPushFactory.sendPushMsg(context, mContent);
    }
    
    /**
     * 功能描述：通知bindId对应的子设备解绑
     * 
     * @param context
     */
    public Map<String, Object> sendDeleteDeviceMsg(Context context, int bindId){
    
        // Addressed to the given bindId, not the stored one, so any bound device can be told to
        // unbind.
        Map<String, Object> mContent = getPushMsgContent(context, bindId, PUSH_TIMEOUT,
                        PUSH_SMS_FLAG_CLOSE, MESSAGE_TYPE_DELETE_BIND);
    
        return mPushFactory.sendPushMsg(context, mContent);
    }
    
    /**
     * 功能描述：对外方法，发送修改密码广播消息
     * 
     * @param context
     */
    public Map<String, Object> sendModifyPwdMsg(Context context){
    
        // The receiver is 0, as in sendParentSetMsg(Context, String).
        Map<String, Object> mContent = getPushMsgContent(context, 0, PUSH_TIMEOUT,
                        PUSH_SMS_FLAG_CLOSE, MESSAGE_TYPE_MODIFY_PASSWORD);
    
        return mPushFactory.sendPushMsg(context, mContent);
    }
    
    /********************************************************************************
     * 以下均为私有方法
     ********************************************************************************/
    
    /**
     * 功能描述：获取服务器推送消息内容数据
     * 
     * @return Map<String, Object>
     *
     * @param context
     * @param type
     */
    private Map<String, Object> getPushMsgContentMap(Context context, String type){
    
        // Builds the content-level map with type, the service time from getTime(), and source
        // "android". It is kept separate from the outer request map built below.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(PushSendControl.JSON_KEY_TYPE, type);
        map.put(PushSendControl.JSON_KEY_DATETIME, LibCommonUtil.getServiceTimeOfLocal(context)
                        .getTime());
        map.put(PushSendControl.JSON_KEY_SOURCE, "android");
        return map;
    }
    
    /**
     * 功能描述：获取服务器推送消息内容数据
     * 
     * @return Map<String, Object>
     *
     * @param context
     * @param bindId
     * @param timeOut
     * @param smsFlag
     * @param content
     */
    private Map<String, Object> getPushMsgContent(Context context, int bindId, int timeOut,
                    int smsFlag, String content){
    
        // Outer request layout, with the receiver as an int bind id. Timeout is in hours, and TYPE
        // 1 means a command according to the field comment (2 would be a broadcast).
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(PushSendControl.RECEIVER, bindId);
        map.put(PushSendControl.TIMEOUT, timeOut);
        map.put(PushSendControl.SMS_FLAG, smsFlag);
        map.put(PushSendControl.CONTENT, content);
        map.put(PushSendControl.TYPE, 1);
    
        return map;
    }
    
    /**
     * 功能描述：获取服务器推送消息内容数据
     * 
     * @return Map<String, Object>
     *
     * @param context
     * @param name
     * @param timeOut
     * @param smsFlag
     * @param content
     */
    private Map<String, Object> getPushMsgContent(Context context, String name, int timeOut,
                    int smsFlag, String content){
    
        // Same layout, but the receiver is a name string. Java picks the overload from the
        // argument type, so a literal 0 goes to the int version.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(PushSendControl.RECEIVER, name);
        map.put(PushSendControl.TIMEOUT, timeOut);
        map.put(PushSendControl.SMS_FLAG, smsFlag);
        map.put(PushSendControl.CONTENT, content);
        map.put(PushSendControl.TYPE, 1);
    
        return map;
    }
    
    /**
     * 功能描述：服务器推送数据字段
     */
    private static final String RECEIVER = "receiver";// 接受者
    private static final String TIMEOUT = "time_out";// 超时设计(小时)
    private static final String SMS_FLAG = "sms_flag";// 是否启用短信
    public static final String CONTENT = "content";// 内容
    /**
     * Uses the same key text "type" as JSON_KEY_TYPE. One goes in the outer request map and the
     * other in the content map.
     */
    private static final String TYPE = "type";// 消息类型(1:指令 2:广播)
    
    /**
     * 功能描述：服务器推送消息内容字段
     */
    // 消息内容的扩充字段（非指令）
    public static final String CMD_TYPE = "cmd_type";// 消息类型(指令为“cmd”，广播为“broadcast”)
    public static final String JSON_KEY_SOURCE = "source";// 消息来源(如:pc,android,web)
    public static final String JSON_KEY_DATETIME = "datetime";// 发送时间(消息自带时间)
    
    // 指令扩充字段
    public static final String JSON_KEY_TYPE = "type";// 指令类型(如:网址名单修改，应用商店修改等等)
    public static final String OPERATE = "operate";// 操作类型（如：添加，删除，修改）
    
    // 特殊字段
    public static final String NUMBER = "number";// 号码
    public static final String ID = "id";// id
    public static final String LIST = "list";// 列表
    public static final String NAME = "name";// 名称
    public static final String JSON_KEY_NUMBER_TYPE = "number_type";// 号码类型(如:号码申请不通过，号码申请通过)
    public static final String LOCATION_TYPE = "location_type";// 定位方式：0单次，1间隔方式
    public static final String LOCATION_SPACING = "location_spacing";// 当定位方式为间隔方式时的间隔时间：单位秒
    public static final String AUDIT_FLAG = "audit_flag";// 允许标识(0有权限,1没有权限,2待审核)
    public static final String LOCATION_SWITCH = "location_switch";// 位置信息开关(0关闭,1打开)
    public static final String PASSWORD = "password";// 密码
    
    public static final String WEB_BLACK_URL = "black_url";// 网址名单内容
    public static final String WEB_KEYWORD = "web_keyword";// 搜索关键字内容
    public static final String WEB_CATEGORY = "web_category";// 网址分类内容
    /**
     * The key text is what is sent. Changing its spelling changes the field the receiver looks up.
     */
    public static final String WEB_WHITE_URL = "while_url";// 网址白名单内容
    
    /**
     * 功能描述：指令扩充字段值
     */
    public static final int OPERATE_ADD = 0;
    public static final int OPERATE_DELETE = 1;
    public static final int OPERATE_MODIFY = 2;
    
    /**
     * 功能描述：指令类型
     */
    // 位置信息查看
    public static final String MESSAGE_TYPE_LOCATION = "location";
    // 截屏信息查看
    public static final String MESSAGE_TYPE_SCREENSHOT = "screenshot";
    // 应用商店名单修改
    public static final String MESSAGE_TYPE_SOFT_BLACK = "softBlack";
    // 软件管理修改
    public static final String MESSAGE_TYPE_SOFT_MANAGE = "softManage";
    // 应用一级分类
    public static final String MESSAGE_TYPE_SOFT_CATEGORY = "softCategory";
    // 网址名单修改
    public static final String MESSAGE_TYPE_WEB_BLACK = "webBlack";
    // 网址搜索关键字修改
    public static final String MESSAGE_TYPE_WEB_KEYWORD = "webKeyword";
    // 网址分类名单修改
    public static final String MESSAGE_TYPE_WEB_CATEGORY = "webCategory";
    // 网址白名单修改
    public static final String MESSAGE_TYPE_WEB_WHITE = "webWhite";
    // 即时定位开关修改 用于通知家长手机获取该开关的最新值
    public static final String MESSAGE_TYPE_LOCATE_SINGLE = "locateSingle";
    public static final String MESSAGE_TYPE_LOCATE_INTERVAL = "locateInterval";
    public static final String MESSAGE_TYPE_LOCATE_CONTINOUS = "locateContinous";
    public static final String MESSAGE_TYPE_LOCATE_UNCONDITIONAL = "locateUnconditional";
    public static final String MESSAGE_TYPE_LOCATE_CLOSE = "locateClose";
    // 家庭时间修改
    public static final String MESSAGE_TYPE_TIME_FAMILY = "timeFamily";
    // 启用家庭时间
    public static final String MESSAGE_TYPE_ENABLE_TIME_FAMILY = "enableTimeFamily";
    // 禁用家庭时间
    public static final String MESSAGE_TYPE_DISABLE_TIME_FAMILY = "disableTimeFamily";
    // 学校时间修改
    public static final String MESSAGE_TYPE_TIME_SCHOOL = "timeSchool";
    // 上课请假修改
    public static final String MESSAGE_TYPE_TIME_LEAVE = "timeLeave";
    // 节假日修改
    public static final String MESSAGE_TYPE_TIME_HOLIDAY = "timeHoliday";
    // 家长号码修改
    public static final String MESSAGE_TYPE_FAMILY_NUMBER = "familyNumber";
    // 通知bindId对应的子设备解绑
    public static final String MESSAGE_TYPE_DELETE_BIND = "deleteBind";
    // 自行设置
    public static final String MESSAGE_TYPE_PARENTSET = "parentSet";
    // 发送一个套餐包推送
    public static final String MESSAGE_TYPE_PUSH_CHANGE = "pushchange";
    // 发送一个应用统计更新的推送
    public static final String MESSAGE_TYPE_UNREAD_COUNT = "unreadcount";
    // 重新同步消息
    public static final String MESSAGE_TYPE_RESYNC = "resync";
    // 绑定学校
    public static final String MESSAGE_TYPE_BIND_SCHOOL = "bindSchool";
    // 解绑学校
    public static final String MESSAGE_TYPE_UNBIND_SCHOOL = "unBindSchool";
    // 一键锁定/解锁
    public static final String MESSAGE_TYPE_ONEKEY_LOCK = "lock";
    public static final String MESSAGE_TYPE_ONEKEY_UNLOCK = "unlock";
    // 一键连接
    public static final String MESSAGE_TYPE_ONEKEY_CONNECT = "connect";
    // 申请密码
    public static final String MESSAGE_TYPE_GET_QUESTION = "getQuestion";
    // 一键断开
    public static final String MESSAGE_TYPE_ONEKEY_DISCONNECT = "disconnect";
    // 终端APP开启试用自动结束，此时应通知高德切换为正式账号
    public static final String MESSAGE_TYPE_AMAP_STOP = "amapStop";
    // 终端APP高德反点服务，若此时仍处于APP试用时间段，且长时间未收到家长充值（非试用）消息，
    // 则通知高德切换为非试用账号；若已收到家长充值（非试用）消息，则不做处理。
    public static final String MESSAGE_TYPE_AMAP_RESUME = "amapResume";
    // 公告
    public static final String MESSAGE_TYPE_ANNOUNCEMENT = "announcement";
    // 报警
    public static final String MESSAGE_TYPE_ALARM = "alarm";
    // 修改密码
    public static final String MESSAGE_TYPE_MODIFY_PASSWORD = "modifyPwd";
    
    // 指令扩充字段
    public static final String MESSAGE_TYPE_CMD = "cmd";
}
