/*
 * Tests the AMap route screen: markers and a polyline for one day's positions, the list of their
 * addresses, and choosing another day. Unlike the Baidu screen, it opens on the most recent day
 * with positions (two days back here), or on today when there are none. The date dialog is
 * confirmed through the button with id btn_dialog_date_picker_cancel, and the helper first checks
 * that this button's text is 确定.
 */
package com.lanveno.lwgj.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.DatePicker;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.entity.LocationEntity;
import com.lanveno.lwgj.parent.view.AMapMapView;
import com.melsarel.library.util.DialogDatePicker;
import com.melsarel.library.view.PageListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

public class LocationAmapHistoryActivityTest extends LocationTestCase {

    private static String address(PageListView list, int position) {
        return ((LocationEntity) list.getItemAtPosition(position)).getAddress();
    }

    private static int icon(Marker marker) {
        // Returns the resource id of the marker's first icon.
        return marker.getIcons().get(0).getResId();
    }

    /** Opens the date picker and confirms (its 确定 button) the day offset days from today. */
    private DialogDatePicker pick(LocationAmapHistoryActivity activity, int offset) {
        activity.findViewById(R.id.btn_title_bar_main_right).performClick();
        DialogDatePicker picker = (DialogDatePicker) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        ((DatePicker) picker.findViewById(R.id.dp_dialog_date_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // On this dialog the confirm text sits on the view with the cancel id. The text check
        // fails the test if that ever stops being the confirm button.
        Button confirm = picker.findViewById(R.id.btn_dialog_date_picker_cancel);
        assertEquals("确定", confirm.getText().toString());
        confirm.performClick();
        return picker;
    }

    @Test
    public void showsTheRecentDayRouteWithPlacesAndLoadsAnotherDate() throws Exception {
        place(30.5701, 104.0652, "天府大道100号", day(-2) + " 08:00:00");
        place(30.5728, 104.0668, "春熙路1号", day(-2) + " 12:00:00");
        place(30.5760, 104.0710, "太古里", day(-2) + " 18:00:00");
        place(30.6590, 104.0630, "人民公园", day(-3) + " 10:00:00");
        LocationAmapHistoryActivity activity = start(LocationAmapHistoryActivity.class);
        AMap map = ((AMapMapView) activity.findViewById(R.id.mapview_amap)).getMap();
        PageListView list = activity.findViewById(R.id.plv_history);
        waitFor(() -> map.getMapScreenMarkers().size() == 3);

        List<Marker> markers = map.getMapScreenMarkers();
        // Markers run newest first: the end point, the middle one in red, then the start point.
        assertEquals(R.drawable.location_point_end, icon(markers.get(0)));
        assertEquals(R.drawable.location_point_red, icon(markers.get(1)));
        assertEquals(R.drawable.location_point_start, icon(markers.get(2)));
        // The polyline's points follow the same newest-first order.
        List<LatLng> line = map.getPolylines().get(0).getPoints();
        assertEquals(30.5760, line.get(0).latitude, 1e-9);
        assertEquals(30.5728, line.get(1).latitude, 1e-9);
        assertEquals(30.5701, line.get(2).latitude, 1e-9);
        assertEquals("太古里", address(list, 0));
        assertEquals("天府大道100号", address(list, 2));
        // The title shows the day that was loaded, two days back.
        assertEquals(day(-2), ((Button) activity.findViewById(R.id.btn_title_bar_main_right)).getText().toString());

        pick(activity, -3);
        // Three days back has one position, so the list and the markers both drop to one.
        waitFor(() -> list.getCount() - list.getFooterViewsCount() == 1);
        assertEquals("人民公园", address(list, 0));
        assertEquals(1, map.getMapScreenMarkers().size());
    }

    @Test
    public void dateBeyondTheViewDaysIsRefused() throws Exception {
        LocationAmapHistoryActivity activity = start(LocationAmapHistoryActivity.class);
        // With no positions, the empty view shows once loading ends.
        waitFor(() -> activity.findViewById(R.id.tv_empty).isShown());

        // As on the Baidu screen, seven days back is refused, the picker stays open and the title
        // keeps today.
        DialogDatePicker picker = pick(activity, -7);
        assertEquals("只能查询最近7天的记录", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());
        assertEquals(today, ((Button) activity.findViewById(R.id.btn_title_bar_main_right)).getText().toString());
    }
}
