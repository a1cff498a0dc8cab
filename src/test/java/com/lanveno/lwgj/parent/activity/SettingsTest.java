/*
 * Tests reach the settings screen through DevicePageTestCase's settings(deviceName) and drive it
 * with press(list, flag), dialog() and the row and text helpers. They then check the stub
 * backend's store: account and device JSON, the sent messages in store.sent and the pushes to each
 * device. store.sent is read inside synchronized(store), because the backend side appends to it
 * while the app runs. Asynchronous results are polled with waitFor; checks made straight after a
 * click rely on the screen answering without the backend.
 */
package com.lanveno.lwgj.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.control.ParentSetControl;
import com.lanveno.lwgj.parent.utils.ParentConstantSharedPreference;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stub.backend.AccountApi;
import stub.backend.LoginApi;

/**
 * The settings screen from a device's page: its switches, invite, delete device, logout, the
 * account screens, about and more settings.
 */
public class SettingsTest extends DevicePageTestCase {

    @Test
    public void eachReminderSwitchIsHeldByTheBackend() throws Exception {
        ListView switches = settings("小明的手机").findViewById(R.id.list_settings_function);
        // Rows 2 to 4 are the reminder switches; row 2 must end "关" and rows 3 and 4 "开".
        for (int i = 2; i < 5; i++) {
            row(switches, i).findViewById(R.id.btn_switch).performClick();
            // An effectively final copy of i for the lambda.
            int done = i;
            waitFor(() -> text(row(switches, done), R.id.btn_switch).equals(done == 2 ? "关" : "开"));
        }
        JsonObject account = store.account("parent01");
        // Field order matches rows 2, 3, 4: remind_alarm 0, remind_sms 1, remind_email 1.
        assertEquals(Arrays.asList(0, 1, 1), Arrays.asList(number(account, "remind_alarm"),
                number(account, "remind_sms"), number(account, "remind_email")));
    }

    @Test
    public void efficientModeOffForTheChosenPhoneSendsItsOnekeyCommandWithTheServicesSms() throws Exception {
        ListView switches = settings("小明的手机").findViewById(R.id.list_settings_function);
        row(switches, 1).findViewById(R.id.btn_switch).performClick();
        // The local switch changes at once, with no wait. The preference is keyed per device, so
        // only device-101 turns false and device-201 keeps true.
        assertEquals("关", text(row(switches, 1), R.id.btn_switch));
        assertFalse(ParentConstantSharedPreference.getOnekeyEfficient(context, "device-101"));
        assertTrue(ParentConstantSharedPreference.getOnekeyEfficient(context, "device-201"));
        // The manage page behind the settings is still reachable through its static getter, so its
        // one-key screen row can be toggled.
        toggle(ParentManageActivity.getmParentManageActivity(), R.string.str_onekey_screen);
        waitFor(() -> number(phone, "screen_status") == 1);
        synchronized (store) {
            // The latest sent message is the one-key command, and it must carry sms_flag 1.
            assertEquals(1, store.sent.get(store.sent.size() - 1).get("sms_flag").getAsInt());
        }
    }

