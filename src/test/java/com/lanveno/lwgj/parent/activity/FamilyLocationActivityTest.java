/*
 * Tests the screen showing a child's latest position and location mode. Each test seeds positions
 * or a location_config on the device record, starts the activity and polls with waitFor until the
 * asynchronous load has shown its result. It then drives the mode check boxes, the confirm dialog
 * and its interval popup, and checks both the stored config and the last message the backend sent.
 * The last test covers the warning dialog shown on start and its not-remind preference.
 */
package com.lanveno.lwgj.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Overlay;
import com.google.gson.JsonObject;
import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.entity.LocationEntity;
import com.lanveno.lwgj.parent.utils.ParentConstantSharedPreference;
import com.lanveno.lwgj.parent.view.FamilyLocationConfirmDialog;
import com.lanveno.lwgj.parent.view.LocationMapView;
import com.lanveno.lwgj.parent.view.LocationMyLocationOverlay;
import com.melsarel.library.util.DialogAlert;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class FamilyLocationActivityTest extends LocationTestCase {

    /**
     * Returns the first LocationMyLocationOverlay on the map, or null while there is none, so
     * waitFor can poll it.
     */
    private static LocationMyLocationOverlay child(LocationMapView map) {
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof LocationMyLocationOverlay) {
                return (LocationMyLocationOverlay) overlay;
            }
        }
        return null;
    }

    /**
     * Puts a location_config on the device record before the screen loads. The tests show the
     * mapping: switch 1 with type 0 checks the single box, type 1 is interval and type 2 is
     * continuous.
     */
    private JsonObject config(int locationSwitch, int type) {
        JsonObject config = new JsonObject();
        config.addProperty("switch", locationSwitch);
        config.addProperty("type", type);
        device.add("location_config", config);
        return config;
    }

    @Test
    public void showsLatestPositionWithGeocodedAddressAndBroadcastsIt() throws Exception {
        // Of the two positions today, the later one at 09:30 must be the one shown.
        place(30.5701, 104.0652, "成都市武侯区天府大道100号", today + " 08:00:00");
        place(30.5728, 104.0668, "成都市锦江区春熙路1号", today + " 09:30:00");
        FamilyLocationActivity activity = start(FamilyLocationActivity.class);
        LocationMapView map = activity.findViewById(R.id.map_family_location);
        waitFor(() -> child(map) != null);

        LocationMyLocationOverlay child = child(map);
        // The 1e-9 tolerance means the coordinates must reach the overlay unchanged.
        assertEquals(30.5728, child.getMyLocation().latitude, 1e-9);
        assertEquals(104.0668, child.getMyLocation().longitude, 1e-9);
        assertEquals("成都市锦江区春熙路1号", child.getLocationEntity().getAddress());
        assertTrue(map.getPopOverlay().isShowing());
        assertTrue(map.getPopOverlay().getText().toString().contains("成都市锦江区春熙路1号"));
        // The same position, with its address, is also broadcast in the extra locationEntity.
        LocationEntity sent = (LocationEntity) lastBroadcast("com.melsarel.location.update").getSerializableExtra("locationEntity");
        assertEquals("成都市锦江区春熙路1号", sent.getAddress());
    }

    @Test
    public void intervalChosenInDialogIsSavedPushedAndShown() throws Exception {
        config(1, 0);
        FamilyLocationActivity activity = start(FamilyLocationActivity.class);
        CheckBox single = activity.findViewById(R.id.cb_single_location);
        CheckBox interval = activity.findViewById(R.id.cb_interval_location);
        waitFor(single::isChecked);

        // Clicking the interval box does not apply it; it opens the confirm dialog.
        interval.performClick();
        FamilyLocationConfirmDialog dialog = (FamilyLocationConfirmDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_interval).performClick();
        // The interval choices come in a popup window whose content is a ListView. Its first entry
        // is 15 minutes, as the message and the spacing checked below show.
        ListView intervals = (ListView) Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        intervals.getAdapter().getView(0, null, intervals).performClick();
        assertEquals("孩子手机将每15分钟上报一次位置，确定这样设置吗？", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();

        waitFor(interval::isChecked);
        // After confirming, the config holds switch 1, type 1 and spacing 15, the single box is
        // unchecked, and the last message sent is locateInterval.
        JsonObject held = device.getAsJsonObject("location_config");
        assertEquals(1, held.get("switch").getAsInt());
        assertEquals(1, held.get("type").getAsInt());
        assertEquals(15, held.get("spacing").getAsInt());
        assertEquals("间隔定位(15分钟)", interval.getText().toString());
        assertFalse(single.isChecked());
        assertEquals("locateInterval", store.sent.get(store.sent.size() - 1).get("content").getAsString());

        // 更多设置 shows the interval chosen here, and the one chosen there shows here
        ListView more = start(MoreSetActivity.class).findViewById(R.id.list_more_set_set01);
        // The third row of MoreSetActivity shows the same spacing. Choosing the third item of its
        // dialog sets 45 minutes, which the reopened location screen then shows.
        waitFor(() -> "15分钟".equals(DevicePageTestCase.text(DevicePageTestCase.row(more, 2), R.id.tv_status)));
        more.performItemClick(DevicePageTestCase.row(more, 2), 2, 2);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        waitFor(() -> "45分钟".equals(DevicePageTestCase.text(DevicePageTestCase.row(more, 2), R.id.tv_status)));
        CheckBox reopened = start(FamilyLocationActivity.class).findViewById(R.id.cb_interval_location);
        waitFor(() -> "间隔定位(45分钟)".equals(reopened.getText().toString()));
    }

    @Test
    public void clickingTheModeThatIsOnTurnsLocationOff() throws Exception {
        config(1, 2);
        FamilyLocationActivity activity = start(FamilyLocationActivity.class);
        CheckBox continuous = activity.findViewById(R.id.cb_continous_location);
        waitFor(continuous::isChecked);

        // Clicking the mode that is already checked sets switch to 0, unchecks the box and sends
        // locateClose.
        continuous.performClick();
        waitFor(() -> device.getAsJsonObject("location_config").get("switch").getAsInt() == 0 && !continuous.isChecked());
        assertEquals("locateClose", store.sent.get(store.sent.size() - 1).get("content").getAsString());
    }

    @Test
    public void batteryWarningNotShownAgainAfterDontRemind() throws Exception {
        start(FamilyLocationActivity.class);
        // The warning dialog appears as soon as the screen starts. Ticking not-remind before
        // dismissing stores the preference, and after ShadowDialog.reset() a second start shows no
        // dialog at all.
        DialogAlert alert = (DialogAlert) ShadowDialog.getLatestDialog();
        ((CheckBox) alert.findViewById(R.id.cb_not_remind)).setChecked(true);
        alert.findViewById(R.id.btn_dialog_alert).performClick();
        assertTrue(ParentConstantSharedPreference.getLocationTipNotRemind(context));

        ShadowDialog.reset();
        start(FamilyLocationActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
