/*
 * Exercises each tab of website management (visit records, blacklist, whitelist, keywords and
 * category limits) against the backend store, checking both what the rows show and what the store
 * holds after each action. The @Before step logs parent01 in, picks one PC by BIND_ID through
 * preferences and ParentTemporaryData, and sets OEM info that allows records for seven days. Tests
 * seed data with visit() and rule() and open the screen with start(). page() reaches a tab's list
 * once the pager has created its fragment. Because lists load twenty rows at a time and answers
 * come back asynchronously, assertions wait on rows().
 */
package com.lanveno.lwgj.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanveno.lwgj.parent.BackendTestCase;
import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.utils.ParentTemporaryData;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.PageListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.backend.Store;

/**
 * Website management as the home page opens it: new Intent(context, WebManagerActivity.class) for
 * the logged-in parent's chosen PC.
 */
public class WebManagerActivityTest extends BackendTestCase {

    /**
     * TODAY is the date the date button shows when the screen opens. Visit times are built from it
     * and from day(-1).
     */
    private static final int BIND_ID = 101;
    private static final String TODAY = day(0);

    /**
     * The store's entry for the chosen PC. Tests read its url_visits, url_rules, url_keywords and
     * url_class_limit directly.
     */
    private JsonObject device;

    @Before
    public void loginAndChooseDevice() throws Exception {
        store.addAccount("parent01", "123456", "13800000001");
        device = store.addDevice("parent01", BIND_ID, "书房电脑", 1);
        LibConstantSharedPreference.setParentUserName(context, "parent01");
        LibConstantSharedPreference.setBindId(context, BIND_ID);
        // url_record_view_days 7 is the limit the date picker enforces in the first test.
        OemConstantSharedPreference.setOemInfo(context, new JSONObject("{\"url_mgr_state\":1,\"url_record_view_days\":7}"));
        // Marks the same device, with client 1, as chosen, as the home page would.
        DeviceEntity chosen = new DeviceEntity();
        chosen.setBindId(BIND_ID);
        chosen.setClient(1);
        ParentTemporaryData.getInstance().setChooseDeviceEntity(chosen);
    }

    @Test
    public void recordsShowTheDaysVisitsAndAnotherDateWithinTheAllowedDays() throws Exception {
        // Two visits today, one yesterday, and 23 filler visits today from 08:10 to 08:32, giving
        // 25 today and 1 yesterday.
        visit("www.youxi.com", TODAY + " 09:30:00", "游戏", 25);
        visit("news.example.com", TODAY + " 10:15:00", "新闻", 5);
        visit("www.video.com", day(-1) + " 20:00:00", "视频", 70);
        for (int i = 10; i < 33; i++) {
            visit("www.site" + i + ".com", TODAY + " 08:" + i + ":00", "新闻", 1);
        }
        ActivityController<WebManagerActivity> controller = Robolectric.buildActivity(WebManagerActivity.class,
                new Intent(context, WebManagerActivity.class)).setup();
        WebManagerActivity activity = controller.get();
        ListView records = activity.findViewById(R.id.plv_record);
        // The first page holds 20 rows, and scrolling to the end fetches the remaining 5.
        waitFor(() -> rows(records) == 20);
        scrollToEnd(records);
        waitFor(() -> rows(records) == 25);
        // Row 0 is today's latest visit, at 10:15, shown as url(type) with its time and used
        // minutes.
        View newest = row(records, 0);
        assertEquals("news.example.com(新闻)", text(newest, R.id.tv_url_name));
        assertEquals("10:15:00", text(newest, R.id.tv_time));
        assertEquals("5分钟", text(newest, R.id.tv_use_time));
        Button date = activity.findViewById(R.id.btn_title_bar_main_right);
        assertEquals(TODAY, date.getText().toString());

        // Picking yesterday reloads the list with its single visit and puts that date on the
        // button.
        date.performClick();
        pickDate(-1);
        waitFor(() -> rows(records) == 1 && "www.video.com(视频)".equals(text(row(records, 0), R.id.tv_url_name)));
        assertEquals(day(-1), date.getText().toString());

        // Seven days back is one day beyond what url_record_view_days 7 allows (today through day
        // -6). The toast names 7, and the list keeps yesterday's row.
        date.performClick();
        pickDate(-7);
        assertEquals(activity.getString(R.string.str_only_allow_query_record_within_seven_days, 7),
                ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(records));

        // Today is picked again without pressing the button first, since the picker stays
        // available after the refusal.
        pickDate(0);
        waitFor(() -> rows(records) == 20);
        // Going two tabs away drops the record page's view. Coming back, the page must rebuild and
        // start paging again from 20.
        ListView rebuilt = awayAndBack(activity, R.id.rb_whitelist, R.id.rb_website_record,
                WebManagerActivity.TAB_RECORD, R.id.plv_record);
        waitFor(() -> rows(rebuilt) == 20);
        scrollToEnd(rebuilt);
        waitFor(() -> rows(rebuilt) == 25);

        // turned, the screen is built again over the pages it had, and its date button still works
        WebManagerActivity turned = controller.recreate().get();
        // The restored list is looked up anew, because recreate() gives the record page a new
        // view.
        turned.findViewById(R.id.btn_title_bar_main_right).performClick();
        pickDate(-1);
        ListView restored = page(turned, WebManagerActivity.TAB_RECORD, R.id.plv_record);
        waitFor(() -> rows(restored) == 1);
    }

