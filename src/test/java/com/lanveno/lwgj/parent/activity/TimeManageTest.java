/*
 * Drives the device page's time screens through the helpers that DevicePageTestCase provides
 * (open, settings, next, click, tip, row, text, dialog, number, pushes), then checks both the
 * screens and what the backend store and its pushes hold. time() opens time management and returns
 * only after its first load. pick() sets a time through the picker dialog. save() submits and
 * waits for the expected toast. Together these make each step run only after the previous
 * asynchronous answer is in. Stored periods are compared as the JSON text of the first element,
 * read under the store's lock.
 */
package com.lanveno.lwgj.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.lanveno.lwgj.parent.view.DialogTimeLength;
import com.lanveno.lwgj.parent.view.DialogTimePicker;
import com.melsarel.library.util.DialogConfirm;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import stub.backend.BackendServer;
import stub.backend.Store;

/**
 * Time management from the device page: a family period checked, added, edited and deleted, the
 * school's periods, a PC's daily allowed time, and the notice while settings have it off.
 */
public class TimeManageTest extends DevicePageTestCase {

    /**
     * Day checkboxes from Sunday onward. Checking all seven stores days as "1111111" with the
     * period.
     */
    private static final int[] DAYS = {R.id.cb_sunday, R.id.cb_monday, R.id.cb_tuesday, R.id.cb_wednesday,
            R.id.cb_thursday, R.id.cb_friday, R.id.cb_saturday};

