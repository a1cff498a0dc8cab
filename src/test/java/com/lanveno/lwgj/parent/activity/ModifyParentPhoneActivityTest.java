/*
 * Drives the bound-phone screen of a logged-in parent01 (password secret1, phone 13800000001)
 * through binding, unbinding and refused changes. The code is requested for a number, and getCode
 * reads it back from the SMS that the stub store recorded. submit fills password, number and code
 * and presses the title bar's right icon. alertMessage waits for the result dialog and returns its
 * text. The tests then check the store's account, the toast and the screen's own views.
 */
package com.lanveno.lwgj.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanveno.lwgj.parent.BackendTestCase;
import com.lanveno.lwgj.parent.R;
import com.melsarel.library.util.DialogAlert;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The settings' "bound phone" row starts this screen with a plain intent; login has stored the
 * user name, the bound phone and the login password.
 */
public class ModifyParentPhoneActivityTest extends BackendTestCase {

    private ModifyParentPhoneActivity activity;

    /**
     * The preferences and the saved login password are written before the activity is built,
     * because the screen reads them when it is set up.
     */
    @Before
    public void loggedIn() {
        store.addAccount("parent01", "secret1", "13800000001");
        LibConstantSharedPreference.setParentUserName(context, "parent01");
        LibConstantSharedPreference.setBindPhone(context, "13800000001");
        LibCommonUtil.setParentLoginPwd(context, "secret1");
        activity = Robolectric.buildActivity(ModifyParentPhoneActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Asks for a code for the phone and reads it from the SMS the service sent there. */
    private String getCode(String phone) throws Exception {
        type(R.id.input_new_phone, phone);
        activity.findViewById(R.id.btn_get_code).performClick();
        // Waits for exactly one sent SMS, so getCode can run only once per test; the toast
        // confirms that the screen has handled the reply.
        waitFor(() -> store.sent.size() == 1 && ShadowToast.getTextOfLatestToast() != null);
        JsonObject sms = store.sent.get(store.sent.size() - 1);
        assertEquals(phone, sms.get("to").getAsString());
        // Takes the first run of six digits in the message text as the code.
        Matcher code = Pattern.compile("\\d{6}").matcher(sms.get("content").getAsString());
        assertTrue(code.find());
        return code.group();
    }

    private String submit(String pwd, String phone, String code) {
        type(R.id.input_password, pwd);
        type(R.id.input_new_phone, phone);
        type(R.id.edit_input_code, code);
        activity.findViewById(R.id.img_title_bar_main_right).performClick();
        return phone;
    }

    private String alertMessage() throws Exception {
        // Polls until the newest dialog is a DialogAlert, then its message is read.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogAlert);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_alert_message)).getText().toString();
    }

    @Test
    public void bindANewPhoneThenUnbindIt() throws Exception {
        // The arguments are evaluated first, so the code is fetched for 13700000003 before submit
        // types the three fields.
        submit("secret1", "13700000003", getCode("13700000003"));
        assertEquals(activity.getString(R.string.str_phone_bind_success_tip, "13700000003"), alertMessage());
        assertEquals("13700000003", store.account("parent01").get("phone").getAsString());
        assertEquals("13700000003", ((TextView) activity.findViewById(R.id.tv_parent_num)).getText().toString());

        // Dismissing the success alert closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_alert).performClick();
        assertTrue(activity.isFinishing());

        // A new screen is built because the old one is finishing; it now shows the newly bound
        // number with the unbind button.
        activity = Robolectric.buildActivity(ModifyParentPhoneActivity.class).setup().get();
        activity.findViewById(R.id.btn_remove_bind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm_left).performClick();
        assertEquals(activity.getString(R.string.str_phone_unbind_success_tip, "parent01"), alertMessage());
        // After unbinding, the account keeps an empty phone string rather than losing the field.
        assertEquals("", store.account("parent01").get("phone").getAsString());
        assertEquals(View.GONE, activity.findViewById(R.id.rly_show_parent_phone).getVisibility());
    }

    @Test
    public void aCodeSentToAnotherNumberIsRefused() throws Exception {
        // The code went to 13700000003, but 13700000004 is submitted, so the screen refuses it and
        // the account keeps its old number.
        submit("secret1", "13700000004", getCode("13700000003"));
        assertEquals(activity.getString(R.string.str_registered_phone_changed), ShadowToast.getTextOfLatestToast());
        assertEquals("13800000001", store.account("parent01").get("phone").getAsString());
    }

    @Test
    public void aWrongPasswordOrAPhoneBoundToAnotherAccountIsRefusedByTheService() throws Exception {
        // The one code is used for both submits: the first fails on the password, the second on
        // the number that parent02 now holds.
        String code = getCode("13700000003");
        submit("wrong12", "13700000003", code);
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        store.addAccount("parent02", "secret2", "13700000003");
        submit("secret1", "13700000003", code);
        waitFor(() -> activity.getString(R.string.str_input_phone_not_right).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13800000001", store.account("parent01").get("phone").getAsString());
        // Neither refusal shows the success alert.
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogAlert);
    }
}
