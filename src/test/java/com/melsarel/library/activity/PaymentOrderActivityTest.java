package com.melsarel.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanveno.lwgj.parent.BackendTestCase;
import com.lanveno.lwgj.parent.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.backend.VipApi;

public class PaymentOrderActivityTest extends BackendTestCase {

    @Test
    public void payingAnswersUnpaidUntilTheAccountIsPaid() throws Exception {
        store.addAccount("13800000001", "pw", "13800000001");
        // as ProductsVipControl.toBeVip and the settings' pay row start it
        Intent intent = new Intent(context, PaymentOrderActivity.class).putExtra("realUserName", "13800000001");
        PaymentOrderActivity activity = Robolectric.buildActivity(PaymentOrderActivity.class, intent).setup().get();

        activity.findViewById(R.id.btn_payment_pay).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("订单未支付，开通失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        VipApi api = server.api(VipApi.class);
        api.setPaid("13800000001");
        activity.findViewById(R.id.btn_payment_pay).performClick();
        waitFor(activity::isFinishing);
        assertEquals("开通成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000001", api.commits.get(0).get("user_name").getAsString());
    }
}
