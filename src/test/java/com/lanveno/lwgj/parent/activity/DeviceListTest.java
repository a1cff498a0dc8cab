/*
 * Drives ParentDeviceManageActivity, the device list that login starts, against the stub backend.
 * loggedIn writes the preferences a login would leave: the user name, the exit flag cleared, OEM
 * info from LoginApi's "lwgj" entry, and the agreement accepted. Helpers open the list and wait
 * for a row count, click or long-press rows past the header views, and simulate a pull-down
 * gesture. Tests cover renaming and unbinding with a push to the device, alarm and notice
 * notifications, the options menu, fee checks before a device opens and a platform start with an
 * order dialog. They also cover the empty-account guide, device status text, a refused unbind and
 * leaving with back.
 */
package com.lanveno.lwgj.parent.activity;

import static com.lanveno.lwgj.parent.activity.StartLoginTest.next;
import static com.lanveno.lwgj.parent.activity.StartLoginTest.nextName;
import static com.lanveno.lwgj.parent.activity.StartLoginTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanveno.lwgj.parent.BackendTestCase;
import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.control.YxtGzLoginControl;
import com.lanveno.lwgj.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stub.backend.LoginApi;
import stub.backend.Store;
import stub.backend.VipApi;

public class DeviceListTest extends BackendTestCase {

    @Before
    public void loggedIn() throws Exception {
        store.addAccount("parent01", "secret", "13800000001");
        // what login stored
        LibConstantSharedPreference.setParentUserName(context, "parent01");
        LibConstantSharedPreference.setParentExit(context, false);
        // The OEM record comes from LoginApi's table, converted from Gson text into an org.json
        // object.
        OemConstantSharedPreference.setOemInfo(context, new JSONObject(server.api(LoginApi.class).oems.get("lwgj").toString()));
        ParentConstantSharedPreference.setAgreement(context, true);
    }

    private JsonObject device(int bindId, String nick, int client, String bindTime) {
        JsonObject device = store.addDevice("parent01", bindId, nick, client);
        // Every device is marked online and given a bind time, so ordering between devices rests
        // on the remaining fields.
        device.addProperty("is_online", 1);
        device.addProperty("bind_time", bindTime);
        return device;
    }

    /** As login starts it; waits until the list shows count rows. */
    private ParentDeviceManageActivity open(Intent intent, int count) throws Exception {
        ParentDeviceManageActivity list = Robolectric.buildActivity(ParentDeviceManageActivity.class, intent).setup().get();
        // A count of 0 is met as soon as the list is empty, which can already hold before loading
        // finishes.
        waitFor(() -> rows(list).size() == count);
        return list;
    }

    private ParentDeviceManageActivity open(int count) throws Exception {
        return open(new Intent(context, ParentDeviceManageActivity.class), count);
    }

    private static ListView listView(ParentDeviceManageActivity list) {
        return (ListView) list.findViewById(R.id.lv_down_pull_device_list);
    }

