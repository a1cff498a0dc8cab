/*
 * Robolectric tests start the phone software manager with a plain Intent and read the stub store's
 * device record. seedChildPhone gives device 101 five apps, in a fixed order, and two blocked
 * packages. Rows are read from a ListView laid out by hand, so their checkboxes can be inspected
 * and clicked. Saving writes the checked packages to the device's soft_blocked list and records
 * one "softManage" push to "101"; the refused-save test shows that nothing changes when the
 * backend answers with an error.
 */
package com.lanveno.lwgj.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanveno.lwgj.parent.BackendTestCase;
import com.lanveno.lwgj.parent.R;
import com.melsarel.library.util.LibConstantSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import stub.backend.Store;

public class SoftwareManagerActivityTest extends BackendTestCase {

    /** A 1x1 PNG, as the child phone uploads an app's icon. */
    private static final String ICON = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    /**
     * The store's record for device 101; the app changes it in place through the backend, and
     * blocked() reads it back.
     */
    private JsonObject device;

    @Before
    public void seedChildPhone() {
        store.addAccount("parent01", "123456", "13800000001");
        device = store.addDevice("parent01", 101, "小明的手机", 2);
        app("微信", "com.tencent.mm", 1);
        app("QQ", "com.tencent.mobileqq", 1);
        app("王者荣耀", "com.tencent.tmgp.sgame", 1);
        app("设置", "com.android.settings", 1);
        // review_status 3, unlike the others' 1; the first test expects this row disabled and
        // unchecked although it is blocked.
        app("不良游戏", "com.bad.game", 3);
        Store.list(device, "soft_blocked").add("com.tencent.tmgp.sgame");
        Store.list(device, "soft_blocked").add("com.bad.game");
        // what login and the device list set before the home page starts the screen
        LibConstantSharedPreference.setParentUserName(context, "parent01");
        LibConstantSharedPreference.setBindId(context, 101);
    }

    @Test
    public void listShowsSeededAppsWithBlockedStateAndIcons() throws Exception {
        SoftwareManagerActivity activity = open();
        // the icons come from the backend, off the main thread, onto the row still showing that app
        View icon = row(activity, 0).findViewById(R.id.iv_app_icon);
        // Polls until the loaded icon is set as the row's background.
        waitFor(() -> icon.getBackground() instanceof BitmapDrawable);
        assertEquals("微信", ((TextView) row(activity, 0).findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("不良游戏", ((TextView) row(activity, 4).findViewById(R.id.tv_app_name)).getText().toString());
        // By row: only the blocked sgame is checked; settings and the bad game are disabled.
        boolean[] checked = { false, false, true, false, false };
        boolean[] enabled = { true, true, true, false, false };
        for (int i = 0; i < 5; i++) {
            assertEquals(checked[i], checkbox(activity, i).isChecked());
            assertEquals(enabled[i], checkbox(activity, i).isEnabled());
        }
        // a row click on the system app or the app that failed review leaves it unchecked
        ListView list = activity.findViewById(R.id.listview);
        // Row clicks on the disabled rows 3 and 4 must not check them.
        list.performItemClick(row(activity, 3), 3, 0);
        list.performItemClick(row(activity, 4), 4, 0);
        assertFalse(checkbox(activity, 3).isChecked());
        assertFalse(checkbox(activity, 4).isChecked());
    }

    @Test
    public void blockTwoUnblockOneAndSave() throws Exception {
        SoftwareManagerActivity activity = open();
        // Checks rows 0 and 1 and unchecks row 2; the bad game stays blocked because it was not
        // touched.
        checkbox(activity, 0).performClick();
        checkbox(activity, 1).performClick();
        checkbox(activity, 2).performClick();
        activity.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(set("com.tencent.mm", "com.tencent.mobileqq", "com.bad.game"), blocked());
        // Exactly one message was recorded: the softManage push to "101".
        assertEquals(1, store.sent.size());
        assertEquals("101", store.sent.get(0).get("to").getAsString());
        assertEquals("softManage", store.sent.get(0).get("content").getAsString());

        // A new screen loads the saved state: rows 0 and 1 checked, row 2 unchecked.
        SoftwareManagerActivity reopened = open();
        assertTrue(checkbox(reopened, 0).isChecked());
        assertTrue(checkbox(reopened, 1).isChecked());
        assertFalse(checkbox(reopened, 2).isChecked());
    }

    @Test
    public void unchangedOrRefusedSaveSendsNoPush() throws Exception {
        SoftwareManagerActivity activity = open();
        activity.findViewById(R.id.btn_save).performClick();
        // With nothing changed the toast comes at once and no request is made.
        assertEquals("没有修改需要保存", ShadowToast.getTextOfLatestToast());

        checkbox(activity, 0).performClick();
        // Replacing the account's devices with an empty array makes the save fail with "设备不存在";
        // neither the blocked list nor the sent messages change.
        store.account("parent01").add("devices", new JsonArray()); // the device was unbound meanwhile
        activity.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(store.sent.isEmpty());
        assertEquals(set("com.tencent.tmgp.sgame", "com.bad.game"), blocked());
    }

    /** Starts the screen as the home page does (an Intent with no extras) and waits for the list. */
    private SoftwareManagerActivity open() throws Exception {
        Intent intent = new Intent(context, SoftwareManagerActivity.class);
        // Fails unless the activity resolves from a plain Intent.
        assertNotNull(context.getPackageManager().resolveActivity(intent, 0));
        SoftwareManagerActivity activity = Robolectric.buildActivity(SoftwareManagerActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // Waits until all five seeded apps are in the adapter.
        waitFor(() -> list.getAdapter().getCount() == 5);
        return activity;
    }

    /**
     * Measures and lays the list out at 480x1600 so that rows exist as children; getChildAt treats
     * position as the child index, which holds while the first row is at the top and all five rows
     * fit.
     */
    private View row(SoftwareManagerActivity activity, int position) {
        ListView list = activity.findViewById(R.id.listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(position);
    }

    private CheckBox checkbox(SoftwareManagerActivity activity, int position) {
        return row(activity, position).findViewById(R.id.checkbox);
    }

    /**
     * Appends an app to the device's apps list, each with the same icon.
     */
    private void app(String title, String pkg, int reviewStatus) {
        JsonObject app = new JsonObject();
        app.addProperty("title", title);
        app.addProperty("package", pkg);
        app.addProperty("review_status", reviewStatus);
        app.addProperty("icon", ICON);
        Store.list(device, "apps").add(app);
    }

    /**
     * Reads soft_blocked as a set, so the assertions ignore order.
     */
    private Set<String> blocked() {
        Set<String> packages = new HashSet<>();
        Store.list(device, "soft_blocked").forEach(e -> packages.add(e.getAsString()));
        return packages;
    }

    private static Set<String> set(String... packages) {
        return new HashSet<>(java.util.Arrays.asList(packages));
    }
}
