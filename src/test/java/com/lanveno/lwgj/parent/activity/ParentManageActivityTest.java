/*
 * Tests open the per-device page through DevicePageTestCase's open(name) and compare the
 * ListView's row titles, in order, with the expected string resources. Paid status is set on the
 * VipApi stub for parent01 before the page opens, so the page is built with the paid list. opens()
 * clicks a titled row and returns the activity it started. The PC test then follows the screenshot
 * switch through the stored pc fixture, the recorded pushes and the record screens.
 */
package com.lanveno.lwgj.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.lanveno.lwgj.parent.R;
import com.melsarel.app.market.lib.activity.AppMarketMainActivity;
import com.melsarel.base.utils.DateTimeUtil;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.backend.Store;
import stub.backend.VipApi;

/**
 * The per-device page as the device list opens it: the entries of a phone and a PC, unpaid and
 * paid, each opening its screen; the PC's title and screenshot switch.
 */
public class ParentManageActivityTest extends DevicePageTestCase {

    @Test
    public void unpaidPhoneHasTheShortListEndingInTheVipRow() throws Exception {
        // The phone fixture is given this soft_version before open, so the page reads it when it
        // builds the unpaid list.
        phone.addProperty("soft_version", "4.2.9");
        ParentManageActivity page = open("小明的手机");
        assertEquals(titles(page, R.string.str_onekey_screen, R.string.str_time_manager, R.string.str_family_location,
                R.string.str_vip_function), titles(page));
        // Unpaid, the location row opens FamilyLocationActivity; the paid test expects
        // LocationAmapActivity for the same row.
        opens(page, R.string.str_family_location, FamilyLocationActivity.class);
        opens(page, R.string.str_vip_function, ProductsVipActivity.class);
        // On a phone page the title starts nothing; on the PC page the same tap opens
        // PcHomePageActivity.
        page.findViewById(R.id.txt_title_bar_main_title).performClick();
        assertNull(Shadows.shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void paidPhoneHasTheFullListAndEachEntryOpensItsScreen() throws Exception {
        // Must happen before open, since the entry list is decided when the page is built.
        server.api(VipApi.class).setPaid("parent01");
        ParentManageActivity page = open("小明的手机");
        assertEquals(titles(page, R.string.str_onekey_screen, R.string.str_onekey_network, R.string.str_family_location,
                R.string.str_time_manager, R.string.str_software_manager, R.string.str_web_manager,
                R.string.str_family_phone_num, R.string.str_market), titles(page));
        opens(page, R.string.str_family_location, LocationAmapActivity.class);
        opens(page, R.string.str_time_manager, TimeManageActivity.class);
        opens(page, R.string.str_software_manager, SoftwareManagerActivity.class);
        opens(page, R.string.str_web_manager, WebManagerActivity.class);
        opens(page, R.string.str_family_phone_num, FamilyNumberActivity.class);
        opens(page, R.string.str_market, AppMarketMainActivity.class);
    }

    @Test
    public void paidPcHasItsOwnListItsTitleOpensTheOverviewAndItsScreenshotSwitchIsHeldAndPushed() throws Exception {
        server.api(VipApi.class).setPaid("parent01");
        ParentManageActivity page = open("书房电脑");
        assertEquals(titles(page, R.string.str_onekey_screen, R.string.str_onekey_network, R.string.str_time_manager,
                R.string.str_software_manager, R.string.str_screenshot, R.string.str_web_manager), titles(page));
        opens(page, R.string.str_time_manager, TimeManageActivity.class);
        // The same software-manager title opens PCSoftwareManagerActivity here, not the phone's
        // SoftwareManagerActivity.
        opens(page, R.string.str_software_manager, PCSoftwareManagerActivity.class);
        opens(page, R.string.str_web_manager, WebManagerActivity.class);
        page.findViewById(R.id.txt_title_bar_main_title).performClick();
        next(page, PcHomePageActivity.class);

        ScreenCutActivity screen = opens(page, R.string.str_screenshot, ScreenCutActivity.class);
        Button button = screen.findViewById(R.id.btn_record_switch);
        button.performClick();
        // The label changes only after the backend answers, so it is polled; "开" after the first
        // click and "关" after the second.
        waitFor(() -> "开".equals(button.getText().toString()));
        // Reads the stored PC record: 1 after switching on, 0 after switching off.
        assertEquals(1, number(pc, "screenshot_switch"));
        button.performClick();
        waitFor(() -> "关".equals(button.getText().toString()));
        assertEquals(0, number(pc, "screenshot_switch"));
        // Each toggle pushes "screenshot" to the PC, so two clicks leave two entries.
        assertEquals(Arrays.asList("screenshot", "screenshot"), pushes(pc));
        JsonObject shot = new JsonObject();
        // Dated today at 10:15:00, e.g. today's "yyyy-MM-dd" followed by " 10:15:00".
        shot.addProperty("create_time", DateTimeUtil.getNowTime("yyyy-MM-dd") + " 10:15:00");
        shot.addProperty("file", "stubs/screenshots/pc-1.png");
        // Added straight to the stored PC record before the record screen opens, so that screen's
        // load finds exactly this one shot.
        Store.list(pc, "screenshots").add(shot);
        screen.findViewById(R.id.lly_pc_record).performClick();
        // Both rows open PCRecordInquireActivity; the record row checks the web tab, the
        // screenshots row checks the shot tab.
        assertTrue(((RadioButton) next(screen, PCRecordInquireActivity.class).findViewById(R.id.rb_webrecord)).isChecked());
        screen.findViewById(R.id.lly_screenshots).performClick();
        PCRecordInquireActivity shots = next(screen, PCRecordInquireActivity.class);
        assertTrue(((RadioButton) shots.findViewById(R.id.rb_shotrecord)).isChecked());
        // The grid is checked for null first and its count is polled until the one seeded shot has
        // loaded.
        waitFor(() -> shots.findViewById(R.id.gv_record_photo) != null
                && ((GridView) shots.findViewById(R.id.gv_record_photo)).getCount() == 1);
    }

    /**
     * Clicks the row whose title is the given string resource and returns the activity that click
     * started, failing if it is of another class.
     */
    private <T extends Activity> T opens(ParentManageActivity page, int title, Class<T> screen) {
        click(page, title);
        return next(page, screen);
    }

    /**
     * Expected titles: each resource id resolved through the page, in the order given.
     */
    private static List<String> titles(ParentManageActivity page, int... ids) {
        List<String> titles = new ArrayList<>();
        for (int id : ids) {
            titles.add(page.getString(id));
        }
        return titles;
    }

    /**
     * Actual titles: one per adapter position, read from each row's tv_title, so order and count
     * must both match.
     */
    private static List<String> titles(ParentManageActivity page) {
        ListView entries = page.findViewById(R.id.lv_parent_manage);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < entries.getCount(); i++) {
            titles.add(text(row(entries, i), R.id.tv_title));
        }
        return titles;
    }
}