    /** The list's last row comes into sight, as when the parent scrolls down to it. */
    private static void scrollToEnd(ListView list) {
        ((PageListView) list).onScroll(list, 0, list.getCount(), list.getCount());
    }

    @Test
    public void recordDetailAddsTheSiteToTheBlacklistAndRemovesIt() throws Exception {
        // 65 minutes is shown as one hour five minutes on the detail screen.
        visit("www.youxi.com", TODAY + " 09:30:00", "游戏", 65);
        WebManagerActivity activity = start();
        ListView records = activity.findViewById(R.id.plv_record);
        waitFor(() -> rows(records) == 1);
        // The row click's intent is used to build the detail screen, as the app would.
        records.performItemClick(row(records, 0), 0, 0);
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        RecordWebsiteDetail detail = Robolectric.buildActivity(RecordWebsiteDetail.class, intent).setup().get();
        assertEquals("1小时5分钟", ((TextView) detail.findViewById(R.id.tv_record_website_time)).getText().toString());
        Button button = detail.findViewById(R.id.btn_record_website_add);
        String addText = detail.getString(R.string.str_pc_record_btn_addblack);
        String removeText = detail.getString(R.string.str_pc_record_btn_removeblack);
        assertEquals(addText, button.getText().toString());

        // Adding stores one black rule (is_black 1) for the visited url, and the button text
        // switches to remove.
        button.performClick();
        waitFor(() -> removeText.equals(button.getText().toString()));
        JsonArray rules = Store.list(device, "url_rules");
        assertEquals(1, rules.size());
        assertEquals("www.youxi.com", rules.get(0).getAsJsonObject().get("url").getAsString());
        assertEquals(1, rules.get(0).getAsJsonObject().get("is_black").getAsInt());
        // The blacklist page shows the new rule, named with the visit's type.
        ListView blacklist = page(activity, WebManagerActivity.TAB_BLACK, R.id.plv_blacklist);
        waitFor(() -> rows(blacklist) == 1);
        assertEquals("www.youxi.com", text(row(blacklist, 0), R.id.tv_url));
        assertEquals("游戏", text(row(blacklist, 0), R.id.tv_name));

        // Pressing again removes the rule from the store and from the blacklist, and the button
        // returns to add.
        button.performClick();
        waitFor(() -> addText.equals(button.getText().toString()) && rows(blacklist) == 0);
        assertEquals(0, rules.size());
    }

