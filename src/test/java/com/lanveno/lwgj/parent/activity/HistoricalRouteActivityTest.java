/*
 * Tests the route screen for the Baidu map: one day's positions drawn as a route overlay and
 * listed with their addresses, and picking another day from the date dialog. Positions are seeded
 * through the base class and the activity is started. waitFor then polls until the asynchronous
 * load has drawn the route or filled the list.
 */
package com.lanveno.lwgj.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.DatePicker;

import com.baidu.mapapi.map.Overlay;
import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.entity.LocationEntity;
import com.lanveno.lwgj.parent.view.LocationMapView;
import com.lanveno.lwgj.parent.view.LocationRouteOverlay;
import com.melsarel.library.util.DialogDatePicker;
import com.melsarel.library.view.PageListView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class HistoricalRouteActivityTest extends LocationTestCase {

    /**
     * Returns the first route overlay, or null until the load has added one.
     */
    private static LocationRouteOverlay route(LocationMapView map) {
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof LocationRouteOverlay) {
                return (LocationRouteOverlay) overlay;
            }
        }
        return null;
    }

    private static String address(PageListView list, int position) {
        // Callers keep position below the footer rows, whose items are not LocationEntity.
        return ((LocationEntity) list.getItemAtPosition(position)).getAddress();
    }

    /** Opens the date picker and confirms the day offset days from today. */
    private DialogDatePicker pick(HistoricalRouteActivity activity, int offset) {
        // The title bar's right button shows the chosen date and opens the picker.
        activity.findViewById(R.id.btn_title_bar_main_right).performClick();
        DialogDatePicker picker = (DialogDatePicker) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over the month and year, so an offset of -7 early in a month lands in
        // the previous one.
        day.add(Calendar.DAY_OF_MONTH, offset);
        ((DatePicker) picker.findViewById(R.id.dp_dialog_date_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.btn_dialog_date_picker_confirm).performClick();
        return picker;
    }

    @Test
    public void showsTheDayRouteWithGeocodedPlacesAndLoadsAnotherDate() throws Exception {
        place(30.5701, 104.0652, "天府大道100号", today + " 08:00:00");
        place(30.5728, 104.0668, "春熙路1号", today + " 12:00:00");
        place(30.5760, 104.0710, "太古里", today + " 18:00:00");
        place(30.6590, 104.0630, "人民公园", day(-1) + " 10:00:00");
        HistoricalRouteActivity activity = start(HistoricalRouteActivity.class);
        LocationMapView map = activity.findViewById(R.id.map_family_location);
        PageListView list = activity.findViewById(R.id.plv_history);
        waitFor(() -> route(map) != null);

        LocationRouteOverlay route = route(map);
        // Items run newest first: item 0 is the 18:00 position with the end marker, and item 2 is
        // the 08:00 one with the start marker. Latitudes are E6 integers, so 30.5760 gives
        // 30576000.
        assertEquals(3, route.size());
        assertEquals(30576000, route.getItem(0).getPoint().getLatitudeE6());
        assertEquals(30570100, route.getItem(2).getPoint().getLatitudeE6());
        assertEquals(R.drawable.location_point_end, Shadows.shadowOf(route.getItem(0).getMarker()).getCreatedFromResId());
        assertEquals(R.drawable.location_point_start, Shadows.shadowOf(route.getItem(2).getMarker()).getCreatedFromResId());
        // The list is also newest first.
        assertEquals("太古里", address(list, 0));
        assertEquals("春熙路1号", address(list, 1));
        assertEquals("天府大道100号", address(list, 2));

        // Yesterday has one position, shown alone after the pick, and the title button then shows
        // that date.
        pick(activity, -1);
        waitFor(() -> list.getCount() - list.getFooterViewsCount() == 1);
        assertEquals("人民公园", address(list, 0));
        assertEquals(day(-1), ((Button) activity.findViewById(R.id.btn_title_bar_main_right)).getText().toString());
    }

    @Test
    public void dateBeyondTheViewDaysIsRefused() throws Exception {
        place(30.5701, 104.0652, "天府大道100号", today + " 08:00:00");
        HistoricalRouteActivity activity = start(HistoricalRouteActivity.class);
        PageListView list = activity.findViewById(R.id.plv_history);
        waitFor(() -> list.getCount() - list.getFooterViewsCount() == 1);

        // Seven days back is refused with a toast. The picker stays open and the date stays today,
        // so the range allowed is today through six days back.
        DialogDatePicker picker = pick(activity, -7);
        assertEquals("只能查询最近7天的记录", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());
        assertEquals(today, ((Button) activity.findViewById(R.id.btn_title_bar_main_right)).getText().toString());
    }
}
