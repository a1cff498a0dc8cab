/*
 * Base class for tests that drive a parent's device pages end to end. login() seeds the stub
 * backend with one account, a phone and a PC, and stores the preferences a logged-in parent would
 * have. open() then starts the device list, waits until it has loaded, clicks the row with the
 * given nick and builds the device page from the Intent the list started; settings() goes one
 * screen further. The small helpers find rows by title or flag, read their text and collect what
 * the backend sent. Reads of backend data lock store, the monitor FamilyNumberActivityTest holds
 * to delay the service's answers.
 */
package com.lanveno.lwgj.parent.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanveno.lwgj.parent.BackendTestCase;
import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.control.ParentSetControl;
import com.lanveno.lwgj.parent.utils.ParentConstantSharedPreference;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;
import stub.backend.LoginApi;
import stub.backend.VipApi;

/**
 * What login leaves (user name, password, accepted agreement, the OEM's feature switches), with a
 * phone (client 2, AMap version) and a PC (client 1) on the account; tests open a device from the
 * device list as the parent does.
 */
public abstract class DevicePageTestCase extends BackendTestCase {

    /**
     * The JsonObjects store.addDevice returned for the phone and the PC. Tests add or read
     * properties on them, pushes() matches on their bind_id, and number() reads them under the
     * store lock.
     */
    protected JsonObject phone;
    protected JsonObject pc;
    /**
     * Set only by open(). It stays null in tests that never open the list, which is why leave()
     * checks it before destroying.
     */
    private ActivityController<ParentDeviceManageActivity> list;

    @Before
    public void login() throws Exception {
        store.addAccount("parent01", "123456", "13800000001");
        phone = store.addDevice("parent01", 101, "小明的手机", 2);
        // Both devices are marked online before any screen loads, so the first list request
        // already gets them in that state.
        phone.addProperty("is_online", 1);
        phone.addProperty("soft_version", "4.3.1");
        phone.addProperty("phone_no", "13900000002");
        pc = store.addDevice("parent01", 201, "书房电脑", 1);
        pc.addProperty("is_online", 1);
        // These match the account added above.
        LibConstantSharedPreference.setParentUserName(context, "parent01");
        LibCommonUtil.setParentLoginPwd(context, "123456");
        ParentConstantSharedPreference.setAgreement(context, true);
        // The stub LoginApi's default OEM is serialised with the backend's Gson and parsed back as
        // an org.json JSONObject, the type setOemInfo takes.
        OemConstantSharedPreference.setOemInfo(context,
                new JSONObject(BackendServer.GSON.toJson(server.api(LoginApi.class).oems.get(LoginApi.DEFAULT_OEM))));
    }

    @After
    public void leave() {
        if (list != null) {
            // Destroys the list activity so it does not outlive the test.
            list.destroy();
        }
    }

    /** The device list with nick's row clicked: the device's page once its overview has loaded. */
    protected ParentManageActivity open(String nick) throws Exception {
        // setup() takes the activity through create, start and resume, so its first load begins
        // here.
        list = Robolectric.buildActivity(ParentDeviceManageActivity.class).setup();
        ListView devices = list.get().findViewById(R.id.lv_down_pull_device_list);
        // The list counts as loaded when it has more than two entries. For a paid account the wait
        // also lasts until FareCheckControl reports neither an expired date nor a free package;
        // for an unpaid account that check is skipped.
        boolean paid = server.api(VipApi.class).isPaid("parent01");
        waitFor(() -> devices.getCount() > 2 && (!paid || !FareCheckControl.isFareExpireDate(context) && !FareCheckControl.isFreePackage(context)));
        // Position 0 is never read, because the loop starts at 1. Every row whose nick matches is
        // clicked. If none matches, no activity is started and next() below fails.
        for (int i = 1; i < devices.getCount(); i++) {
            if (nick.equals(((DeviceEntity) devices.getItemAtPosition(i)).getNick())) {
                devices.performItemClick(null, i, i);
            }
        }
        ParentManageActivity page = next(list.get(), ParentManageActivity.class);
        // The page is ready once the tip of the time manager row no longer shows the no-data text.
        waitFor(() -> !page.getString(R.string.str_nodata).equals(tip(page, R.string.str_time_manager)));
        return page;
    }

