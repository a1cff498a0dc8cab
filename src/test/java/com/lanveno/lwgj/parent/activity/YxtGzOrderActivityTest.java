/*
 * Drives YxtGzOrderActivity against the test backend to check how paid orders and free experiences
 * get committed. Each test seeds accounts in store, takes a token from the VipApi on server, and
 * calls open, which stores the user name and start action in preferences before building the
 * activity. Paying goes through OrderActivity: the intent it is started with is captured and that
 * page is built from it, then clicked once while unpaid and again after setPaid. Results are read
 * from the VipApi's orders and commits lists, the stored order value and the latest toast, so
 * checks that depend on a reply come after a waitFor.
 */
package com.lanveno.lwgj.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanveno.lwgj.parent.BackendTestCase;
import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.utils.ParentConstantSharedPreference;
import com.melsarel.library.util.LibConstantSharedPreference;

import mellerex.edu.sdk.activity.OrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.backend.VipApi;

public class YxtGzOrderActivityTest extends BackendTestCase {

    /**
     * Both preferences are written before buildActivity so they are already stored when setup()
     * takes the activity through create, start and resume.
     */
    private YxtGzOrderActivity open(String userName, String startAction, Intent intent) {
        LibConstantSharedPreference.setParentUserName(context, userName);
        LibConstantSharedPreference.setYxtGzStartAction(context, startAction);
        return Robolectric.buildActivity(YxtGzOrderActivity.class, intent).setup().get();
    }

    @Test
    public void orderGoesThroughPlatformAndCommitsOncePaid() throws Exception {
        store.addAccount("parent01", "pw", "13800000001");
        VipApi api = server.api(VipApi.class);
        // The same token is later expected back in the commit, proving the page passes on the
        // orderToken extra unchanged.
        String token = api.token("parent01");
        // as the device list's order dialog starts it (product version 2, the stored order token)
        ParentConstantSharedPreference.setOrderYxtGzOrderToken(context, token);
        Intent intent = new Intent(context, YxtGzOrderActivity.class).putExtra("showExperience", false)
                .putExtra("orderToken", ParentConstantSharedPreference.getOrderYxtGzOrderToken(context));
        YxtGzOrderActivity activity = open("parent01", "com.appwoo.txtw.activity", intent);
        assertEquals("家长助手轻量版", ((TextView) activity.findViewById(R.id.tv_app_name)).getText().toString());

        activity.findViewById(R.id.btn_order).performClick();
        // Robolectric records started activities instead of launching them, so the order page is
        // built by hand from the captured intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), started.getComponent().getClassName());
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, started).setup().get();
        assertEquals("学生手机管理(标准版)-订购", ((TextView) order.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("您将订购学生手机管理(标准版)，资费为 5 元/月。", ((TextView) order.findViewById(R.id.tv_intro)).getText().toString());
        order.findViewById(R.id.btn_order).performClick();
        // The click only starts the order; the toast appears once the reply is handled, hence the
        // wait.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("订单未支付，订购失败", ShadowToast.getTextOfLatestToast());
        // One unpaid order is recorded on the platform and nothing is committed yet.
        assertEquals("unpaid", api.orders.get(0).get("state").getAsString());
        assertEquals("200201001002", api.orders.get(0).get("product_code").getAsString());

        // setPaid marks parent01 as paid, so the second click on the same order page gets past the
        // payment check.
        api.setPaid("parent01");
        order.findViewById(R.id.btn_order).performClick();
        // A paid order both records a commit and closes the page that started the order page, not
        // only the order page itself.
        waitFor(() -> !api.commits.isEmpty() && activity.isFinishing());
        assertTrue(order.isFinishing());
        JsonObject commit = api.commits.get(0);
        // fare_type 2 is also what ends up stored per user by setOrderYxtGz, checked two lines
        // below.
        assertEquals(2, commit.get("fare_type").getAsInt());
        assertEquals(token, commit.get("token").getAsString());
        assertEquals(2, ParentConstantSharedPreference.getOrderYxtGz(context, "parent01"));
        assertEquals("开通成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freeExperienceCommitsItsFareTypeOnce() throws Exception {
        // The phone has no account yet; the commit is expected to create it.
        String token = server.api(VipApi.class).token("13900000002");
        // as the open platform's start hands it over: a user still to register, experience shown
        Intent intent = new Intent(context, YxtGzOrderActivity.class).putExtra("orderToken", token)
                .putExtra("needUserRegister", true);
        YxtGzOrderActivity activity = open("13900000002", "com.appwoo.txtw.activity", intent);
        activity.findViewById(R.id.btn_experience).performClick();
        waitFor(activity::isFinishing);
        assertEquals("免费体验已开通", ShadowToast.getTextOfLatestToast());
        JsonObject commit = server.api(VipApi.class).commits.get(0);
        // The free experience commits fare_type 0, and need_register 1 comes from the
        // needUserRegister extra.
        assertEquals(0, commit.get("fare_type").getAsInt());
        assertEquals(1, commit.get("need_register").getAsInt());
        assertNotNull(store.account("13900000002"));

        // The same intent is reused; this time the service refuses, the toast says the experience
        // was already opened, and the page stays open.
        YxtGzOrderActivity again = open("13900000002", "com.appwoo.txtw.activity", intent);
        again.findViewById(R.id.btn_experience).performClick();
        waitFor(() -> "已开通过免费体验".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void storedPaidOrderIsCommittedOnOpenAndRefusedWithoutPlatformOrder() throws Exception {
        store.addAccount("parent01", "pw", "13800000001");
        // A stored order value of 2 makes the page try to commit as soon as it opens, with no
        // click.
        ParentConstantSharedPreference.setOrderYxtGz(context, "parent01", 2);
        Intent intent = new Intent(context, YxtGzOrderActivity.class).putExtra("showExperience", false)
                .putExtra("orderToken", server.api(VipApi.class).token("parent01"));
        YxtGzOrderActivity activity = open("parent01", "com.appwoo.txtw.activity", intent);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // With no paid order on the platform the toast reports an unpaid order, the page stays
        // open and no commit reaches the service.
        assertEquals("订单未支付，开通失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(server.api(VipApi.class).commits.isEmpty());
    }
}
