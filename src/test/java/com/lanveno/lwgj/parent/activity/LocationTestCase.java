/*
 * Sets up the state the location screens are tested against: account parent01 with an Android
 * phone, bind_id 11, client 2, recorded both in preferences and as the chosen device. Each test's
 * screen goes through start, which keeps its controller so that closeScreen can tear it down after
 * the test. place appends uploaded positions to the stub backend's device record. lastBroadcast
 * searches the broadcasts the application has sent.
 */
package com.lanveno.lwgj.parent.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.lanveno.lwgj.parent.BackendTestCase;
import com.lanveno.lwgj.parent.utils.ParentTemporaryData;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.util.LibConstantSharedPreference;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import stub.backend.Store;

/**
 * The location screens' state as the home page leaves it: parent01 logged in with the Android
 * phone bind_id 11 chosen. Screens are started with the home page's plain Intent.
 */
public abstract class LocationTestCase extends BackendTestCase {

    /**
     * The stub backend's record for bind_id 11, as addDevice returned it; place appends positions
     * to its "locations" list.
     */
    protected JsonObject device;
    protected final String today = day(0);
    /**
     * Only the screen started last is kept, so closeScreen tears down that one alone.
     */
    private ActivityController<? extends Activity> controller;

    /**
     * The account and device go into the store before the preferences and the chosen device name
     * them, so a screen started later finds all of them in agreement.
     */
    @Before
    public void chooseDevice() {
        store.addAccount("parent01", "123456", "13800000001");
        device = store.addDevice("parent01", 11, "小明的手机", 2);
        LibConstantSharedPreference.setParentUserName(context, "parent01");
        LibConstantSharedPreference.setBindId(context, 11);
        DeviceEntity chosen = new DeviceEntity();
        chosen.setBindId(11);
        chosen.setClient(2);
        ParentTemporaryData.getInstance().setChooseDeviceEntity(chosen);
    }

    @After
    public void closeScreen() {
        if (controller != null) {
            // Walks the resumed screen down in lifecycle order, so its pause, stop and destroy
            // code runs inside the test.
            controller.pause().stop().destroy();
        }
    }

    protected <T extends Activity> T start(Class<T> type) {
        // setup() takes the screen through create, start and resume before it is returned.
        ActivityController<T> started = Robolectric.buildActivity(type, new Intent(context, type)).setup();
        controller = started;
        return started.get();
    }

    /** A position the child phone uploaded. */
    protected void place(double latitude, double longitude, String address, String time) {
        JsonObject location = new JsonObject();
        location.addProperty("latitude", latitude);
        location.addProperty("longitude", longitude);
        location.addProperty("address", address);
        location.addProperty("upload_time", time);
        Store.list(device, "locations").add(location);
    }

    protected Intent lastBroadcast(String action) {
        Intent found = null;
        // Every broadcast is scanned and each match overwrites found, so the last one sent wins;
        // null means none had the action.
        for (Intent intent : Shadows.shadowOf((Application) context).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }
}