    @Test
    public void inviteFriendsStartsTheSmsAndLogoutEndsTheLogin() throws Exception {
        ParentSettingsActivity settings = settings("书房电脑");
        press(settings.findViewById(R.id.list_parent_set02), ParentSetControl.FLAG_INVITE);
        ((ListView) dialog().findViewById(R.id.list_send_way)).performItemClick(null, 0, 0);
        Intent sms = Shadows.shadowOf(settings).getNextStartedActivity();
        // Action and data are joined so one assertion covers both; the data is "smsto:" with no
        // number.
        assertEquals(Intent.ACTION_SENDTO + " smsto:", sms.getAction() + " " + sms.getDataString());
        // The body holds the user name and a download link on the stub server's address.
        assertEquals("parent01邀请您使用家长助手管理孩子的手机和电脑，下载地址：http://127.0.0.1:18765/download/child.apk",
                sms.getStringExtra("sms_body"));
        settings.findViewById(R.id.btn_parent_set_logout).performClick();
        // The left confirm button accepts the logout.
        dialog().findViewById(R.id.btn_dialog_confirm_left).performClick();
        assertTrue(settings.isFinishing() && LibConstantSharedPreference.getParentExit(context));
        // Logout leaves the saved password empty.
        assertEquals("", LibCommonUtil.getParentLoginPwd(context));
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(settings.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteDeviceUnbindsItAndReturnsToTheList() throws Exception {
        ParentSettingsActivity settings = settings("小明的手机");
        assertEquals(settings.getString(R.string.str_delete_equipment), text(settings.getWindow().getDecorView(), R.id.btn_parent_set_uninstall));
        settings.findViewById(R.id.btn_parent_set_uninstall).performClick();
        dialog().findViewById(R.id.btn_dialog_confirm_left).performClick();
        waitFor(settings::isFinishing);
        // One device entry is left in the account, the phone was pushed "deleteBind", and the
        // device list screen is started next.
        assertEquals(1, store.account("parent01").getAsJsonArray("devices").size());
        assertTrue(pushes(phone).contains("deleteBind"));
        next(settings, ParentDeviceManageActivity.class);
    }

    @Test
    public void newEmailIsBoundWithTheCodeTheServiceMailed() throws Exception {
        ModifyEmailActivity modify = next(account(ParentSetControl.FLAG_BIND_EMAIL), ModifyEmailActivity.class);
        type(modify, R.id.ed_input_email, "parent@example.com");
        modify.findViewById(R.id.btn_get_code).performClick();
        waitFor(() -> modify.getString(R.string.str_modify_email_send_code_successed).equals(ShadowToast.getTextOfLatestToast()));
        // The code is taken from the first email the stub recorded, the same message checked for
        // its recipient below.
        String code = mail().get("content").getAsString();
        assertEquals("parent@example.com", mail().get("to").getAsString());
        // A wrong code (the real one with "1" appended) is refused with a toast at once, and the
        // screen stays open.
        type(modify, R.id.edit_input_code, code + "1");
        modify.findViewById(R.id.btn_confirm).performClick();
        assertEquals(modify.getString(R.string.str_input_verifycode_wrong), ShadowToast.getTextOfLatestToast());
        type(modify, R.id.edit_input_code, code);
        modify.findViewById(R.id.btn_confirm).performClick();
        // With the right code the screen finishes and the account's email is stored.
        waitFor(modify::isFinishing);
        assertEquals("parent@example.com", store.account("parent01").get("email").getAsString());
    }

    /**
     * Returns the first recorded message whose kind is "email", or null if there is none.
     */
    private JsonObject mail() {
        synchronized (store) {
            return store.sent.stream().filter(m -> "email".equals(m.get("kind").getAsString())).findFirst().orElse(null);
        }
    }

    @Test
    public void changedPasswordRefusesTheOldOneAndAcceptsTheNew() throws Exception {
        ModifyPwdActivity modify = next(account(ParentSetControl.FLAG_MODIFY_PWD), ModifyPwdActivity.class);
        change(modify, "123456", "654321");
        waitFor(() -> modify.getString(R.string.str_modify_success).equals(ShadowToast.getTextOfLatestToast()));
        AccountApi accounts = server.api(AccountApi.class);
        // The stub's login returns null for a wrong password, so the old one must now fail.
        assertNull(accounts.login("parent01", "123456"));
        assertNotNull(accounts.login("parent01", "654321"));
        // A second change that gives the old password is refused at once with the mismatch toast.
        change(modify, "123456", "abcdef");
        assertEquals(modify.getString(R.string.str_modify_pwd_old_not_same), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountScreenShowsTheAccountPhoneAndEmail() throws Exception {
        // Set in the store before the account screen opens, so its load shows this email.
        store.account("parent01").addProperty("email", "old@example.com");
        AccountActivity account = next(account(ParentSetControl.FLAG_ACCOUNT), AccountActivity.class);
        waitFor(() -> text(account.getWindow().getDecorView(), R.id.textview_userinfo_show_email).equals("old@example.com"));
        assertEquals("parent01", text(account.getWindow().getDecorView(), R.id.tv_userinfo_acountid));
        assertEquals("13800000001", text(account.getWindow().getDecorView(), R.id.tv_parent_phone));
    }

    @Test
    public void aboutReportsTheBackendsNewVersionAndStartsMailCallAndWeixin() throws Exception {
        // The stub's latest version is set to code 2, name "2.0"; the update dialog title must
        // show the name.
        server.api(LoginApi.class).latest.addProperty("version_code", 2);
        server.api(LoginApi.class).latest.addProperty("version_name", "2.0");
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // Installs a package named com.tencent.mm in the shadow package manager, so the follow-us
        // row can start it.
        Shadows.shadowOf(context.getPackageManager()).installPackage(weixin);
        ParentSettingsActivity settings = settings("小明的手机");
        press(settings.findViewById(R.id.list_parent_set02), ParentSetControl.FLAG_ABOUT);
        AboutUsActivity about = next(settings, AboutUsActivity.class);
        ListView items = about.findViewById(R.id.listview_aboutus);
        // About rows: 0 checks for an update, 1 starts mail, 2 asks to confirm a call.
        items.performItemClick(row(items, 0), 0, 0);
        waitFor(() -> dialog() instanceof DialogConfirm && dialog().isShowing());
        assertEquals("发现新版本2.0", text(dialog().getWindow().getDecorView(), R.id.txt_dialog_confirm_title));
        // started() consumes the next started intent, so each check sees the intent from the click
        // just before it.
        items.performItemClick(row(items, 1), 1, 1);
        assertEquals("mailto:service@example.com", started(about).getDataString());
        items.performItemClick(row(items, 2), 2, 2);
        dialog().findViewById(R.id.btn_dialog_confirm_left).performClick();
        Intent call = started(about);
        assertEquals(Intent.ACTION_CALL + " tel:4008000000", call.getAction() + " " + call.getDataString());
        ListView attention = about.findViewById(R.id.listview_attentionus);
        attention.performItemClick(row(attention, 1), 1, 1);
        Intent open = started(about);
        // The follow-us intent is bound to the com.tencent.mm package and carries
        // "jiazhangzhushou" as its data.
        assertEquals("com.tencent.mm jiazhangzhushou", open.getPackage() + " " + open.getDataString());
    }

    @Test
    public void eachMoreSettingsDialogSavesToTheBackend() throws Exception {
        ParentSettingsActivity settings = settings("小明的手机");
        press(settings.findViewById(R.id.list_parent_set02), ParentSetControl.FLAG_MORE_SET);
        MoreSetActivity more = next(settings, MoreSetActivity.class);
        ListView first = more.findViewById(R.id.list_more_set_set01);
        ListView second = more.findViewById(R.id.list_more_set_set02);
        // Waits until row 1 shows its loaded status "10分钟" before changing anything.
        waitFor(() -> "10分钟".equals(text(row(first, 1), R.id.tv_status)));
        // Row choices: 0 → "2小时", 1 → "1小时", 2 → "15分钟"; in the second list 0 → "低" and 0 → "学龄前";
        // row 3 takes a typed nick.
        choose(first, 0, 3, "2小时");
        choose(first, 1, 3, "1小时");
        choose(first, 2, 0, "15分钟");
        choose(second, 0, 0, "低");
        choose(second, 1, 0, "学龄前");
        first.performItemClick(row(first, 3), 3, 3);
        ((EditText) dialog().findViewById(R.id.edit_dialog_edit)).setText("小明");
        dialog().findViewById(R.id.btn_dialog_edit_left).performClick();
        waitFor(() -> "小明".equals(text(row(first, 3), R.id.tv_status)));
        // Expected stored values in the same order: remind_time 120, sync_spacing 60,
        // location_config.spacing 15, soft_level 0, age_group 0, nick "小明".
        assertEquals("[120, 60, 15, 0, 0, 小明]", Arrays.toString(new Object[] {number(phone, "remind_time"), number(phone, "sync_spacing"),
                number(phone.getAsJsonObject("location_config"), "spacing"), number(phone, "soft_level"), number(phone, "age_group"),
                phone.get("nick").getAsString()}));
        // Counts only the pushes to the phone equal to "parentSet", which must be five.
        assertEquals(5, pushes(phone).stream().filter("parentSet"::equals).count());
    }

    /** Settings from the phone's page, the account row with flag pressed. */
    private ParentSettingsActivity account(int flag) throws Exception {
        ParentSettingsActivity settings = settings("小明的手机");
        press(settings.findViewById(R.id.list_parent_set01), flag);
        return settings;
    }

    /**
     * Fills the old password, then the new one twice, and presses confirm.
     */
    private void change(ModifyPwdActivity modify, String old, String password) {
        type(modify, R.id.edit_old_pwd, old);
        type(modify, R.id.edit_new_pwd, password);
        type(modify, R.id.edit_new_pwd_sec, password);
        modify.findViewById(R.id.btn_modify_confirm).performClick();
    }

    /** Picks choice in the dialog of the list's row, until the row shows status. */
    private void choose(ListView list, int row, int choice, String status) throws InterruptedException {
        // The row's position is also passed as its id; the item click opens the choice dialog.
        list.performItemClick(row(list, row), row, row);
        // Clicks the choice in the most recent AlertDialog's list.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, choice, choice);
        waitFor(() -> status.equals(text(row(list, row), R.id.tv_status)));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Takes the next intent from the activity's started queue; each call consumes one.
     */
    private static Intent started(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }
}
