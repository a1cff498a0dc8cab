/*
 * Checks the one-key lock and network switches on the child phone's page. The first test checks
 * that each toggle sends a push and that the page and the backend record agree on the resulting
 * state. The other two mark the phone offline while a SIM is ready, so the lock push misses it.
 * They then follow the SMS fallback, which first asks for the child's number if the backend has
 * none. The page comes from open and is driven with toggle, tip, number, pushes and dialog from
 * DevicePageTestCase.
 */
package com.lanveno.lwgj.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.lanveno.lwgj.parent.R;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.DialogEdit;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stub.backend.VipApi;

/**
 * The one-key switches on a phone's page: each command is pushed, and the state the page reports
 * back is what the backend holds; a push that does not reach the phone offers the SMS command.
 */
public class OnekeyTest extends DevicePageTestCase {

    @Test
    public void lockUnlockDisconnectConnectArePushedAndTheBackendHoldsTheState() throws Exception {
        // Marks parent01 as paid in the stub VIP service before the page is opened.
        server.api(VipApi.class).setPaid("parent01");
        ParentManageActivity page = open("小明的手机");
        toggle(page, R.string.str_onekey_screen);
        // Each wait needs both the tip on the page and the backend field: screen_status goes to 1
        // on lock and back to 0 on unlock, and network_status does the same.
        waitFor(() -> shows(page, R.string.str_onekey_screen, R.string.str_locked_screen) && number(phone, "screen_status") == 1);
        toggle(page, R.string.str_onekey_screen);
        waitFor(() -> shows(page, R.string.str_onekey_screen, R.string.str_unlock_screen) && number(phone, "screen_status") == 0);
        toggle(page, R.string.str_onekey_network);
        waitFor(() -> shows(page, R.string.str_onekey_network, R.string.str_disconnected) && number(phone, "network_status") == 1);
        toggle(page, R.string.str_onekey_network);
        waitFor(() -> shows(page, R.string.str_onekey_network, R.string.str_connect) && number(phone, "network_status") == 0);
        // The four pushes are recorded in the order the switches were pressed.
        assertEquals(Arrays.asList("lock", "unlock", "disconnect", "connect"), pushes(phone));
    }

    @Test
    public void aPushThatMissesThePhoneInEfficientModeOffersTheSmsCommand() throws Exception {
        missedPush();
        waitFor(() -> dialog() instanceof DialogConfirm && dialog().isShowing());
        assertSms("13900000002");
        // Only the lock push was sent; the SMS offer takes the place of any further push.
        assertEquals(Arrays.asList("lock"), pushes(phone));
    }

    @Test
    public void withoutTheChildsNumberTheSmsFallbackAsksForItAndKeepsItOnTheBackend() throws Exception {
        // Without phone_no on the record, the fallback has no number and shows the edit dialog.
        phone.remove("phone_no");
        missedPush();
        waitFor(() -> dialog() instanceof DialogEdit && dialog().isShowing());
        EditText number = dialog().findViewById(R.id.edit_dialog_edit);
        number.setText("123");
        dialog().findViewById(R.id.btn_dialog_edit_left).performClick();
        // A three-digit number is refused with a toast, and the dialog stays open for a second
        // try.
        assertEquals(context.getString(R.string.str_input_phone_not_right), ShadowToast.getTextOfLatestToast());
        number.setText("13900000009");
        dialog().findViewById(R.id.btn_dialog_edit_left).performClick();
        waitFor(() -> dialog() instanceof DialogConfirm && dialog().isShowing());
        // The accepted number is written to the backend record before the SMS confirm dialog is
        // answered.
        assertEquals("13900000009", phone.get("phone_no").getAsString());
        assertSms("13900000009");
    }

    private boolean shows(ParentManageActivity page, int title, int tip) {
        // The page shows the state when the tip under the switch's title equals the string for the
        // expected state.
        return page.getString(tip).equals(tip(page, title));
    }

    /** With a SIM in the parent's phone, the lock is sent as the child's phone goes offline. */
    private void missedPush() throws Exception {
        // A ready SIM lets the page offer sending the command as an SMS.
        Shadows.shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        ParentManageActivity page = open("小明的手机");
        // The device record is changed while holding the store's monitor, so the change does not
        // interleave with any code that also synchronizes on the store.
        synchronized (store) {
            phone.addProperty("is_online", 0);
        }
        toggle(page, R.string.str_onekey_screen);
    }

    /** Confirms the SMS command and checks it went to number. */
    private void assertSms(String number) {
        dialog().findViewById(R.id.btn_dialog_confirm_left).performClick();
        ShadowSmsManager.TextSmsParams sms = Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(number, sms.getDestinationAddress());
        // Only the fixed prefix of the command text is checked, not the rest of it.
        assertTrue(sms.getText().startsWith("GNW"));
    }
}
