/*
 * Uploads the device's mode, network and screen state to a server and retries uploads that fail.
 * addReportStatusTask stores the entity in static state, resets the failure counter, registers
 * networkListener with the connectivity receiver and starts a first attempt. An attempt runs only
 * while the network is available and the entity is not yet marked uploaded. The asynchronous post
 * step marks the entity, logs the outcome, calls the entity's completion callback and, while
 * failures stay below REPORT_FAIL_TIMES, posts a delayed message whose handler starts another
 * attempt. All state is static, so each new task replaces the entity and type that later retries
 * use.
 */
package com.lanveno.lwgj.parent.control;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lanveno.lwgj.parent.entity.DeviceStatusEntity;
import com.lanveno.lwgj.parent.factory.DeviceStatusFactory;
import com.lanveno.lwgj.parent.receiver.ConnectivityChangeReceiver;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;

import java.util.Map;

public class DeviceStatusControl {

    private static final String TAG = DeviceStatusControl.class.getSimpleName();

    /**
     * Mode codes; getStatusChinese treats every mode other than CHILD as parent mode.
     */
    public static final int DEVICE_STATUS_MODE_CHILD = 0;
    public static final int DEVICE_STATUS_MODE_PARENT = 1;

    /**
     * Network codes; only OFF is logged as disconnected, and any other value is logged as
     * connected.
     */
    public static final int DEVICE_STATUS_NETWORK_ON = 0;
    public static final int DEVICE_STATUS_NETWORK_OFF = 1;

    /**
     * Screen codes; only OFF is logged as locked, and any other value is logged as unlocked.
     */
    public static final int DEVICE_STATUS_SCREEN_ON = 0;
    public static final int DEVICE_STATUS_SCREEN_OFF = 1;

    /**
     * The handler's message code for a delayed retry.
     */
    private static final int REPORT_DEVICE_STATUS = 1;

    // 失败最多重试3次，重连间隔1分钟
    public static final int REPORT_NEED = 1;
    public static final int REPORT_ING = 2;
    public static final int REPORT_END = 3;
    /**
     * 60,000 ms, the delay between a failed upload and the handler's retry.
     */
    public static final int REPORT_INTERVAL = 1000 * 60;
    /**
     * Retries are scheduled only while report_fail_time < 3. Starting from 0, failures raise it to
     * 1 and 2, each followed by a retry, and the third failure makes it 3, which stops scheduled
     * retries.
     */
    public static final int REPORT_FAIL_TIMES = 3;

    public static int reportBootCompleted;
    public static int reportShutdown;

    /**
     * The number of failed results since the last addReportStatusTask, which resets it to 0.
     */
    public static int report_fail_time = 0;

    /**
     * The unlock flag from the last startReportStatus call, which the handler and networkListener
     * reuse.
     */
    public static boolean manuallyUnlock = false;

    /**
     * The type from the last addReportStatusTask, reused by every retry.
     */
    public static int mType = 0;

    private static DeviceStatusEntity deviceStatusEntity;

    private static DeviceStatusFactory mDeviceStatusFactory = new DeviceStatusFactory();

    public static void addReportStatusTask(Context context,
            DeviceStatusEntity statusEntity, int type, String receiver) {
        // Overwriting these statics replaces any earlier pending entity, so retries and
        // network-triggered attempts from then on upload this one.
        deviceStatusEntity = statusEntity;
        report_fail_time = 0;
        mType = type;

        String content = "来自于" + receiver + "," + "添加需要上传的手机状态:"
                + getStatusChinese(statusEntity);
        FileUtil.FileLogUtil.writeLogtoSdcard(TAG, content, true);

        // From now on a connectivity change can also trigger an upload of the current entity.
        ConnectivityChangeReceiver.addOnConnectivityChangeListener(context, networkListener);
        // The first attempt always passes false as the unlock flag, which also resets
        // manuallyUnlock.
        startReportStatus(context, false, type);
    }

    /**
     * Builds a log text of mode, screen and network in that order, and returns a fixed marker text
     * for null.
     */
    private static String getStatusChinese(DeviceStatusEntity entity) {
        if (entity == null) {
            return "entity == null";
        }
        StringBuilder sb = new StringBuilder();
        if (entity.getMode() == DEVICE_STATUS_MODE_CHILD) {
            sb.append("小孩模式;");
        } else {
            sb.append("家长模式;");
        }
        if (entity.getScreen() == DEVICE_STATUS_SCREEN_OFF) {
            sb.append("锁屏状态;");
        } else {
            sb.append("解屏状态;");
        }
        if (entity.getNet() == DEVICE_STATUS_NETWORK_OFF) {
            sb.append("断网状态");
        } else {
            sb.append("开网状态");
        }
        return sb.toString();
    }