    /** Long press on row (0 = first device): the modify dialog, then its item. */
    private static void longPressThen(ParentDeviceManageActivity list, int row, int item) {
        ListView lv = listView(list);
        // The listener is called directly with the position shifted by the header count, the id
        // left as the unshifted row, and a null view.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, row + lv.getHeaderViewsCount(), row);
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_device_modify);
        // populateItems creates the dialog list's child views, which performItemClick needs in
        // order to find the clicked row.
        shadowOf(items).populateItems();
        items.performItemClick(items.getChildAt(item), item, item);
    }

    /** A finger pulling the view down from its top. */
    private static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 10, moves through 10, 40 and 900, and lifts at 900: an 890
        // pixel drag down, with all events sharing one timestamp.
        float[] ys = { 10, 40, 900 };
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, ys[0], 0));
        for (float y : ys) {
            view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 900, 0));
    }

    private static void click(ParentDeviceManageActivity list, int row) {
        ListView lv = listView(list);
        // As in longPressThen: a null view, the position shifted by the header count, and the
        // unshifted row as id.
        lv.performItemClick(null, row + lv.getHeaderViewsCount(), row);
    }

    @Test
    public void renameAndUnbindWithPushToTheDevice() throws Exception {
        device(1, "电脑", 1, "2024-05-01 09:00:00");
        device(2, "手机", 2, "2024-05-02 09:00:00");
        ParentDeviceManageActivity list = open(2);
        // among devices equally online the phone goes ahead of the PC
        longPressThen(list, 1, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edit_dialog_edit)).setText("小明的电脑");
        // The left button saves; after the success toast, row 1 starts with the new nick and the
        // Store holds it.
        edit.findViewById(R.id.btn_dialog_edit_left).performClick();
        waitFor(() -> list.getString(R.string.str_modify_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rows(list).get(1).startsWith("小明的电脑("));
        assertEquals("小明的电脑", store.device(1).get("nick").getAsString());

        // Item 1 of the phone's menu unbinds. After confirmation the row disappears, bind 2 leaves
        // the Store, and the last push is sent to "2" with deleteBind in its content.
        longPressThen(list, 0, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm_left).performClick();
        waitFor(() -> rows(list).size() == 1);
        assertNull(store.device(2));
        JsonObject push = store.sent.get(store.sent.size() - 1);
        assertEquals("2", push.get("to").getAsString());
        assertTrue(push.get("content").getAsString().contains("deleteBind"));
    }

    private static String hoursAgo(int hours) {
        return DateTimeUtil.dateConvertDateTimeString(new java.util.Date(System.currentTimeMillis() - hours * 3600000L));
    }

    @Test
    public void newAlarmsRaiseNotificationsAndUnreadBarOpensAlarmList() throws Exception {
        JsonObject phone = device(2, "手机", 2, "2024-05-02 09:00:00");
        // Two type 3 alarms, one and two hours old, each expected to raise its own notification
        // whose tap opens the alarm list.
        for (int id = 1; id <= 2; id++) {
            JsonObject alarm = new JsonObject();
            alarm.addProperty("id", id);
            alarm.addProperty("type", 3);
            alarm.addProperty("date_time", hoursAgo(id));
            Store.list(phone, "alarms").add(alarm);
        }
        device(1, "电脑", 1, "2024-05-01 09:00:00");
        ParentDeviceManageActivity list = open(2);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(() -> notifications.size() == 2);
        Notification first = notifications.getAllNotifications().get(0);
        assertEquals(AlarmNotifyActivity.class.getName(),
                shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());
        TextView bar = (TextView) list.findViewById(R.id.tv_push_msg);
        // The top bar shows the unread count, 2 here, and tapping it starts AlarmNotifyActivity.
        assertEquals("您有2条未读消息", bar.getText().toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.img_left_point).getVisibility());
        list.findViewById(R.id.lly_top_push_msg).performClick();
        assertEquals(AlarmNotifyActivity.class.getName(), nextName(list));
    }

    @Test
    public void holidayNoticeRaisesNotificationThatOpensItsPage() throws Exception {
        JsonObject notice = new JsonObject();
        notice.addProperty("id", 7);
        notice.addProperty("title", "国庆放假通知");
        // The content carries HTML: the notification text has the tags stripped, while the detail
        // page loads it unchanged as text/html.
        notice.addProperty("content", "10月1日至<b>7日</b>放假");
        server.api(LoginApi.class).notices.add(notice);
        open(0);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(() -> notifications.size() == 1);
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("10月1日至7日放假", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent page = shadowOf(notification.contentIntent).getSavedIntent();
        NotifyDetailActivity detail = Robolectric.buildActivity(NotifyDetailActivity.class, page).setup().get();
        assertEquals("国庆放假通知", ((TextView) detail.findViewById(R.id.txt_title_bar_main_title)).getText().toString());
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
        assertEquals("10月1日至<b>7日</b>放假 text/html", loaded.data + " " + loaded.mimeType);
        detail.findViewById(R.id.img_title_bar_main_back).performClick();
        assertTrue(detail.isFinishing());
        // shown once: the next start asks after its id
        open(0);
        // waitFor cannot be used here because the expected state, still one notification, already
        // holds before the second load ends; a fixed wait and a looper pass are used instead.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, notifications.size());
    }

    private static View menu(ParentDeviceManageActivity list, int id) {
        // Opening the options panel shows a popup window, and the item is found in that window's
        // content view.
        list.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
        return shadowOf(list.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void menuRefreshSettingsLogoutAndExit() throws Exception {
        device(1, "电脑", 1, "2024-05-01 09:00:00");
        device(2, "手机", 2, "2024-05-02 09:00:00");
        ParentDeviceManageActivity list = open(2);
        // Added after opening, so only the refresh item can bring the third row in.
        device(3, "平板", 2, "2024-05-03 09:00:00");
        menu(list, R.id.txt_parent_device_manage_menu_refresh).performClick();
        waitFor(() -> rows(list).size() == 3);
        menu(list, R.id.txt_parent_device_manage_menu_set).performClick();
        assertEquals(ParentSettingsActivity.class.getName(), nextName(list));

        // Confirming logout finishes the list, sets the exit flag and starts LoginActivity.
        menu(list, R.id.txt_parent_device_manage_menu_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm_left).performClick();
        assertTrue(list.isFinishing());
        assertTrue(LibConstantSharedPreference.getParentExit(context));
        assertEquals(LoginActivity.class.getName(), nextName(list));

        // A new list still loads all three devices, and exit finishes it.
        ParentDeviceManageActivity again = open(3);
        menu(again, R.id.txt_parent_device_manage_menu_exit).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void unpaidOpensOnlyNewestDeviceUntilPaid() throws Exception {
        device(1, "电脑", 1, "2024-05-01 09:00:00");
        device(2, "手机", 2, "2024-05-02 09:00:00");
        ParentDeviceManageActivity list = open(2);
        click(list, 1); // the PC, bound first
        // Before payment, the older PC shows the expired-fee dialog and starts nothing, while the
        // newest device opens ParentManageActivity with bind id 2 saved.
        Dialog fee = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.str_fare_expired_order),
                ((TextView) fee.findViewById(R.id.txt_dialog_confirm_message)).getText().toString());
        assertNull(next(list));
        click(list, 0);
        assertEquals(ParentManageActivity.class.getName(), nextName(list));
        assertEquals(2, LibConstantSharedPreference.getBindId(context));

        // Once parent01 is paid, a pull reloads. The wait also needs both fee flags cleared before
        // the PC row opens with bind id 1.
        server.api(VipApi.class).setPaid("parent01");
        pull(listView(list));
        waitFor(() -> !FareCheckControl.isFareExpireDate(context) && !FareCheckControl.isFreePackage(context) && rows(list).size() == 2);
        click(list, 1);
        assertEquals(ParentManageActivity.class.getName(), nextName(list));
        assertEquals(1, LibConstantSharedPreference.getBindId(context));
    }

    @Test
    public void platformStartOffersOrderThatLeadsToYxtGzOrder() throws Exception {
        device(1, "电脑", 1, "2024-05-01 09:00:00");
        device(2, "手机", 2, "2024-05-02 09:00:00"); // one device alone would open at once
        // The exit flag is set and only the token from the stub VipApi is supplied. The guide must
        // finish and start the list with the order-dialog extra set to true.
        LibConstantSharedPreference.setParentExit(context, true);
        String token = server.api(VipApi.class).token("parent01");
        Intent start = new Intent(YxtGzLoginControl.ACTION_NORMAL).putExtra("token", token).setClass(context, ParentGuidePage.class);
        ParentGuidePage guide = Robolectric.buildActivity(ParentGuidePage.class, start).setup().get();
        waitFor(guide::isFinishing);
        Intent intent = next(guide);
        assertTrue(intent.getBooleanExtra(ParentDeviceManageActivity.KEY_SHOW_ORDER_DIALOG, false));
        ParentDeviceManageActivity list = Robolectric.buildActivity(ParentDeviceManageActivity.class, intent).setup().get();
        // The order dialog shows at creation with the OEM name in its text; its left button starts
        // YxtGzOrderActivity with the same token as orderToken.
        Dialog order = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.str_order_tip, "家长助手"),
                ((TextView) order.findViewById(R.id.txt_dialog_confirm_message)).getText().toString());
        order.findViewById(R.id.btn_dialog_confirm_left).performClick();
        Intent orderPage = next(list);
        assertEquals(YxtGzOrderActivity.class.getName(), orderPage.getComponent().getClassName());
        assertEquals(token, orderPage.getStringExtra("orderToken"));
    }

    @Test
    public void emptyAccountGuidesDownloadWithQrCodeAndSmsToChild() throws Exception {
        // The controller is kept so the same activity can be recreated later in the test.
        ActivityController<ParentDeviceManageActivity> controller = Robolectric.buildActivity(ParentDeviceManageActivity.class,
                new Intent(context, ParentDeviceManageActivity.class)).setup();
        ParentDeviceManageActivity list = controller.get();
        waitFor(() -> list.findViewById(R.id.lly_device_empty).getVisibility() == View.VISIBLE);
        String path = OemConstantSharedPreference.getClentDownLoadPath(context);
        // The guide's first way contains the OEM download path, and the QR image holds a bitmap.
        assertTrue(((TextView) list.findViewById(R.id.tv_way_one)).getText().toString().contains(path));
        ImageView qr = (ImageView) list.findViewById(R.id.img_two_dimensional_code);
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());

        list.findViewById(R.id.btn_send_sms).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_dialog_edit)).setText("12345");
        input.findViewById(R.id.btn_dialog_edit_left).performClick();
        assertEquals(context.getString(R.string.str_input_phone_not_right), ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        ((EditText) input.findViewById(R.id.edit_dialog_edit)).setText("13912345678");
        input.findViewById(R.id.btn_dialog_edit_left).performClick();
        assertFalse(input.isShowing());
        ShadowSmsManager.TextMultipartParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        String text = String.join("", sms.getParts()); // longer than one SMS
        assertEquals("13912345678", sms.getDestinationAddress());
        assertEquals(context.getString(R.string.str_sms_content_download, "家长助手", path), text);

        // turned, the list is built again over the guide's pages it had
        ParentDeviceManageActivity turned = controller.recreate().get();
        waitFor(() -> turned.findViewById(R.id.lly_device_empty).getVisibility() == View.VISIBLE);
        device(1, "小明的手机", 2, "2024-05-01 09:00:00"); // the child logged in: pulling the guide reloads
        // The pull is given to the guide's first child; it reloads, shows the one new row and
        // hides the guide.
        pull(((android.view.ViewGroup) turned.findViewById(R.id.lly_device_empty)).getChildAt(0));
        waitFor(() -> rows(turned).size() == 1);
        assertEquals(View.GONE, turned.findViewById(R.id.lly_device_empty).getVisibility());
    }

    @Test
    public void watchShowsNetworkAndCannotBeUnboundPoweredOffIsOffline() throws Exception {
        JsonObject watch = device(1, "手表", 2, "2024-05-01 09:00:00");
        // Type 2 with network_status 1 makes the row read online, network cut, not screen-locked;
        // power_off turns the phone's row offline despite is_online.
        watch.addProperty("type", 2);
        watch.addProperty("network_status", 1);
        device(2, "手机", 2, "2024-05-02 09:00:00").addProperty("power_off", 1);
        ParentDeviceManageActivity list = open(2);
        assertEquals("手表(在线|已断网|未锁屏)", rows(list).get(0));
        assertEquals("手机(离线)", rows(list).get(1));
        ListView lv = listView(list);
        // Long-pressing the watch offers a single item, where other devices offer at least rename
        // and unbind.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, lv.getHeaderViewsCount(), 0);
        assertEquals(1, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_device_modify)).getAdapter().getCount());
    }

    @Test
    public void unbindRefusedByServiceKeepsTheRow() throws Exception {
        device(1, "电脑", 1, "2024-05-01 09:00:00");
        device(2, "手机", 2, "2024-05-02 09:00:00");
        ParentDeviceManageActivity list = open(2);
        store.account("parent01").getAsJsonArray("devices").remove(1); // unbound meanwhile on another phone
        longPressThen(list, 0, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm_left).performClick();
        // The service answers with a device-not-found toast; the row stays and no push is sent.
        waitFor(() -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows(list).size());
        assertTrue(store.sent.isEmpty());
    }

    @Test
    public void expiredPlatformAccountIsLoggedOutWhenItsOnlyDeviceOpens() throws Exception {
        device(1, "电脑", 1, "2024-05-01 09:00:00");
        // With product version 2 and a single device, the list opens that device at once. The fee
        // check fails, so the expiry toast shows, the exit flag is set and the list finishes
        // without starting another screen.
        LibConstantSharedPreference.setProductVersion(context, 2);
        ParentDeviceManageActivity list = open(1);
        waitFor(list::isFinishing);
        assertEquals(context.getString(R.string.str_fare_expire), ShadowToast.getTextOfLatestToast());
        assertTrue(LibConstantSharedPreference.getParentExit(context));
        assertNull(next(list));
    }

    @Test
    public void backTwiceLeaves() throws Exception {
        ParentDeviceManageActivity list = open(0);
        // The first back only shows a press-again toast, and the next back finishes the list.
        list.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(context.getString(R.string.str_press_down_again), ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());
        list.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(list.isFinishing());
    }
}
