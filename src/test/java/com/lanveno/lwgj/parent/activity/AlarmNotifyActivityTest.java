/*
 * Tests the alarm path: alarms placed on stub devices in the Store are fetched through
 * AlarmNotifyControl, saved by AlarmNotifyDao and shown in AlarmNotifyActivity. setUp gives
 * parent01 a PC (client type 1) and a phone (client type 2), and gives parent02 one alarm so
 * per-account counts can be checked. fetch repeats the device list's background step, which lets
 * tests fill the database before the screen opens. The tests cover row text and colour, the detail
 * dialog and read state, deleting one or all, expiry, and the message for every alarm type.
 */
package com.lanveno.lwgj.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanveno.lwgj.parent.BackendTestCase;
import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.control.AlarmNotifyControl;
import com.lanveno.lwgj.parent.dao.AlarmNotifyDao;
import com.lanveno.lwgj.parent.entity.AlarmNotifyEntity;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import stub.backend.BackendServer;
import stub.backend.Store;

public class AlarmNotifyActivityTest extends BackendTestCase {

    private JsonObject pc, phone;
    private final AlarmNotifyControl control = new AlarmNotifyControl();

    @Before
    public void setUp() throws Exception {
        store.addAccount("parent01", "pwd", "13800000001");
        store.addAccount("parent02", "pwd", "13800000002");
        pc = store.addDevice("parent01", 11, "小明的电脑", 1);
        phone = store.addDevice("parent01", 12, "小明", 2);
        // parent02's alarm, id 9, must never count toward parent01's unread total.
        alarm(store.addDevice("parent02", 21, "小红", 2), 9, 4, 1);
        LibConstantSharedPreference.setParentUserName(context, "parent01");
        // The OEM name set here is the prefix every expected alarm message starts with.
        OemConstantSharedPreference.setOemInfo(context, new JSONObject().put("oem_name", "家长助手"));
    }

    private static String hoursAgo(int hours) {
        // The long literal keeps the product from overflowing int; with an int multiplier, any
        // value above 596 hours would wrap.
        return DateTimeUtil.dateConvertDateTimeString(new Date(System.currentTimeMillis() - hours * 3600000L));
    }

    /** An alarm the child device uploaded. */
    private static void alarm(JsonObject device, int id, int type, int hoursAgo) {
        JsonObject alarm = new JsonObject();
        alarm.addProperty("id", id);
        alarm.addProperty("type", type);
        alarm.addProperty("date_time", hoursAgo(hoursAgo));
        // The alarm is appended to the device's alarms list in the Store the server answers from.
        Store.list(device, "alarms").add(alarm);
    }

    /** The background step of the device list's updateAlarmNotifyData. */
    @SuppressWarnings("unchecked")
    private ArrayList<AlarmNotifyEntity> fetch() {
        Map<String, Object> map = control.getNewAlarmNotify(context);
        // Returns null on a nonzero ret or a missing list, so a failed fetch makes any caller that
        // uses the result fail.
        if (Integer.parseInt(map.get("ret").toString()) != 0 || map.get("list") == null) {
            return null;
        }
        ArrayList<AlarmNotifyEntity> list = (ArrayList<AlarmNotifyEntity>) map.get("list");
        // Entries are saved first and expired ones removed after, so a stale stored alarm is gone
        // by the time the screen reads the database.
        new AlarmNotifyDao(context).saveEntities(list);
        AlarmNotifyControl.removeExpiredAlarmNotify(context);
        return list;
    }

    /** As the device list starts it (StartActivityUtil with the class). */
    private static AlarmNotifyActivity open() {
        // setup runs the activity through create, start, resume and visible, so its loading has
        // begun before open returns.
        return Robolectric.buildActivity(AlarmNotifyActivity.class).setup().get();
    }