    @Test
    public void blacklistRefusesBadAndOwnSitesAddsByHandAndDeletesCheckedSites() throws Exception {
        // A black rule stored without a type, which the list shows as unknown type.
        rule("www.game.com", 1);
        WebManagerActivity activity = start();
        activity.findViewById(R.id.rb_blacklist).performClick();
        ListView list = page(activity, WebManagerActivity.TAB_BLACK, R.id.plv_blacklist);
        waitFor(() -> rows(list) == 1);
        assertEquals("未知类型", text(row(list, 0), R.id.tv_name));
        Button add = activity.findViewById(R.id.btn_addorsave_setting);
        assertEquals(activity.getString(R.string.str_add_blacklist), add.getText().toString());

        // Each input is checked in turn: text that is not a url, the service's own site in any
        // letter case or with a path, and a duplicate are each refused with their toast. Only the
        // new site is stored.
        add.performClick();
        input("not a site");
        assertEquals(activity.getString(R.string.str_url_not_legitimate), ShadowToast.getTextOfLatestToast());
        input("http://www.GWCHIND.com/help");
        assertEquals(activity.getString(R.string.str_official_url_not_belong_blacklist), ShadowToast.getTextOfLatestToast());
        input("www.game.com");
        assertEquals(activity.getString(R.string.str_black_is_exist), ShadowToast.getTextOfLatestToast());
        input("www.chat.cn");
        waitFor(() -> rows(list) == 2);
        assertEquals(2, Store.list(device, "url_rules").size());

        // The title bar's right button enters delete mode and shows the delete bar.
        activity.findViewById(R.id.img_title_bar_main_right).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_delete_website_manage).getVisibility());
        activity.findViewById(R.id.btn_delete).performClick();
        // Deleting with nothing checked is refused.
        assertEquals(activity.getString(R.string.str_website_black_check_none), ShadowToast.getTextOfLatestToast());
        // Checking both rows by item clicks also checks select all.
        list.performItemClick(row(list, 0), 0, 0);
        list.performItemClick(row(list, 1), 1, 1);
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_selectall)).isChecked());
        activity.findViewById(R.id.btn_delete).performClick();
        // The confirm dialog's left button carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm_left).performClick();
        waitFor(() -> rows(list) == 0);
        assertEquals(0, Store.list(device, "url_rules").size());
    }

    @Test
    public void whitelistTakesTheServicesOwnSite() throws Exception {
        WebManagerActivity activity = start();
        // The service's own site, refused for the blacklist, is accepted here as a white rule with
        // is_black 0. The empty list's first load is waited for before adding.
        activity.findViewById(R.id.rb_whitelist).performClick();
        loaded(page(activity, WebManagerActivity.TAB_WHITE, R.id.plv_blacklist));
        activity.findViewById(R.id.btn_addorsave_setting).performClick();
        input("www.gwchind.com");
        String added = activity.getString(R.string.str_website_add_success);
        waitFor(() -> added.equals(ShadowToast.getTextOfLatestToast()));
        JsonArray rules = Store.list(device, "url_rules");
        assertEquals(1, rules.size());
        assertEquals(0, rules.get(0).getAsJsonObject().get("is_black").getAsInt());
    }

    @Test
    public void keywordsAreAddedAndDeleted() throws Exception {
        WebManagerActivity activity = start();
        activity.findViewById(R.id.rb_website_keyword).performClick();
        ListView list = loaded(page(activity, WebManagerActivity.TAB_KEYWORDS, R.id.plv_keywords));
        JsonArray keywords = Store.list(device, "url_keywords");
        for (String keyword : new String[] { "游戏", "赌博" }) {
            activity.findViewById(R.id.btn_addorsave_setting).performClick();
            input(keyword);
            // Each keyword is waited for until the list's count matches the store and the last
            // stored keyword is the one just typed, so the second add starts only after the first
            // is in.
            waitFor(() -> rows(list) == keywords.size() && keywords.size() > 0
                    && keyword.equals(keywords.get(keywords.size() - 1).getAsJsonObject().get("keyword").getAsString()));
        }
        // Row 1 shows the second keyword in its category text.
        assertEquals("赌博", text(row(list, 1), R.id.tv_category));

        // Delete mode, select all, delete and confirm empty both the list and the store.
        activity.findViewById(R.id.img_title_bar_main_right).performClick();
        activity.findViewById(R.id.cb_selectall).performClick();
        activity.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm_left).performClick();
        waitFor(() -> rows(list) == 0);
        assertEquals(0, keywords.size());
    }

    @Test
    public void checkedCategoriesAreSavedAndShownCheckedOnReopening() throws Exception {
        device.addProperty("url_class_limit", ""); // the service answers that no category is limited
        WebManagerActivity activity = start();
        ListView list = openCategories(activity);
        // Positions 2 and 5 are checked, and they are saved as "3,6": one more than each position.
        list.performItemClick(row(list, 2), 2, 2);
        list.performItemClick(row(list, 5), 5, 5);
        activity.findViewById(R.id.btn_addorsave_setting).performClick();
        String saved = activity.getString(R.string.str_website_update_success);
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3,6", device.get("url_class_limit").getAsString());

        // A fresh screen reads the limit back: rows 2 and 5 are checked, and row 6 stays clear.
        ListView reopened = openCategories(start());
        assertTrue(checkbox(reopened, 2).isChecked());
        assertTrue(checkbox(reopened, 5).isChecked());
        assertFalse(checkbox(reopened, 6).isChecked());
        // 默认限制的分类 (1,2,4,5) 总是勾选且不能更改
        assertTrue(checkbox(reopened, 0).isChecked() && !checkbox(reopened, 0).isEnabled());
    }

    @Test
    public void listsLoadTheNextPageOfTwentyUntilTheTotal() throws Exception {
        // 25 black rules, five more than one page.
        for (int i = 0; i < 25; i++) {
            rule("www.site" + i + ".com", 1);
        }
        WebManagerActivity activity = start();
        PageListView first = page(activity, WebManagerActivity.TAB_BLACK, R.id.plv_blacklist);
        waitFor(() -> rows(first) == 20);
        // Going away and back rebuilds the list, and its paging must start again from the first
        // 20.
        PageListView list = awayAndBack(activity, R.id.rb_website_keyword, R.id.rb_blacklist,
                WebManagerActivity.TAB_BLACK, R.id.plv_blacklist);
        waitFor(() -> rows(list) == 20);
        // After the first 20 of 25, more remain.
        assertFalse(list.getIsNoMore());
        scrollToEnd(list);
        waitFor(() -> rows(list) == 25);
        assertEquals("www.site24.com", text(row(list, 24), R.id.tv_url));
        assertTrue(list.getIsNoMore());
    }

    /**
     * Opens the screen with the plain intent the home page uses.
     */
    private WebManagerActivity start() {
        return Robolectric.buildActivity(WebManagerActivity.class, new Intent(context, WebManagerActivity.class))
                .setup().get();
    }

    /**
     * Switches to the category tab and waits for its ten rows.
     */
    private ListView openCategories(WebManagerActivity activity) throws Exception {
        activity.findViewById(R.id.rb_category_limit).performClick();
        ListView list = page(activity, WebManagerActivity.TAB_CATEGORY, R.id.lv_category_limit);
        waitFor(() -> rows(list) == 10);
        return list;
    }

    /**
     * A tab two places away and back, as the parent taps them: the page's list is built anew. The
     * drawn frames, which Robolectric skips, end the pager's scroll that drops the page.
     */
    private <T extends View> T awayAndBack(WebManagerActivity activity, int away, int back, int page, int listId)
            throws Exception {
        activity.findViewById(away).performClick();
        // Idling for a second lets the pager's smooth scroll run its posted steps.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // computeScroll is called twice so the scroll completes and the pager settles, as drawn
        // frames would do. The assertion then shows that the page's view was destroyed while its
        // fragment stays findable by tag.
        pager.computeScroll();
        pager.computeScroll();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", which
        // is how a page's fragment is found here.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page).getView());
        activity.findViewById(back).performClick();
        return page(activity, page, listId);
    }

    /** The list of the pager's page, once the page's view is there. */
    private <T extends View> T page(WebManagerActivity activity, int page, int listId) throws Exception {
        // The wait covers both a fragment not yet added and a fragment whose view is not yet
        // created.
        String tag = "android:switcher:" + R.id.viewPager + ":" + page;
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(listId);
    }

    /** Waits until the list's first load has come back. */
    private ListView loaded(ListView list) throws Exception {
        // The cast assumes the list is a PageListView, as every list passed in here is.
        waitFor(() -> !((PageListView) list).isRefreshing());
        return list;
    }

    /**
     * num is always 3 here. Tests check only url, visit_time, type and used_time.
     */
    private void visit(String url, String time, String type, int usedMinutes) {
        JsonObject visit = new JsonObject();
        visit.addProperty("url", url);
        visit.addProperty("visit_time", time);
        visit.addProperty("type", type);
        visit.addProperty("num", 3);
        visit.addProperty("used_time", usedMinutes);
        Store.list(device, "url_visits").add(visit);
    }

    /**
     * A rule with no type field; the blacklist shows such a rule as unknown type.
     */
    private void rule(String url, int isBlack) {
        JsonObject rule = new JsonObject();
        rule.addProperty("url", url);
        rule.addProperty("is_black", isBlack);
        Store.list(device, "url_rules").add(rule);
    }

    /** Types text into the open edit dialog and presses its OK button. */
    private static void input(String text) {
        // The latest dialog is taken to be the edit dialog that the add button just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_dialog_edit)).setText(text);
        dialog.findViewById(R.id.btn_dialog_edit_left).performClick();
        // Idling the main looper runs the dialog's click handling, and any toast from the input
        // checks, before the caller asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Data rows shown (the paging footer not counted); -1 before the list has an adapter. */
    private static int rows(ListView list) {
        // Subtracting the footer leaves only data rows: 21 adapter items with one footer give 20.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int position) {
        // Each row is drawn fresh with no recycled view, so its texts reflect the adapter's
        // current data.
        return list.getAdapter().getView(position, null, list);
    }

    private static CheckBox checkbox(ListView list, int position) {
        return row(list, position).findViewById(R.id.checkbox);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