    /**
     * 上报手机状态失败后，延时重新上报时进入此动作
     */
    private static Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case REPORT_DEVICE_STATUS:
                // Message obj carries the Context from the failed attempt, and the retry reads the
                // current static manuallyUnlock and mType.
                startReportStatus(((Context) msg.obj), manuallyUnlock, mType);
                break;
            default:
                break;
            }
        }

    };


    private static void startReportStatus(Context context, boolean unlock, int type) {
        // Stored before any checks so later retries reuse this flag even when the attempt is
        // skipped.
        manuallyUnlock = unlock;
        if (deviceStatusEntity != null) {
            // When offline or already uploaded, the attempt is skipped without logging;
            // networkListener picks it up again once connectivity returns.
            if (NetWorkUtil.isNetworkAvailable(context)
                    && !deviceStatusEntity.isUploadComplete()) {
                reportDeviceStatusAsync(context, deviceStatusEntity, unlock, type);
            }
        } else {
            // Reached only for a null entity, so the log shows the null marker text.
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "无效信息：" + getStatusChinese(deviceStatusEntity),
                    true);
        }
    }

    public static ConnectivityChangeReceiver.OnConnectivityChangeListener networkListener = new ConnectivityChangeReceiver.OnConnectivityChangeListener() {

        @Override
        public boolean onConnectivityChanged(Context context, Intent intent) {
            // 网络连接成功后,再次上报手机状态
            if (NetWorkUtil.isNetworkAvailable(context)) {
                if (deviceStatusEntity != null
                        && !deviceStatusEntity.isUploadComplete()) {
                    // This path does not check report_fail_time, so a connectivity change can
                    // still start an upload after scheduled retries have stopped.
                    reportDeviceStatusAsync(context, deviceStatusEntity, manuallyUnlock, mType);
                }
            }
            return false;
        }
    };

    public static String getDeviceStatus(DeviceStatusEntity entity) {
        // Concatenates the three codes as digits, for example mode 1, net 0, screen 1 gives "101";
        // null gives "".
        String status = "";
        if (entity != null) {
            status += entity.getMode() + "";
            status += entity.getNet() + "";
            status += entity.getScreen() + "";
        }
        return status;
    }

    public static DeviceStatusEntity getDeviceStatusEntity(int mode, int net, int screen) {
        DeviceStatusEntity deviceEntity = new DeviceStatusEntity();
        deviceEntity.setMode(mode);
        deviceEntity.setNet(net);
        deviceEntity.setScreen(screen);
        return deviceEntity;
    }

    /**
     * 上报手机状态给服务器
     */
    public static Map<String, Object> reportDeviceStatus(Context context, DeviceStatusEntity entity,
            boolean manuallyUnlock, int type) {
        // Runs synchronously and is called from the background step of reportDeviceStatusAsync.
        return mDeviceStatusFactory.reportDeviceStatus(context,
                entity, type);
    }

    /**
     * 异步请求，发送手机状态给服务器
     */
    public static void reportDeviceStatusAsync(Context context,
            final DeviceStatusEntity deviceStatusEntity, final boolean manuallyUnlock, final int type) {
        // Three stages: an empty prepare step, a background step that makes the server call, and a
        // post step that receives its map.
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

            @Override
            public Void call() {
                return null;
            }

        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {

                // These parameters shadow the static fields, so this upload and its post handling
                // act on the entity passed in.
                return reportDeviceStatus(context, deviceStatusEntity,
                        manuallyUnlock, type);
            }

        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

            @Override
            public void handle(Map<String, Object> map) {
                String mContent = getStatusChinese(deviceStatusEntity);
                // Counts as success only for a non-null map whose "ret" parses to 0. For example
                // "ret"="0" succeeds, while "ret"="-1", a missing "ret" or a null map fails.
                if (map == null || map.get("ret") == null
                        || Integer.parseInt(map.get("ret").toString()) != 0) {
                    // 接口返回错误,记录失败，稍后重新发送
                    mContent = "上报手机状态失败:" + mContent;

                    if (map != null) {
                        mContent += " 失败原因："
                                + (map != null ? map.get("msg") : "result is null");
                    }

                    report_fail_time++;
                    deviceStatusEntity.setUploadComplete(false);
                } else {
                    mContent = "上报手机状态成功:" + mContent;
                    deviceStatusEntity.setUploadComplete(true);
                }

                // Appended on success and on failure, so on failure the server message appears
                // twice in the log.
                if (map != null && map.get("msg") != null) {
                    mContent += "  MSG:" + map.get("msg").toString();
                }

                FileUtil.FileLogUtil.writeLogtoSdcard(TAG, mContent, true);

                // Called after both success and failure, and before any retry is scheduled.
                if (deviceStatusEntity.getComplete() != null) {
                    deviceStatusEntity.getComplete().onComplete();
                }
                // 失败重试次数不超过三次，时间间隔1分钟
                if (!deviceStatusEntity.isUploadComplete()
                        && report_fail_time < REPORT_FAIL_TIMES) {
                    Message msg = handler.obtainMessage();
                    msg.what = REPORT_DEVICE_STATUS;
                    msg.obj = context;
                    handler.sendMessageDelayed(msg, REPORT_INTERVAL);
                }
            }

        }, null);

    }

    public interface ReportDeviceStatusComplete {
        void onComplete();
    }
}
