/*
 * Exercises sign-up in RegisteredActivity and password reset in ForgetPasswordActivity against the
 * fake account backend. getCode types a phone, clicks the code button and waits for both a new
 * message in store.sent and the code-sent toast, then pulls the six-digit code out of that SMS;
 * submit fills the code and the password twice and presses confirm. Tests then check
 * store.accounts, AccountApi logins and the latest toast. The last test advances the main looper's
 * clock to cover the 60-second button countdown and the five-minute code expiry.
 */
package com.melsarel.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lanveno.lwgj.parent.BackendTestCase;
import com.lanveno.lwgj.parent.R;
import com.melsarel.library.util.LibConstantSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.backend.AccountApi;

/** Sign-up and forgotten password, started from the login screen as plain intents. */
public class RegisteredActivityTest extends BackendTestCase {

    /**
     * Sets the text directly; no key events are sent.
     */
    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Asks for a code for the phone and reads it from the SMS the service sent there. */
    private String getCode(Activity activity, String phone) throws Exception {
        type(activity, R.id.edit_tel, phone);
        // The count is taken before the click so the wait looks for a new message, not one sent by
        // an earlier getCode in the same test.
        int before = store.sent.size();
        activity.findViewById(R.id.btn_valid_code).performClick();
        waitFor(() -> store.sent.size() > before && activity.getString(R.string.str_valide_code_send_already)
                .equals(ShadowToast.getTextOfLatestToast()));
        JsonObject sms = store.sent.get(store.sent.size() - 1);
        assertEquals("sms", sms.get("kind").getAsString());
        assertEquals(phone, sms.get("to").getAsString());
        // The first run of six digits in the message content is taken as the code; the test fails
        // if there is none.
        Matcher code = Pattern.compile("\\d{6}").matcher(sms.get("content").getAsString());
        assertTrue(code.find());
        return code.group();
    }

    private void submit(Activity activity, String code, String pwd, String pwdSec) {
        type(activity, R.id.edit_valid_code, code);
        type(activity, R.id.edit_password, pwd);
        type(activity, R.id.edit_confirm_password, pwdSec);
        activity.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void signUpWithTheSmsCodeMakesAnAccountThatLogsIn() throws Exception {
        RegisteredActivity activity = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        String code = getCode(activity, "13900000002");

        // A code that surely differs from the real one: 222222 if the real code is 111111, else
        // 111111.
        submit(activity, code.equals("111111") ? "222222" : "111111", "abc123", "abc123");
        // The wrong-code toast is read right after the click with no wait, and no account exists
        // for the phone afterwards.
        assertEquals(activity.getString(R.string.str_input_verifycode_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(store.account("13900000002"));

        submit(activity, code, "abc123", "abc123");
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.str_register_success), ShadowToast.getTextOfLatestToast());
        assertEquals("13900000002", store.account("13900000002").get("phone").getAsString());
        // The new account logs in with the chosen password, and the phone is saved as the parent
        // login user name.
        assertNotNull(server.api(AccountApi.class).login("13900000002", "abc123"));
        assertEquals("13900000002", LibConstantSharedPreference.getParentLoginUserName(context));
    }

    @Test
    public void forgotPasswordSetsANewOneWithTheCodeSentToTheBoundPhone() throws Exception {
        store.addAccount("parent01", "oldpass1", "13800000001");
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // The code goes to the phone bound to parent01, which is how the reset finds the account.
        submit(activity, getCode(activity, "13800000001"), "newpass1", "newpass1");

        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.str_reset_password_success), ShadowToast.getTextOfLatestToast());
        AccountApi api = server.api(AccountApi.class);
        // Only the new password works after the reset.
        assertNull(api.login("parent01", "oldpass1"));
        assertNotNull(api.login("parent01", "newpass1"));
    }

    @Test
    public void theServiceRefusesARegisteredPhoneAndAnUnboundOne() throws Exception {
        store.addAccount("parent01", "oldpass1", "13800000001");
        RegisteredActivity register = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        submit(register, getCode(register, "13800000001"), "abc123", "abc123");
        // The service refuses an already registered phone, so the account count stays at the one
        // seeded.
        waitFor(() -> "该手机号码已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, store.accounts.size());

        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // No account is bound to this phone, so the reset is refused and the page stays open.
        submit(forget, getCode(forget, "13800000009"), "abc123", "abc123");
        waitFor(() -> "该手机号码未绑定账号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());
    }

    @Test
    public void passwordMustBe6To16WithoutSpacesAndTypedTwiceTheSame() throws Exception {
        RegisteredActivity activity = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        String code = getCode(activity, "13900000002");
        // Five characters, a space, and seventeen characters each break the rule of 6 to 16
        // characters with no spaces.
        for (String bad : new String[] { "abc12", "abc 123", "abcdefghij1234567" }) {
            submit(activity, code, bad, bad);
            assertEquals(activity.getString(R.string.str_input_pwd_not_fit_standard), ShadowToast.getTextOfLatestToast());
        }
        submit(activity, code, "abc123", "abc124");
        assertEquals(activity.getString(R.string.str_input_pwd_unsame), ShadowToast.getTextOfLatestToast());
        // Runs every pending main-looper task so that nothing queued by the clicks could still
        // create an account after the check.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(store.account("13900000002"));
    }

    @Test
    public void theButtonWaits60SecondsAndTheCodeExpiresAfter5Minutes() throws Exception {
        RegisteredActivity activity = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        String code = getCode(activity, "13900000002");
        Button button = activity.findViewById(R.id.btn_valid_code);
        // Right after the code is sent the button shows 60 plus the countdown text, and
        // performClick returns false, so no click listener runs while it counts down.
        assertEquals("60" + activity.getString(R.string.str_get_verifycode_alert), button.getText().toString());
        assertFalse(button.performClick());
        // After 30 of the 60 seconds the label still ends with the countdown text.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(button.getText().toString().endsWith(activity.getString(R.string.str_get_verifycode_alert)));

        // 61 seconds in total have passed, so the countdown is over and the label reads get-code
        // again.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(activity.getString(R.string.str_get_valid_code), button.getText().toString());
        // Five more minutes pass with the code unused, so submitting it now gets the code-expired
        // toast.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        submit(activity, code, "abc123", "abc123");
        assertEquals(activity.getString(R.string.str_input_verifycode_time_late), ShadowToast.getTextOfLatestToast());
    }
}
