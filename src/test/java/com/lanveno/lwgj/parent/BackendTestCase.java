/*
 * Base for Robolectric tests that talk to an in-process stub backend listening on the port the app
 * reads from its own string resource. Before each test it clears static app state that earlier
 * tests may have set, then starts a new BackendServer over an empty Store. After each test it
 * stops the timed location refresh and drains the AsyncTaskEmulate executor and the main looper
 * before stopping the server. That order keeps background requests from reaching a stopped
 * backend. Subclasses drive the UI and call waitFor to pump the main looper while background
 * threads finish.
 */
package com.lanveno.lwgj.parent;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.DatePicker;

import com.lanveno.lwgj.parent.activity.ParentDeviceManageActivity;
import com.lanveno.lwgj.parent.activity.ParentManageActivity;
import com.lanveno.lwgj.parent.control.LocationTimeTickControl;
import com.lanveno.lwgj.parent.utils.ParentTemporaryData;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;
import stub.backend.Store;

/**
 * Runs each test against a fresh backend replacement on the app's own address and port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {

    protected Context context;
    protected Store store;
    protected BackendServer server;

    /** Also begins with no chosen device and no fee callback into an earlier test's screens (the earlier test's background work has ended). */
    @Before
    public void startBackend() throws Exception {
        ParentTemporaryData.getInstance().setChooseDeviceEntity(null);
        ParentManageActivity.reflashFreeTitle = null;
        ParentDeviceManageActivity.reflashFreeTitle = null;
        context = RuntimeEnvironment.getApplication();
        store = Store.empty();
        // The port comes from R.string.str_ic_port so the app's requests reach this server, and
        // start returns the server so it can be stored straight into the field.
        server = new BackendServer(store).start(Integer.parseInt(context.getString(R.string.str_ic_port)));
    }

    /** Ends the test's background work (timed location refresh, AsyncTaskEmulate tasks and their post-backs) before the backend stops. */
    @After
    public void stopBackend() throws Exception {
        LocationTimeTickControl.getInstance().stopLocationTimeTick();
        // A single idle check can pass between a task ending and its post-back being queued. So
        // after waitFor succeeds, the loop sleeps 50 ms and checks again, repeating until both the
        // executor and the looper stay idle.
        do {
            waitFor(BackendTestCase::backgroundDone);
            Thread.sleep(50);
        } while (!backgroundDone());
        server.stop();
    }

    private static boolean backgroundDone() {
        try {
            // EXECUTOR is read from AsyncTaskEmulate by reflection. Idle means no running task in
            // that pool and nothing pending on the main looper.
            Field executor = AsyncTaskEmulate.class.getDeclaredField("EXECUTOR");
            executor.setAccessible(true);
            return ((ThreadPoolExecutor) executor.get(null)).getActiveCount() == 0
                    && Shadows.shadowOf(Looper.getMainLooper()).isIdle();
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test rather than reporting idle.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up with an AssertionError once 15 seconds have passed.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            // The looper is pumped before each check so runnables posted by background threads run
            // first. The 20 ms sleep gives those threads time to progress.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Sets the open date dialog to today plus offset days and confirms it. */
    protected static void pickDate(int offset) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls month and year, so offset 1 on the last day of a month gives the
        // first day of the next month.
        day.add(Calendar.DAY_OF_MONTH, offset);
        ((DatePicker) dialog.findViewById(R.id.dp_dialog_date_picker)).updateDate(day.get(Calendar.YEAR),
                day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.btn_dialog_date_picker_confirm).performClick();
    }

    /** yyyy-MM-dd of today plus offset days. */
    protected static String day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        // For example, offset -1 gives yesterday's date in yyyy-MM-dd.
        return DateTimeUtil.convertDateToString(day.getTime(), "yyyy-MM-dd");
    }
}
