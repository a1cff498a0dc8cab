package com.lanveno.lwgj.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.utils.ParentTemporaryData;
import com.melsarel.app.market.lib.activity.AppMarketMainActivity;
import com.melsarel.library.entity.DeviceEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home page's market entry (ParentManageControl.getMarketEntity, not in the build yet): its Intent
 * opens the market's stand-in screen for the chosen device.
 */
@RunWith(RobolectricTestRunner.class)
public class AppMarketEntryTest {

    @After
    public void clearChosenDevice() {
        ParentTemporaryData.getInstance().setChooseDeviceEntity(null);
    }

    @Test
    public void marketEntryOpensStandInForChosenDevice() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceEntity device = new DeviceEntity();
        device.setBindId(101);
        device.setNick("小明的手机");
        device.setClient(2);
        ParentTemporaryData.getInstance().setChooseDeviceEntity(device);
        Intent intent = new Intent(context, AppMarketMainActivity.class);
        intent.putExtra("ACTION_FROM", 1);

        assertNotNull(context.getPackageManager().resolveActivity(intent, 0));
        AppMarketMainActivity market = Robolectric.buildActivity(AppMarketMainActivity.class, intent).setup().get();
        assertEquals("应用市场", market.getTitle().toString());
        assertEquals("为设备“小明的手机”打开", ((TextView) market.findViewById(R.id.tv_device_nick)).getText().toString());
    }
}
