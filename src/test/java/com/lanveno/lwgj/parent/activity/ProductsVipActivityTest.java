/*
 * Tests start the VIP product screen as the home page does, with a chosen device in
 * ParentTemporaryData and the bind id in preferences. signedIn seeds the user name, the OEM info
 * and four products into the VipApi stub before each test. The list must show only the "lwgj"
 * products whose client matches the chosen device. The buy button either starts
 * PaymentOrderActivity or, in tip mode 1, shows a dialog built from the order_info template.
 */
package com.lanveno.lwgj.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanveno.lwgj.parent.BackendTestCase;
import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.utils.ParentTemporaryData;
import com.melsarel.library.activity.PaymentOrderActivity;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.VipApi;

public class ProductsVipActivityTest extends BackendTestCase {

    @Before
    public void signedIn() throws Exception {
        LibConstantSharedPreference.setParentUserName(context, "13800000001");
        // order_info holds a {phoneno} placeholder that the tip-mode dialog fills with the user
        // name, e.g. "13800000001".
        OemConstantSharedPreference.setOemInfo(context, new JSONObject("{\"oem_type\":\"lwgj\",\"order_info\":\"发送KT到10001，开通号码：{phoneno}\"}"));
        VipApi api = server.api(VipApi.class);
        api.products.add(product("lwgj", 1, "多设备管理"));
        api.products.add(product("lwgj", 1, "绿色浏览器"));
        api.products.add(product("lwgj", 2, "一键锁屏"));
        // An "other" OEM product for client 2; the phone list still shows one entry, so it is left
        // out.
        api.products.add(product("other", 2, "应用市场"));
    }

    /**
     * Builds a product record; desc is always the title followed by "说明".
     */
    private static JsonObject product(String oemType, int client, String title) {
        JsonObject product = new JsonObject();
        product.addProperty("oem_type", oemType);
        product.addProperty("client", client);
        product.addProperty("title", title);
        product.addProperty("desc", title + "说明");
        return product;
    }

    /** As the home page's VIP row starts it: the chosen device set, a plain Intent. */
    private ProductsVipActivity open(int client) throws Exception {
        DeviceEntity device = new DeviceEntity();
        device.setBindId(7);
        device.setClient(client);
        // The screen reads the chosen device from this shared singleton, so each open() replaces
        // the device the previous one set.
        ParentTemporaryData.getInstance().setChooseDeviceEntity(device);
        LibConstantSharedPreference.setBindId(context, 7);
        ProductsVipActivity activity = Robolectric.buildActivity(ProductsVipActivity.class,
                new Intent(context, ProductsVipActivity.class)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_product_vip);
        // Products load asynchronously, so the count is polled before any row is read.
        waitFor(() -> list.getAdapter().getCount() > 0);
        return activity;
    }

    /**
     * Inflates the row at position through the adapter with no recycled view and reads its title
     * text.
     */
    private static String title(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.txt_products_vip_title)).getText().toString();
    }

    @Test
    public void listsProductsForPcAndPhoneAndOpensPayment() throws Exception {
        // Client 1 gets the two lwgj client-1 products in the order they were seeded.
        ListView pc = (ListView) open(1).findViewById(R.id.list_product_vip);
        assertEquals(2, pc.getAdapter().getCount());
        assertEquals("多设备管理", title(pc, 0));
        assertEquals("绿色浏览器", title(pc, 1));

        ProductsVipActivity phone = open(2);
        ListView list = (ListView) phone.findViewById(R.id.list_product_vip);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("一键锁屏", title(list, 0));

        phone.findViewById(R.id.btn_to_be_vip).performClick();
        Intent started = shadowOf(phone).getNextStartedActivity();
        assertEquals(PaymentOrderActivity.class.getName(), started.getComponent().getClassName());
        // The payment screen receives the signed-in user name as realUserName.
        assertEquals("13800000001", started.getStringExtra("realUserName"));
    }

    @Test
    public void tipModeOneShowsOrderInfoWithUserNumber() throws Exception {
        // Tip mode 1 must be set before open for the buy button to show the dialog.
        LibConstantSharedPreference.setTipMode(context, 1);
        ProductsVipActivity activity = open(2);
        activity.findViewById(R.id.btn_to_be_vip).performClick();

        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_alert_message);
        // {phoneno} is replaced by the user name "13800000001".
        assertEquals("发送KT到10001，开通号码：13800000001", message.getText().toString());
        // In tip mode no activity is started; the dialog stays showing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
