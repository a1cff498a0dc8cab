/*
 * Tests the PC screens for the chosen PC, bind_id 201 and client 1. The covered screens are the
 * software manager with its usage, blacklist and category tabs, the records browser with its
 * screenshot viewer, the blacklist manager, and the daily overview with its blocked-attempt lists.
 * Each test first seeds the stub backend device's lists through usage, rule, visit and session,
 * then starts a screen. It waits for the pager pages with page and reads list rows through the
 * adapter with rows and row. Screens that another screen opens are built from that screen's last
 * started Intent by next. Several tests also recreate a screen to check that it rebuilds over the
 * fragments it already had.
 */
package com.lanveno.lwgj.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanveno.lwgj.parent.BackendTestCase;
import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.utils.ParentTemporaryData;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stub.backend.Store;

/**
 * The PC screens for the parent's chosen PC (client 1). The home page starts the software manager
 * with new Intent(context, PCSoftwareManagerActivity.class); the records browser and the PC overview
 * have no starter in the build yet and are started with a plain Intent, as their joins would.
 */
public class PCDevicesTest extends BackendTestCase {

    /**
     * Fixed once, in the same yyyy-MM-dd form that the date button shows, and used as the date
     * part of every seeded record that should count as today.
     */
    private static final String TODAY = DateTimeUtil.getNowTime("yyyy-MM-dd");

    /**
     * Gives each test its own folder for the screenshot files, and removes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private JsonObject device;

    /**
     * The OEM info turns all three software tabs on. The tests that change it show that with every
     * state at 0 the screen closes, and with only soft_record_state at 0 the blacklist becomes the
     * first page.
     */
    @Before
    public void loginAndChoosePc() throws Exception {
        store.addAccount("parent01", "123456", "13800000001");
        device = store.addDevice("parent01", 201, "书房电脑", 1);
        LibConstantSharedPreference.setParentUserName(context, "parent01");
        LibConstantSharedPreference.setBindId(context, 201);
        OemConstantSharedPreference.setOemInfo(context, new JSONObject(
                "{\"soft_record_state\":1,\"soft_blacklist_state\":1,\"soft_category_state\":1}"));
        DeviceEntity chosen = new DeviceEntity();
        chosen.setBindId(201);
        chosen.setClient(1);
        ParentTemporaryData.getInstance().setChooseDeviceEntity(chosen);
    }

