/*
 * Drives the parent app's start path under Robolectric against the backend that BackendTestCase
 * provides: the launcher guide pages, the login screen's checks and its hand-off to the device
 * list, a platform token start, the duty agreement that gates the device list, and the check for
 * an old client. launcher() resolves the manifest's launcher activity. next() and nextName() read
 * which activity a screen started, so most steps assert by class name rather than by showing the
 * following screen. Tests seed accounts and devices in store before opening screens. State carries
 * between steps through shared preferences, so a later launch in the same test depends on what an
 * earlier one saved.
 */
package com.lanveno.lwgj.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.BackendTestCase;
import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.control.YxtGzLoginControl;
import com.lanveno.lwgj.parent.fragment.ParentGuideLastFragment;
import com.lanveno.lwgj.parent.fragment.ParentGuidePageFragment;
import com.lanveno.lwgj.parent.utils.ParentConstantSharedPreference;
import com.melsarel.library.activity.UserAgreementActivity;
import com.melsarel.library.entity.LauncherSettings;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class StartLoginTest extends BackendTestCase {

    /** The launcher activity as the manifest starts it. */
    private ParentGuidePage launch() {
        return launcher().setup().get();
    }

    /**
     * Builds a controller from the ACTION_MAIN and CATEGORY_LAUNCHER intent that the package
     * manager resolves, so the test follows the manifest instead of naming the activity. get(0)
     * takes the first match. The controller is returned unstarted, so a caller can call setup()
     * itself and keep the controller for recreate().
     */
    private ActivityController<ParentGuidePage> launcher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        String name = context.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        // setClassName aims the same intent at the resolved activity, so the activity receives the
        // launcher action and category it gets on a real start.
        return Robolectric.buildActivity(ParentGuidePage.class, main.setClassName(context, name));
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent from the shadow's queue, so each
     * call consumes one started intent; it returns null when nothing more was started.
     */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Class name of the next started activity, or null when the activity started none.
     */
    static String nextName(Activity activity) {
        Intent intent = next(activity);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The device list's rows as its adapter draws them: "nick(status)". */
    static List<String> rows(ParentDeviceManageActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lv_down_pull_device_list);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // Starts after the header views, so i counts data rows. Each row is drawn fresh with no
        // recycled view, and its nick and status texts are joined, giving "手机(离线)" for nick "手机"
        // and status "(离线)".
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            android.view.View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.txt_parent_device_item_nick)).getText() + ""
                    + ((TextView) row.findViewById(R.id.tv_status)).getText());
        }
        return rows;
    }

    @Test
    public void firstStartShowsFourGuidePagesThenLoginAndNextStartGoesToLogin() {
        // Keeps the controller rather than calling launch(), so the same guide can be recreated
        // further down.
        ActivityController<ParentGuidePage> controller = launcher().setup();
        ParentGuidePage guide = controller.get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        // A first start shows four pages and starts no other screen.
        assertEquals(4, pager.getAdapter().getCount());
        assertNull(next(guide));
        // Each dot is disabled only while its own page is current: on page 2, imageView3 is
        // disabled and the other three are enabled.
        int[] dots = { R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4 };
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page);
            // Idling the main looper runs the page-change callback that updates the dots before
            // they are read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            for (int dot = 0; dot < 4; dot++) {
                assertEquals(dot != page, guide.findViewById(dots[dot]).isEnabled());
            }
        }
        // back on the last page after the process was ended: its statics are empty, and the guide
        // is built again over the pages it had
        ParentGuidePageFragment.context = null;
        ParentGuideLastFragment.context = null;
        // The start button is pressed on the rebuilt guide, which must open login and finish
        // itself.
        guide = controller.recreate().get();
        guide.findViewById(R.id.img_btn_start).performClick();
        assertEquals(LoginActivity.class.getName(), nextName(guide));
        assertTrue(guide.isFinishing());

        // A second launch goes straight to login and finishes, because the guide was marked as
        // seen during the run above.
        ParentGuidePage again = launch();
        assertEquals(LoginActivity.class.getName(), nextName(again));
        assertTrue(again.isFinishing());
    }

    /**
     * Opens a fresh login screen, fills both fields and presses login. The outcome arrives later
     * as a toast, a re-enabled button or a started activity, so callers wait for it themselves.
     */
    private LoginActivity login(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText(user);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswordThenShowsDevicesOnlineFirst() throws Exception {
        // Three devices: two online and one offline, with the offline one in the middle, so the
        // list order shows whether online devices are sorted first.
        store.addAccount("parent01", "secret", "13800000001");
        store.addDevice("parent01", 1, "电脑", 1).addProperty("is_online", 1);
        store.addDevice("parent01", 2, "手机", 2).addProperty("is_online", 0);
        store.addDevice("parent01", 3, "平板", 2).addProperty("is_online", 1);
        // Empty user names and empty passwords are each refused on the screen, with their own
        // toast.
        login("", "secret");
        assertEquals(context.getString(R.string.str_login_input_username), ShadowToast.getTextOfLatestToast());
        login("parent01", "");
        assertEquals(context.getString(R.string.str_login_input_pwd), ShadowToast.getTextOfLatestToast());
        LoginActivity wrong = login("parent01", "nope");
        // The login button is enabled again once the backend has answered, which marks the point
        // where the wrong password has been handled.
        waitFor(() -> wrong.findViewById(R.id.btn_login).isEnabled());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(next(wrong));

        ParentConstantSharedPreference.setAgreement(context, true); // agreed on an earlier login
        LoginActivity right = login("parent01", "secret");
        // A successful login finishes the screen; its next intent is then used to open the device
        // list as the app would.
        waitFor(right::isFinishing);
        Intent intent = next(right);
        // Login also saves the OEM name, which is read back here.
        assertEquals("家长助手", OemConstantSharedPreference.getOemName(context));
        ParentDeviceManageActivity list = Robolectric.buildActivity(ParentDeviceManageActivity.class, intent).setup().get();
        // The list fills asynchronously, so rows are compared only after all three have arrived.
        waitFor(() -> rows(list).size() == 3);
        List<String> rows = rows(list);
        // Both online devices come before the offline one. Their order relative to each other is
        // not checked.
        assertTrue(rows.get(0), rows.get(0).contains("(在线"));
        assertTrue(rows.get(1), rows.get(1).contains("(在线"));
        assertEquals("手机(离线)", rows.get(2));
        // the next start skips login
        assertEquals(ParentDeviceManageActivity.class.getName(),
                nextName(Robolectric.buildActivity(LoginActivity.class).setup().get()));
    }

    @Test
    public void loginWithBoundPhoneKeepsAccountNameAndServiceDownIsReported() throws Exception {
        store.addAccount("parent01", "secret", "13800000001");
        // With the server stopped, the request fails: the button comes back, some toast is shown
        // whatever its text, and no screen is started.
        server.stop();
        LoginActivity down = login("13800000001", "secret");
        waitFor(() -> down.findViewById(R.id.btn_login).isEnabled());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNull(next(down));
        // The server restarts on the port the app reads from its str_ic_port resource, so the app
        // can reach it again.
        server.start(Integer.parseInt(context.getString(R.string.str_ic_port)));
        LibConstantSharedPreference.setBindPhone(context, "13800000001");
        // The SIM operator set on the telephony shadow is sent with the login and saved as the
        // account's login_area operator.
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimOperator("46001");
        LoginActivity right = login("13800000001", "secret");
        waitFor(right::isFinishing);
        // Logging in with the bound phone keeps parent01 as the user name, while the login name is
        // the phone number that was typed.
        assertEquals("parent01", LibConstantSharedPreference.getParentUserName(context));
        assertEquals("13800000001", LibConstantSharedPreference.getParentLoginUserName(context));
        assertEquals("46001", store.account("parent01").getAsJsonObject("login_area").get("operator").getAsString());
        assertEquals("13800000001", LibConstantSharedPreference.getBindPhone(context));
    }

    @Test
    public void platformStartWithInvalidTokenGoesToLoginWithMessage() throws Exception {
        // A start with the platform's strong action and a token the backend refuses.
        Intent start = new Intent(YxtGzLoginControl.ACTION_STRONG).putExtra("token", "forged").setClass(context, ParentGuidePage.class);
        ParentGuidePage guide = Robolectric.buildActivity(ParentGuidePage.class, start).setup().get();
        waitFor(guide::isFinishing);
        assertEquals("登录失败，令牌无效", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextName(guide));
        // The failed token login also marks the parent as exited in preferences.
        assertTrue(LibConstantSharedPreference.getParentExit(context));
    }

    /**
     * Seeds two devices and the preferences of a logged-in parent who has not exited, so the
     * device list opens directly. The agreement preference is left untouched, which makes the duty
     * dialog appear.
     */
    private ParentDeviceManageActivity openList() {
        store.addAccount("parent01", "secret", "13800000001");
        store.addDevice("parent01", 1, "电脑", 1);
        store.addDevice("parent01", 2, "手机", 2);
        LibConstantSharedPreference.setParentUserName(context, "parent01");
        LibConstantSharedPreference.setParentExit(context, false);
        return Robolectric.buildActivity(ParentDeviceManageActivity.class).setup().get();
    }

    @Test
    public void dutyAgreementLinkAgreeLoadsListAndRefuseLeaves() throws Exception {
        ParentDeviceManageActivity list = openList();
        // The duty agreement dialog is showing over the list as soon as it opens.
        Dialog duty = ShadowDialog.getLatestDialog();
        assertTrue(duty.isShowing());
        duty.findViewById(R.id.tv_user_agreement).performClick();
        Intent page = next(list);
        assertEquals(UserAgreementActivity.class.getName(), page.getComponent().getClassName());
        // The agreement link passes the OEM licence address as the url extra.
        assertEquals(OemConstantSharedPreference.getLicenceAddress(context), page.getStringExtra("url"));
        // The agreement page is opened, and then a sleep and a looper idle give background work
        // time to land. This keeps the empty-list check below from passing only because it ran too
        // early.
        Robolectric.buildActivity(UserAgreementActivity.class, page).setup();
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(rows(list).isEmpty()); // nothing loads before agreeing

        // Agreeing closes the dialog, saves the agreement and starts loading the two devices.
        duty.findViewById(R.id.tv_agree).performClick();
        waitFor(() -> rows(list).size() == 2);
        assertFalse(duty.isShowing());
        assertTrue(ParentConstantSharedPreference.getAgreement(context));

        // With the agreement cleared, the dialog shows again on a new list. Refusing it finishes
        // the list and marks the parent as exited.
        ParentConstantSharedPreference.setAgreement(context, false);
        ParentDeviceManageActivity again = Robolectric.buildActivity(ParentDeviceManageActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_disagree).performClick();
        assertTrue(again.isFinishing());
        assertTrue(LibConstantSharedPreference.getParentExit(context));
    }

    /** The old client's launcher provider: answers one favorite. */
    public static class OldLauncher extends ContentProvider {
        /**
         * Read on every query. When true, the cursor has the _id column but no rows. It is static,
         * so a test that sets it must set it back, as the low-version test does.
         */
        static boolean empty;
        @Override public boolean onCreate() { return true; }
        /**
         * Answers every query with one row whose _id is 1, unless empty is set. The uri,
         * projection, selection and sort order are ignored.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] { "_id" });
            if (!empty) {
                cursor.addRow(new Object[] { 1 });
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Registers the old client's package with only a package name and a versionName, so the shadow
     * package manager reports it as installed at that version.
     */
    private void installOld(String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.appwoo.txtw.activity";
        info.versionName = version;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void lowVersionCheckShowsUninstallDialogOnce() {
        // Version 4.0.1 with a launcher favorite gives no dialog.
        installOld("4.0.1");
        Robolectric.setupContentProvider(OldLauncher.class, LauncherSettings.AUTHORITY);
        launch();
        assertNull(ShadowDialog.getLatestDialog());

        // Version 3.2.0 with an empty launcher gives no dialog either.
        installOld("3.2.0");
        OldLauncher.empty = true; // the old version's launcher holds nothing
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        OldLauncher.empty = false;
        // Version 3.2.0 with one favorite shows the uninstall tip.
        ParentGuidePage guide = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.str_uninstall_low_version_tip),
                ((TextView) dialog.findViewById(R.id.txt_dialog_confirm_message)).getText().toString());
        // The tip's left button starts ACTION_DELETE for the old package's package: uri.
        dialog.findViewById(R.id.btn_dialog_confirm_left).performClick();
        Intent uninstall = next(guide);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.appwoo.txtw.activity", uninstall.getDataString());

        // reset() clears Robolectric's record of dialogs, so a null on the next launch shows the
        // tip does not come back once it has been answered.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