    private static ListView list(AlarmNotifyActivity activity) {
        return (ListView) activity.findViewById(R.id.list_alarm_notify);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void fetchStoresOnlyNewAlarmsAndUnreadCountFollows() throws Exception {
        alarm(pc, 1, 1, 2);
        alarm(phone, 2, 4, 1);
        ArrayList<AlarmNotifyEntity> first = fetch();
        // Both alarms come back, each carrying its device's nick and client type, and both count
        // as unread.
        assertEquals(2, first.size());
        assertEquals("小明的电脑", first.get(0).getNick());
        assertEquals(1, first.get(0).getClientType());
        AlarmNotifyDao dao = new AlarmNotifyDao(context);
        assertEquals(2, dao.getUnreadCount("parent01"));

        // A newer alarm with a higher id: the next fetch returns only it, so alarms already
        // fetched are not returned again, and unread rises from 2 to 3.
        alarm(phone, 3, 5, 0);
        ArrayList<AlarmNotifyEntity> second = fetch();
        assertEquals(1, second.size());
        assertEquals(5, second.get(0).getType());
        assertEquals(3, dao.getUnreadCount("parent01"));
        // parent02's alarm is never fetched for the logged-in parent01, so its count stays 0.
        assertEquals(0, dao.getUnreadCount("parent02"));
    }

    @Test
    public void failedFetchKeepsLastIdSoNothingIsMissed() throws Exception {
        alarm(pc, 1, 2, 2);
        // With the server down the request fails and ret is nonzero.
        server.stop();
        assertNotEquals("0", control.getNewAlarmNotify(context).get("ret").toString());
        // A new server on the same port over the same Store stands in for the backend coming back.
        server = new BackendServer(store).start(Integer.parseInt(context.getString(R.string.str_ic_port)));
        // The alarm arrives once after the failure, so the failed call did not skip past it; the
        // next fetch finds nothing new.
        assertEquals(1, fetch().size());
        assertEquals(0, fetch().size());
    }

    @Test
    public void listShowsFormattedAlarmsAndTapOpensDetailAndMarksRead() throws Exception {
        alarm(pc, 1, 1, 2);
        alarm(phone, 2, 4, 1);
        fetch();
        AlarmNotifyActivity activity = open();
        ListView list = list(activity);
        // Rows arrive after the activity's loading, so the test pumps the looper until both are
        // present.
        waitFor(() -> list.getAdapter().getCount() == 2);

        // Row 0 is the newest alarm, the phone's type 4 one from an hour ago; its time is taken
        // from the entity so the expected text matches the app's formatting.
        AlarmNotifyEntity newest = (AlarmNotifyEntity) list.getItemAtPosition(0);
        String message = "家长助手提醒您：“小明”的手机于" + newest.getDateTime() + "开机。";
        View row = list.getAdapter().getView(0, null, list);
        // Type 4 renders as the bracketed power-on title followed by the full message.
        assertEquals("[开机提醒]" + message, text(row, R.id.tv_content));
        assertEquals(activity.getColor(R.color.alarm_notify_unread), ((TextView) row.findViewById(R.id.tv_content)).getCurrentTextColor());
        View older = list.getAdapter().getView(1, null, list);
        assertTrue(text(older, R.id.tv_content).startsWith("[网站拦截]家长助手提醒您："));
        assertTrue(text(older, R.id.tv_content).contains("电脑“小明的电脑”访问了被绿色上网拦截的网站"));

        // Tapping a row opens a detail dialog with the title and the plain message, and marks that
        // alarm read, so unread falls from 2 to 1.
        list.performItemClick(row, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("开机提醒", text(dialog.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(message, text(dialog.getWindow().getDecorView(), R.id.tv_message));
        assertEquals(1, new AlarmNotifyDao(context).getUnreadCount("parent01"));
        // Rebinding with the old row as convertView shows the read colour, so the adapter picks up
        // the new read state.
        row = list.getAdapter().getView(0, row, list);
        assertEquals(activity.getColor(R.color.alarm_notify_read), ((TextView) row.findViewById(R.id.tv_content)).getCurrentTextColor());
    }

    @Test
    public void deleteOneClearAllAndExpiredAreGone() throws Exception {
        // An alarm four days old is saved directly; the expiry pass inside fetch removes it,
        // leaving only the two new alarms in the database.
        AlarmNotifyEntity old = new AlarmNotifyEntity();
        old.setUserName("parent01");
        old.setType(4);
        old.setNick("小明");
        old.setDateTime(hoursAgo(24 * 4));
        ArrayList<AlarmNotifyEntity> stored = new ArrayList<AlarmNotifyEntity>();
        stored.add(old);
        new AlarmNotifyDao(context).saveEntities(stored);
        alarm(pc, 1, 3, 2);
        alarm(phone, 2, 6, 1);
        fetch();
        AlarmNotifyActivity activity = open();
        ListView list = list(activity);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, new AlarmNotifyDao(context).getAlarmNotifyEntities("parent01").size());

        // Deleting from the detail dialog closes it and removes row 0, the newest type 6 alarm,
        // leaving the PC's type 3 alarm.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Dialog detail = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.btn_delete).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertFalse(detail.isShowing());
        assertEquals(3, ((AlarmNotifyEntity) list.getItemAtPosition(0)).getType());

        // The right icon of the title bar asks to clear all; its left confirm button empties both
        // the list and the database.
        activity.findViewById(R.id.img_title_bar_main_right).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.str_confirm_message_clear_message),
                text(confirm.getWindow().getDecorView(), R.id.txt_dialog_confirm_message));
        confirm.findViewById(R.id.btn_dialog_confirm_left).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, new AlarmNotifyDao(context).getAlarmNotifyEntities("parent01").size());
    }

    @Test
    public void clearOnEmptyListOnlyTellsItIsEmpty() throws Exception {
        AlarmNotifyActivity activity = open();
        activity.findViewById(R.id.img_title_bar_main_right).performClick();
        // With no alarms the icon only shows a toast and never creates a confirm dialog.
        assertEquals(activity.getString(R.string.str_message_empty), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void everyAlarmTypeFormatsItsDeviceAndTime() {
        // Every type from 1 to 6 on a phone must start with the OEM name and name the device. Only
        // type 3 may leave out the time, and only type 6 may leave out the phone wording.
        for (int type = 1; type <= 6; type++) {
            AlarmNotifyEntity entity = new AlarmNotifyEntity();
            entity.setType(type);
            entity.setClientType(2);
            entity.setNick("小明");
            entity.setDateTime("2024-05-01 08:30:00");
            String message = AlarmNotifyControl.createAlarmNotifyMessage(context, entity);
            assertTrue(message, message.startsWith("家长助手") && message.contains("小明"));
            assertTrue(message, type == 3 || message.contains("2024-05-01 08:30:00"));
            assertTrue(message, type == 6 || message.contains("手机"));
            assertFalse(AlarmNotifyControl.createAlarmNotifyTitle(context, entity, false).isEmpty());
        }
    }
}