    @Test
    public void usageListsTheDaysProgramsAndTheDetailAddsToAndRemovesFromTheBlacklist() throws Exception {
        // The third record is dated 2000-01-01, so only two rows are expected for today.
        usage("QQ", "qq.exe", TODAY + " 09:00:00", 65, 1);
        usage("英雄联盟", "lol.exe", TODAY + " 20:10:00", 90, 1);
        usage("扫雷", "winmine.exe", "2000-01-01 10:00:00", 5, 1);
        ActivityController<PCSoftwareManagerActivity> controller = Robolectric.buildActivity(PCSoftwareManagerActivity.class,
                new Intent(context, PCSoftwareManagerActivity.class)).setup();
        PCSoftwareManagerActivity activity = controller.get();
        assertEquals(TODAY, ((Button) activity.findViewById(R.id.btn_title_bar_main_right)).getText().toString());
        ListView records = page(activity, 0, R.id.plv_record);
        waitFor(() -> rows(records) == 2);
        // Row 0 is the 20:10 program, so the later use comes first; its 90 minutes show as 1 hour
        // 30 minutes.
        assertEquals("英雄联盟", text(row(records, 0), R.id.tv_url_name));
        assertEquals("20:10:00", text(row(records, 0), R.id.tv_time));
        assertEquals("1小时30分钟", text(row(records, 0), R.id.tv_use_time));

        // Position 1 is QQ, the 09:00 record, so its detail screen opens.
        records.performItemClick(row(records, 1), 1, 1);
        RecordSoftDetail detail = next(activity, RecordSoftDetail.class);
        assertEquals("QQ", text(detail.getWindow().getDecorView(), R.id.tv_record_website_url));
        Button button = detail.findViewById(R.id.btn_record_website_add);
        String removeText = detail.getString(R.string.str_pc_record_btn_removeblack);
        button.performClick();
        waitFor(() -> removeText.equals(button.getText().toString()));
        // Adding to the blacklist stored one rule keyed by process name, qq.exe, not by the shown
        // name.
        JsonArray rules = Store.list(device, "pc_soft_rules");
        assertEquals("qq.exe", rules.get(0).getAsJsonObject().get("process_name").getAsString());
        activity.findViewById(R.id.rb_blacklist).performClick();
        // With all tabs on, the blacklist is pager page 1.
        ListView blacklist = page(activity, 1, R.id.plv_blacklist);
        waitFor(() -> rows(blacklist) == 1 && "QQ".equals(text(row(blacklist, 0), R.id.tv_url)));

        // The same detail button now removes the program; the removal reaches both the blacklist
        // page and the store's rules array.
        button.performClick();
        String addText = detail.getString(R.string.str_pc_record_btn_addblack);
        waitFor(() -> addText.equals(button.getText().toString()) && rows(blacklist) == 0);
        assertEquals(0, rules.size());

        // another day, then the blacklist tab and back: the date button still names that day
        Button date = activity.findViewById(R.id.btn_title_bar_main_right);
        activity.findViewById(R.id.rb_softrecord).performClick();
        date.performClick();
        // Picks the previous day in the date dialog; switching to the blacklist and back must not
        // reset the button to today.
        pickDate(-1);
        activity.findViewById(R.id.rb_blacklist).performClick();
        activity.findViewById(R.id.rb_softrecord).performClick();
        assertEquals(day(-1), date.getText().toString());
        // turned, the screen is built again over the pages it had, and its date button still works
        controller.recreate().get().findViewById(R.id.btn_title_bar_main_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Four rules, so the blacklist starts with four rows: qq, lol, cs and dota.
     */
    @Test
    public void blacklistRowOpensItsDetailAndCheckedProgramsAreDeletedAfterConfirming() throws Exception {
        for (String name : new String[] { "qq", "lol", "cs", "dota" }) {
            rule(name);
        }
        PCSoftwareManagerActivity activity = start(PCSoftwareManagerActivity.class);
        activity.findViewById(R.id.rb_blacklist).performClick();
        ListView list = page(activity, 1, R.id.plv_blacklist);
        waitFor(() -> rows(list) == 4);
        // Removing row 0 through its detail leaves lol, cs and dota.
        list.performItemClick(row(list, 0), 0, 0);
        RecordSoftDetail detail = next(activity, RecordSoftDetail.class);
        detail.findViewById(R.id.btn_record_website_add).performClick();
        waitFor(() -> rows(list) == 3);

        activity.findViewById(R.id.img_title_bar_main_right).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_delete_website_manage).getVisibility());
        // In edit mode, rows 0 and 2 are lol and dota, so only cs.exe survives the delete.
        list.performItemClick(row(list, 0), 0, 0);
        list.performItemClick(row(list, 2), 2, 2);
        activity.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm_left).performClick();
        waitFor(() -> rows(list) == 1);
        JsonArray rules = Store.list(device, "pc_soft_rules");
        assertEquals(1, rules.size());
        assertEquals("cs.exe", rules.get(0).getAsJsonObject().get("process_name").getAsString());
        // Checking the only remaining row checks every row, which ticks select-all.
        list.performItemClick(row(list, 0), 0, 0); // the one left is all there is
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_selectall)).isChecked());
    }

    @Test
    public void checkedCategoriesAreSavedAndShownCheckedOnReopening() throws Exception {
        PCSoftwareManagerActivity activity = start(PCSoftwareManagerActivity.class);
        ListView list = categories(activity);
        Button save = activity.findViewById(R.id.btn_sava_setting);
        save.performClick();
        // nothing changed: nothing to save
        assertEquals(activity.getString(R.string.str_website_category_check_none), ShadowToast.getTextOfLatestToast());
        // Rows 0 and 3 are saved as "1,4", so each category is stored as its position plus one.
        list.performItemClick(row(list, 0), 0, 0);
        list.performItemClick(row(list, 3), 3, 3);
        save.performClick();
        String saved = activity.getString(R.string.str_save_success);
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1,4", device.get("soft_class_limit").getAsString());

        // A fresh screen reloads the saved limits from the backend and checks exactly those rows.
        ListView reopened = categories(start(PCSoftwareManagerActivity.class));
        assertTrue(checkbox(reopened, 0).isChecked() && checkbox(reopened, 3).isChecked());
        assertFalse(checkbox(reopened, 1).isChecked());
    }

    @Test
    public void withEveryTabSwitchedOffTheScreenSaysSoAndCloses() throws Exception {
        OemConstantSharedPreference.setOemInfo(context, new JSONObject(
                "{\"soft_record_state\":0,\"soft_blacklist_state\":0,\"soft_category_state\":0}"));
        PCSoftwareManagerActivity activity = start(PCSoftwareManagerActivity.class);
        assertEquals(activity.getString(R.string.str_function_close), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withTheUsageTabOffTheBlacklistComesFirstAndItsClearIconStartsDeleting() throws Exception {
        OemConstantSharedPreference.setOemInfo(context, new JSONObject(
                "{\"soft_record_state\":0,\"soft_blacklist_state\":1,\"soft_category_state\":1}"));
        rule("qq");
        PCSoftwareManagerActivity activity = start(PCSoftwareManagerActivity.class);
        // With the usage tab off, the blacklist moves to pager page 0.
        ListView list = page(activity, 0, R.id.plv_blacklist);
        waitFor(() -> rows(list) == 1);
        activity.findViewById(R.id.img_title_bar_main_right).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_delete_website_manage).getVisibility());
    }

    @Test
    public void blacklistManagerListsAddsAndDeletesWebsitesAndPrograms() throws Exception {
        JsonObject site = new JsonObject();
        site.addProperty("url", "http://www.game.com");
        site.addProperty("is_black", 1);
        Store.list(device, "url_rules").add(site);
        rule("qq");
        rule("lol");
        PCRecordInquireActivity records = start(PCRecordInquireActivity.class);
        // The blacklist manager is opened from the records browser's button and built from the
        // Intent that it started.
        records.findViewById(R.id.btn_goto_black).performClick();
        ActivityController<PCBlackManagerActivity> controller = Robolectric.buildActivity(PCBlackManagerActivity.class,
                Shadows.shadowOf(records).getNextStartedActivity()).setup();
        PCBlackManagerActivity activity = controller.get();
        ListView sites = page(activity, 0, R.id.plv_blacklist);
        waitFor(() -> rows(sites) == 1);
        activity.findViewById(R.id.btn_addorsave_setting).performClick();
        input("www.game.com");
        assertEquals(activity.getString(R.string.str_black_web_is_exist), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_addorsave_setting).performClick();
        input("www.chat.cn");
        waitFor(() -> rows(sites) == 2 && "http://www.chat.cn".equals(text(row(sites, 1), R.id.tv_url)));
        activity.findViewById(R.id.btn_addorsave_setting).performClick();
        input("https://www.play.cn");
        waitFor(() -> rows(sites) == 3 && "https://www.play.cn".equals(text(row(sites, 2), R.id.tv_url)));

        // turned, the screen is built again over the fragments it had
        activity = controller.recreate().get();
        ListView restored = page(activity, 0, R.id.plv_blacklist);
        waitFor(() -> rows(restored) == 3);
        deleteAll(activity, restored);
        assertEquals(0, Store.list(device, "url_rules").size());

        // On the programs tab the add button is hidden, so programs can only be deleted here.
        activity.findViewById(R.id.rb_soft_pc_black).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.btn_addorsave_setting).getVisibility());
        ListView programs = page(activity, 1, R.id.plv_blacklist);
        waitFor(() -> rows(programs) == 2);
        deleteAll(activity, programs);
        assertEquals(0, Store.list(device, "pc_soft_rules").size());
    }

    @Test
    public void screenshotsTabShowsTheDaysThumbnailsLoadsMoreAndTheViewerPagesAndZooms() throws Exception {
        File big = image("big.png", 400, 300);
        File thumb = image("thumb.png", 80, 60);
        // Twenty-five shots at 10:10 through 10:34, one minute apart, all today.
        for (int i = 0; i < 25; i++) {
            JsonObject shot = new JsonObject();
            shot.addProperty("create_time", TODAY + " 10:" + (10 + i) + ":00");
            shot.addProperty("file", big.getPath());
            shot.addProperty("thumb", thumb.getPath());
            Store.list(device, "screenshots").add(shot);
        }
        usage("QQ", "qq.exe", TODAY + " 09:00:00", 65, 1);
        ActivityController<PCRecordInquireActivity> browser = Robolectric.buildActivity(PCRecordInquireActivity.class,
                new Intent(context, PCRecordInquireActivity.class)).setup();
        PCRecordInquireActivity activity = browser.get();
        // the software tab inside the records browser
        activity.findViewById(R.id.rb_softrecord).performClick();
        // With every tab on, the browser's software tab is page 1 and screenshots are page 2.
        ListView programs = page(activity, 1, R.id.plv_record);
        waitFor(() -> rows(programs) == 1);

        activity.findViewById(R.id.rb_shotrecord).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.btn_goto_black).getVisibility());
        AbsListView grid = page(activity, 2, R.id.gv_record_photo);
        Button more = activity.findViewById(R.id.btn_record_photo);
        // The first load shows 20 thumbnails, newest first, so row 0 is 10:34.
        waitFor(() -> rows(grid) == 20);
        View first = row(grid, 0);
        assertEquals("10:34:00", text(first, R.id.tv_record_photo_item));
        ImageView icon = first.findViewById(R.id.iv_record_photo_item);
        waitFor(() -> icon.getBackground() != null);
        // The thumbnail's background is the 80-pixel-wide image, not the 400-pixel one.
        assertEquals(80, icon.getBackground().getIntrinsicWidth());
        more.performClick();
        // Loading more adds the remaining 5 and hides the button, since there is nothing left.
        waitFor(() -> rows(grid) == 25);
        assertEquals(View.GONE, more.getVisibility());

        // Row 1 is the 10:33 shot.
        grid.performItemClick(row(grid, 1), 1, 1);
        RecordPhotoDetail viewer;
        synchronized (store) { // the picture is still on its way: backing out of the wait, then zoom
            viewer = next(activity, RecordPhotoDetail.class);
            ShadowDialog.getLatestDialog().cancel();
            viewer.findViewById(R.id.iv_record_photo_detail_zoomin).performClick();
        }
        ImageView photo = viewer.findViewById(R.id.iv_record_photo_detail);
        waitFor(() -> photo.getDrawable() != null && photo.getDrawable().getIntrinsicWidth() == 400);
        TextView title = viewer.findViewById(R.id.txt_title_bar_main_title);
        // The title shows the date without its year: TODAY.substring(5) leaves MM-dd.
        assertEquals("截屏 " + TODAY.substring(5) + " 10:33:00", title.getText().toString());
        viewer.findViewById(R.id.iv_record_photo_detail_pre).performClick();
        // The previous button moves to the newer 10:34 shot, which is the first one, so the button
        // is disabled there.
        assertEquals("截屏 " + TODAY.substring(5) + " 10:34:00", title.getText().toString());
        assertFalse(viewer.findViewById(R.id.iv_record_photo_detail_pre).isEnabled());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        float scale = scale(photo);
        viewer.findViewById(R.id.iv_record_photo_detail_zoomin).performClick();
        // One zoom-in multiplies the x scale by 1.25, and one zoom-out divides it back.
        assertEquals(scale * 1.25f, scale(photo), 0.001f);
        viewer.findViewById(R.id.iv_record_photo_detail_zoomout).performClick();
        assertEquals(scale, scale(photo), 0.001f);

        // turned, the records browser is built again over the pages it had, and its date button works
        browser.recreate().get().findViewById(R.id.btn_title_bar_main_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void overviewShowsTheDaysUseAndBlockedCountsAndItsRowsListTheBlockedAttempts() throws Exception {
        // The two sessions last 90 and 65 minutes, which gives the 2 hours 35 minutes shown; the
        // first boot is 08:00 and the last shutdown is 14:05.
        session(TODAY + " 08:00:00", TODAY + " 09:30:00");
        session(TODAY + " 13:00:00", TODAY + " 14:05:00");
        // Only visits with allowed 0 count as blocked: 3 + 2 = 5. The software count is 4, from
        // the one blocked program's num, and the 9 shown equals 5 + 4.
        visit("www.game.com", TODAY + " 08:10:00", 3, 0);
        visit("www.bet.com", TODAY + " 08:20:00", 2, 0);
        visit("www.news.com", TODAY + " 08:30:00", 7, 1);
        usage("英雄联盟", "lol.exe", TODAY + " 13:10:00", 0, 0);
        usage("QQ", "qq.exe", TODAY + " 13:20:00", 30, 1);
        PcHomePageActivity activity = start(PcHomePageActivity.class);
        TextView used = activity.findViewById(R.id.tv_homepage_usetime);
        waitFor(() -> used.getText().length() > 0 && activity.findViewById(R.id.ly_homepage_black_web).isShown());
        assertEquals("2小时35分钟", used.getText().toString());
        assertEquals("08:00", text(activity.getWindow().getDecorView(), R.id.tv_homepage_open));
        assertEquals("14:05", text(activity.getWindow().getDecorView(), R.id.tv_homepage_last_closed));
        assertEquals("拦截网址5次", text(activity.getWindow().getDecorView(), R.id.tv_homepage_black_weburl));
        assertEquals("拦截软件4次", text(activity.getWindow().getDecorView(), R.id.tv_homepage_black_soft));
        assertEquals("9", text(activity.getWindow().getDecorView(), R.id.tv_homepage_info));

        activity.findViewById(R.id.ly_homepage_black_web).performClick();
        ListView web = next(activity, PcAlertMsgDetailActivity.class).findViewById(R.id.list_alert_message_pc);
        waitFor(() -> rows(web) == 2);
        assertEquals("www.bet.com", text(row(web, 0), R.id.tv_alert_url));
        assertEquals("2", text(row(web, 0), R.id.tv_alert_num));
        // Added after the overview has loaded, so only the list opened next sees this program.
        usage("", "x.exe", TODAY + " 13:30:00", 0, 0); // a program that came with no name
        activity.findViewById(R.id.ly_homepage_black_soft).performClick();
        ListView soft = next(activity, PcAlertMsgDetailActivity.class).findViewById(R.id.list_alert_message_pc);
        waitFor(() -> rows(soft) == 2);
        View named = row(soft, 1);
        assertEquals("英雄联盟", text(named, R.id.tv_alert_url));
        assertEquals("4", text(named, R.id.tv_alert_num));
        // Passing the named row as the recycled view for row 0 shows that a missing name clears
        // the old text.
        assertEquals("", text(soft.getAdapter().getView(0, named, soft), R.id.tv_alert_url));
    }

    private <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(context, type)).setup().get();
    }

    /** The screen the activity started last, built from its Intent. */
    private static <T extends Activity> T next(Activity activity, Class<T> type) {
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The view of the pager's page, once it is there. */
    private <T extends View> T page(FragmentActivity activity, int page, int id) throws Exception {
        // The tag under which FragmentPagerAdapter stores a page's fragment: pager view id and
        // page position.
        String tag = "android:switcher:" + R.id.viewPager + ":" + page;
        // Waits for both the fragment and its view, because a page is added and inflated after the
        // tab is selected.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    private ListView categories(PCSoftwareManagerActivity activity) throws Exception {
        activity.findViewById(R.id.rb_category_limit).performClick();
        ListView list = page(activity, 2, R.id.lv_category_limit);
        // The category page lists ten categories once loaded.
        waitFor(() -> rows(list) == 10);
        return list;
    }

    /** Checks every row of the edit page and deletes them after confirming. */
    private void deleteAll(Activity activity, ListView list) throws Exception {
        activity.findViewById(R.id.img_title_bar_main_right).performClick();
        activity.findViewById(R.id.cb_selectall).performClick();
        activity.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm_left).performClick();
        waitFor(() -> rows(list) == 0);
        activity.findViewById(R.id.btn_title_bar_main_right).performClick();
    }

    /**
     * num is always 4, which is where the 4 blocked attempts on the overview come from; allowed 0
     * marks the program as blocked.
     */
    private void usage(String name, String process, String time, int minutes, int allowed) {
        JsonObject usage = new JsonObject();
        usage.addProperty("soft_name", name);
        usage.addProperty("process_name", process);
        usage.addProperty("last_time", time);
        usage.addProperty("used_time", minutes);
        usage.addProperty("num", 4);
        usage.addProperty("allowed", allowed);
        Store.list(device, "soft_usage").add(usage);
    }

    private void rule(String name) {
        JsonObject rule = new JsonObject();
        rule.addProperty("soft_name", name);
        rule.addProperty("process_name", name + ".exe");
        Store.list(device, "pc_soft_rules").add(rule);
    }

    private void visit(String url, String time, int num, int allowed) {
        JsonObject visit = new JsonObject();
        visit.addProperty("url", url);
        visit.addProperty("visit_time", time);
        visit.addProperty("num", num);
        visit.addProperty("allowed", allowed);
        Store.list(device, "url_visits").add(visit);
    }

    private void session(String boot, String shutdown) {
        JsonObject session = new JsonObject();
        session.addProperty("boot", boot);
        session.addProperty("shutdown", shutdown);
        Store.list(device, "pc_sessions").add(session);
    }

    private File image(String name, int width, int height) throws Exception {
        File file = folder.newFile(name);
        // A blank PNG of the given size; the tests read only the width back from the screens.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Types text into the open edit dialog and presses its OK button. */
    private static void input(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_dialog_edit)).setText(text);
        dialog.findViewById(R.id.btn_dialog_edit_left).performClick();
        // Runs the main looper's queued work so the dialog's effects are done before the next
        // step.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static float scale(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Data rows shown (list footers not counted); -1 before the list has an adapter. */
    private static int rows(AbsListView list) {
        int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - footers;
    }

    private static View row(AbsListView list, int position) {
        // Builds a new row view from the adapter, so it reflects the adapter's current data even
        // if the row is not on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static CheckBox checkbox(ListView list, int position) {
        return row(list, position).findViewById(R.id.checkbox);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