    @Test
    public void familyPeriodIsCheckedAddedEditedAndDeletedAndThePageShowsTheOneGoingOn() throws Exception {
        // The backend clock is set to noon today, so an 00:00-23:59 period is the one going on and
        // the page tip shows it.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        store.clock = noon.getTimeInMillis();
        ParentManageActivity page = open("小明的手机");
        TimeManageActivity time = time(page);
        ListView list = time.findViewById(R.id.list_time_set);
        time.findViewById(R.id.img_title_bar_main_right).performClick();
        TimeFamilyEditActivity edit = next(time, TimeFamilyEditActivity.class);
        // A start of 13:00 after an end of 12:00 is refused, before any day is checked.
        pick(edit, R.id.lly_start_time, 13, 0);
        pick(edit, R.id.lly_end_time, 12, 0);
        save(edit, R.string.str_start_cant_past_end_time);
        pick(edit, R.id.lly_start_time, 0, 0);
        pick(edit, R.id.lly_end_time, 23, 59);
        // A valid range with no day checked is refused with the management-scope message.
        save(edit, R.string.str_choose_scope_of_management);
        for (int day : DAYS) {
            ((CheckBox) edit.findViewById(day)).setChecked(true);
        }
        save(edit, R.string.str_operate_success);
        // The new period comes back with opts 1: the row shows the range with lock, and the page
        // tip shows the same range.
        waitFor(() -> list.getCount() == 1 && "锁屏 00:00-23:59".equals(tip(page, R.string.str_time_manager)));
        assertEquals("00:00-23:59(锁屏)", text(row(list, 0), R.id.tv_time_mode));
        assertEquals("{\"id\":1,\"start_time\":\"00:00\",\"end_time\":\"23:59\",\"days\":\"1111111\",\"opts\":1}", periods());

        // Clicking the row opens the edit screen for that same period.
        list.performItemClick(row(list, 0), 0, 0);
        edit = next(time, TimeFamilyEditActivity.class);
        ((CheckBox) edit.findViewById(R.id.cb_disconnect)).setChecked(true);
        save(edit, R.string.str_operate_success);
        // Checking disconnect changes opts from 1 to 3, and the row then reads lock and
        // disconnect.
        waitFor(() -> text(row(list, 0), R.id.tv_time_mode).equals("00:00-23:59(锁屏并断网)"));
        assertTrue(periods().contains("\"opts\":3"));

        // handled, so no item click opens the edit screen after it
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0));
        ((ListView) dialog().findViewById(R.id.list_device_modify)).performItemClick(null, 1, 1);
        // Position 1 of the long-press menu leads to the confirm dialog, whose left button deletes
        // the period.
        dialog().findViewById(R.id.btn_dialog_confirm_left).performClick();
        // After the delete, the page tip falls back to unrestricted and the store holds no period.
        // The add, edit and delete each pushed timeFamily to the phone, three pushes in all.
        waitFor(() -> list.getCount() == 0 && page.getString(R.string.str_unrestricted).equals(tip(page, R.string.str_time_manager)));
        assertEquals("", periods());
        assertEquals(3, pushes(phone).stream().filter("timeFamily"::equals).count());
    }

    @Test
    public void familyListShowsAPeriodWithoutDaysBareAndAnAnswerWithoutRetAsADataError() throws Exception {
        // Two periods are written straight into the store: one for every day and one with an empty
        // days string.
        JsonArray family = Store.list(phone, "time_family");
        family.add(BackendServer.GSON.fromJson("{id:1,start_time:'08:00',end_time:'09:00',days:'1111111',opts:1}", JsonObject.class));
        family.add(BackendServer.GSON.fromJson("{id:2,start_time:'10:00',end_time:'11:00',days:'',opts:1}", JsonObject.class));
        ParentManageActivity page = open("小明的手机");
        ListView list = time(page).findViewById(R.id.list_time_set);
        waitFor(() -> list.getCount() == 2);
        View everyday = row(list, 0);
        // The every-day period draws one child in its days layout.
        assertEquals(1, ((ViewGroup) everyday.findViewById(R.id.lly_days)).getChildCount());
        // the row's view reused for the period without days
        assertEquals(0, ((ViewGroup) list.getAdapter().getView(1, everyday, list).findViewById(R.id.lly_days)).getChildCount());

        // The family-list route now answers an object with no ret field, and reopening the screen
        // toasts the data error.
        server.route(SystemInfo.URL_APPEND_GET_TIME_FAMILY2, request -> new JsonObject());
        time(page);
        assertEquals(page.getString(R.string.str_data_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pcDailyTimeIsSetThroughItsDialogAndTheSchoolTabListsTheSchoolsPeriods() throws Exception {
        // The same school period twice, for weeks 1 and 2.
        JsonArray school = Store.list(pc, "time_school");
        for (int week = 1; week <= 2; week++) {
            school.add(BackendServer.GSON.fromJson("{id:" + week + ",name:'语文',mode:1,begin_time:'08:00',end_time:'08:45',week:"
                    + week + ",enable:1}", JsonObject.class));
        }
        TimeManageActivity time = time(open("书房电脑"));
        time.findViewById(R.id.rly_user_length).performClick();
        DialogTimeLength length = (DialogTimeLength) dialog();
        // Two hours fifteen in the length dialog is saved as 135 in the PC's time_total, since 2 ×
        // 60 + 15 = 135.
        length.setHour(2);
        length.setMinute(15);
        length.findViewById(R.id.btn_time_length_left).performClick();
        waitFor(() -> text(time.getWindow().getDecorView(), R.id.tv_time_length).equals("2小时15分钟"));
        assertEquals(135, number(pc, "time_total"));

        // The school tab adds a second page to the frame. Its list shows both weeks as one row
        // with two day labels.
        time.findViewById(R.id.rb_time_school).performClick();
        ViewGroup pages = time.findViewById(R.id.fly_time_manage);
        waitFor(() -> pages.getChildCount() == 2 && ((ListView) pages.getChildAt(1).findViewById(R.id.list_time_set)).getCount() == 1);
        View period = row(pages.getChildAt(1).findViewById(R.id.list_time_set), 0);
        assertEquals("08:00-08:45(锁屏)", text(period, R.id.tv_time_mode));
        assertEquals(2, ((ViewGroup) period.findViewById(R.id.lly_days)).getChildCount());
    }

    @Test
    public void timeManagementTurnedOffInSettingsShowsItsNoticeWhoseButtonLeadsBackToTheSwitch() throws Exception {
        ParentSettingsActivity settings = settings("小明的手机");
        // Turning the switch off stores time_enabled 0 and pushes disableTimeFamily to the phone.
        assertEquals(0, flip(settings, "关"));
        waitFor(() -> pushes(phone).contains("disableTimeFamily"));
        TimeManageActivity time = time(ParentManageActivity.getmParentManageActivity());
        // With time management off, opening it shows the notice dialog.
        waitFor(() -> dialog() instanceof DialogConfirm && dialog().isShowing());
        assertEquals(time.getString(R.string.str_open_time_period_tip), text(dialog().getWindow().getDecorView(), R.id.txt_dialog_confirm_message));
        // The notice's left button opens settings. The test waits until all five switches are
        // listed and the first still reads off.
        dialog().findViewById(R.id.btn_dialog_confirm_left).performClick();
        settings = next(time, ParentSettingsActivity.class);
        ListView again = settings.findViewById(R.id.list_settings_function);
        waitFor(() -> again.getCount() == 5 && text(row(again, 0), R.id.btn_switch).equals("关"));
        // Turning the switch on again stores 1 and pushes enableTimeFamily.
        assertEquals(1, flip(settings, "开"));
        waitFor(() -> pushes(phone).contains("enableTimeFamily"));
    }

    /** Presses the time management switch in settings until it reads shown; the backend's time_enabled. */
    private int flip(ParentSettingsActivity settings, String shown) throws InterruptedException {
        ListView switches = settings.findViewById(R.id.list_settings_function);
        // Row 0 of the settings list is the time management switch. One press toggles it, and the
        // shown text is polled until the backend's answer has updated it.
        row(switches, 0).findViewById(R.id.btn_switch).performClick();
        waitFor(() -> text(row(switches, 0), R.id.btn_switch).equals(shown));
        return number(phone, "time_enabled");
    }

    /**
     * Opens time management from the page item with that label and returns it only after its
     * loading view is gone.
     */
    private TimeManageActivity time(ParentManageActivity page) throws Exception {
        click(page, R.string.str_time_manager);
        TimeManageActivity time = next(page, TimeManageActivity.class);
        waitFor(() -> time.findViewById(R.id.lly_loading).getVisibility() == View.GONE);
        return time;
    }

    /**
     * Clicks the field to open its time picker, sets the hour and minute, then confirms with the
     * left button.
     */
    private void pick(TimeFamilyEditActivity edit, int field, int hour, int minute) {
        edit.findViewById(field).performClick();
        DialogTimePicker picker = (DialogTimePicker) dialog();
        picker.setHour(hour);
        picker.setMinute(minute);
        picker.findViewById(R.id.btn_timepicket_left).performClick();
    }

    /** Submits the period; the toast it gives, once the edit screen has closed when it was saved. */
    private void save(TimeFamilyEditActivity edit, int toast) throws InterruptedException {
        // Clearing toasts first stops a toast from an earlier save from matching this one.
        ShadowToast.reset();
        edit.findViewById(R.id.img_title_bar_main_right).performClick();
        waitFor(() -> edit.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
        // Only a successful save finishes the edit screen. A refusal keeps it open for the next
        // attempt.
        assertEquals(toast == R.string.str_operate_success, edit.isFinishing());
    }

    private String periods() {
        // The read holds the store's lock so it does not interleave with other code that locks the
        // store. An empty list gives "".
        synchronized (store) {
            JsonArray periods = Store.list(phone, "time_family");
            return periods.size() == 0 ? "" : periods.get(0).toString();
        }
    }
}