    /** Settings from the device page's settings button, once its lists have loaded. */
    protected ParentSettingsActivity settings(String nick) throws Exception {
        ParentManageActivity page = open(nick);
        // The title bar's right image opens settings.
        page.findViewById(R.id.img_title_bar_main_right).performClick();
        ParentSettingsActivity settings = next(page, ParentSettingsActivity.class);
        ListView switches = settings.findViewById(R.id.list_settings_function);
        ListView account = settings.findViewById(R.id.list_parent_set01);
        // Loaded means five function switches with the third reading 开, and the fourth account row
        // no longer showing the not-bound text.
        waitFor(() -> switches.getCount() == 5 && text(row(switches, 2), R.id.btn_switch).equals("开")
                && !text(row(account, 3), R.id.tv_status).equals(settings.getString(R.string.str_not_bind)));
        return settings;
    }

    /** Presses the settings row with flag. */
    protected static void press(ListView list, int flag) {
        // Every item is cast to ParentSetItem, so the list must hold only those. Each row with a
        // matching flag is clicked, and a list with none is left untouched.
        for (int i = 0; i < list.getCount(); i++) {
            if (((ParentSetControl.ParentSetItem) list.getItemAtPosition(i)).flag == flag) {
                list.performItemClick(row(list, i), i, i);
            }
        }
    }

    /** The screen the activity started last, created from its Intent. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the Intent off Robolectric's queue, so each call sees the
        // next activity started after the previous one.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // Checking the class here makes a wrong screen fail with a clear message instead of a cast
        // error.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Position of the device page's row titled title. */
    protected int entry(ParentManageActivity page, int title) {
        ListView entries = page.findViewById(R.id.lv_parent_manage);
        int i = 0;
        // The search has no end check, so the title must be on the page.
        while (!page.getString(title).equals(text(row(entries, i), R.id.tv_title))) {
            i++;
        }
        return i;
    }

    protected String tip(ParentManageActivity page, int title) {
        // This is the tip text of the row that entry() finds. open() polls it to tell when the
        // page has loaded.
        return text(row(page.findViewById(R.id.lv_parent_manage), entry(page, title)), R.id.tv_tip);
    }

    protected void click(ParentManageActivity page, int title) {
        int i = entry(page, title);
        ListView entries = page.findViewById(R.id.lv_parent_manage);
        entries.performItemClick(row(entries, i), i, i);
    }

    protected void toggle(ParentManageActivity page, int title) {
        // Clicks the switch inside that row's view rather than the row itself, so the toggle runs
        // instead of the row's item click.
        row(page.findViewById(R.id.lv_parent_manage), entry(page, title)).findViewById(R.id.btn_switch).performClick();
    }

    /** What the service pushed to the device, oldest first. */
    protected List<String> pushes(JsonObject device) {
        List<String> pushes = new ArrayList<>();
        synchronized (store) {
            // store.sent holds every message the backend sent, oldest first. Only messages of kind
            // push addressed to the device's bind_id are kept.
            for (JsonObject message : store.sent) {
                if (message.get("kind").getAsString().equals("push") && message.get("to").getAsString().equals(device.get("bind_id").getAsString())) {
                    pushes.add(message.get("content").getAsString());
                }
            }
        }
        return pushes;
    }

    protected int number(JsonObject object, String key) {
        synchronized (store) {
            // Returns -1 for an absent key, so tests can tell "never set" apart from 0.
            return object.has(key) ? object.get(key).getAsInt() : -1;
        }
    }

    protected static View row(ListView list, int position) {
        // Asks the adapter for the position's view with no view to reuse, so it works for any
        // position the adapter holds, whether laid out or not.
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static Dialog dialog() {
        // Returns Robolectric's latest shown dialog, or null if none has been shown since the last
        // reset.
        return ShadowDialog.getLatestDialog();
    }
}
