/*
 * Drives the SDK demo's MainActivity and TylwOrderActivity against the fake VIP backend. The first
 * test signs in through a dialog, then asks for a token, user info and a purchase, reading each
 * reply from the account_result text and building the started OrderActivity by hand. The second
 * opens the order page with its extras, orders while unpaid and again once paid, then reuses the
 * intent with accept_type 2 to unsubscribe. Orders are checked in the VipApi's orders list, one
 * entry per click, in click order.
 */
package mellerex.edu.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveno.lwgj.parent.BackendTestCase;
import com.lanveno.lwgj.parent.R;

import mellerex.edu.sdk.activity.OrderActivity;
import mellerex.edu.sdk.activity.TylwOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.VipApi;

public class MainActivityTest extends BackendTestCase {

    @Test
    public void demoSignsInGetsTokenAndInfoAndOrders() throws Exception {
        store.addAccount("parent01", "pw", "13800000001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView result = (TextView) activity.findViewById(R.id.account_result);

        activity.findViewById(R.id.btn_auth).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's form holds the user name field first and the password field second.
        ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) form.getChildAt(0)).setText("parent01");
        ((EditText) form.getChildAt(1)).setText("pw");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A successful sign-in shows a request id in the result text.
        waitFor(() -> result.getText().toString().contains("request_id: request-"));

        activity.findViewById(R.id.btn_eip).performClick();
        // The token reply is printed as JSON, so the check looks for a token field.
        waitFor(() -> result.getText().toString().startsWith("返回token"));
        assertTrue(result.getText().toString().contains("\"token\":\"token-"));

        activity.findViewById(R.id.btn_info).performClick();
        waitFor(() -> result.getText().toString().startsWith("返回用户信息"));
        // The user info includes the bound phone seeded for parent01.
        assertTrue(result.getText().toString().contains("13800000001"));

        activity.findViewById(R.id.btn_buy).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Robolectric only records the started intent, so the order page is built from it.
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, started).setup().get();
        assertEquals("学生手机管理(增强版)-订购", ((TextView) order.findViewById(R.id.tv_title)).getText().toString());
        order.findViewById(R.id.btn_order).performClick();
        waitFor(() -> "订单未支付，订购失败".equals(ShadowToast.getTextOfLatestToast()));
        VipApi api = server.api(VipApi.class);
        // The order's token maps back to parent01, so the demo ordered with the signed-in user's
        // token.
        assertEquals("parent01", api.tokenUser(api.orders.get(0).get("token").getAsString()));
    }

    @Test
    public void tylwOrderPageOrdersOncePaidAndUnsubscribes() throws Exception {
        store.addAccount("parent01", "pw", "13800000001");
        VipApi api = server.api(VipApi.class);
        Intent intent = new Intent(context, TylwOrderActivity.class).putExtra("token", api.token("parent01"))
                .putExtra("app_code", "a").putExtra("product_code", "p").putExtra("accept_type", "1")
                .putExtra("pay_type", "6").putExtra("pay_mobile", "");
        TylwOrderActivity activity = Robolectric.buildActivity(TylwOrderActivity.class, intent).setup().get();
        assertEquals("欢迎订购 !", ((TextView) activity.findViewById(R.id.tv_welcome)).getText().toString());
        activity.findViewById(R.id.btn_order).performClick();
        // Ordering while unpaid fails with a retry toast, and the platform records the order as
        // unpaid.
        waitFor(() -> "订购失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("unpaid", api.orders.get(0).get("state").getAsString());

        api.setPaid("parent01");
        activity.findViewById(R.id.btn_order).performClick();
        waitFor(activity::isFinishing);
        assertEquals("订购成功!", ShadowToast.getTextOfLatestToast());
        // Each click records a new order, so the paid attempt is the second entry and is accepted.
        assertEquals("accepted", api.orders.get(1).get("state").getAsString());

        // putExtra changes the same intent, so accept_type 2 replaces 1 and the page turns into
        // unsubscribe, with the button reading confirm unsubscribe.
        TylwOrderActivity cancel = Robolectric.buildActivity(TylwOrderActivity.class, intent.putExtra("accept_type", "2")).setup().get();
        assertEquals("确认退订", ((TextView) cancel.findViewById(R.id.btn_order)).getText().toString());
        cancel.findViewById(R.id.btn_order).performClick();
        waitFor(cancel::isFinishing);
        assertEquals("退订成功!", ShadowToast.getTextOfLatestToast());
        // The unsubscribe is the third recorded order and carries accept_type 2.
        assertEquals("2", api.orders.get(2).get("accept_type").getAsString());
    }
}
