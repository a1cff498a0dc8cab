/*
 * Tests the AMap location screen. With two positions today, only the later one gets a marker and
 * the camera centers on it. Its info window then shows the address and time, and the position is
 * broadcast in the extra locationAmapEntity.
 */
package com.lanveno.lwgj.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.entity.LocationAmapEntity;
import com.lanveno.lwgj.parent.view.AMapMapView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class LocationAmapActivityTest extends LocationTestCase {

    @Test
    public void showsLatestPositionWithAddressAndBroadcastsIt() throws Exception {
        place(30.5701, 104.0652, "成都市武侯区天府大道100号", today + " 08:00:00");
        place(30.5728, 104.0668, "成都市锦江区春熙路1号", today + " 09:30:00");
        LocationAmapActivity activity = start(LocationAmapActivity.class);
        AMap map = ((AMapMapView) activity.findViewById(R.id.mapview_amap)).getMap();
        waitFor(() -> !map.getMapScreenMarkers().isEmpty());

        assertEquals(1, map.getMapScreenMarkers().size());
        Marker marker = map.getMapScreenMarkers().get(0);
        assertEquals(30.5728, marker.getPosition().latitude, 1e-9);
        assertEquals(104.0668, marker.getPosition().longitude, 1e-9);
        assertEquals(30.5728, map.getCameraTarget().latitude, 1e-9);
        // The info window is checked only after the main looper has run 300 ms further.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(marker.isInfoWindowShown());
        // The text starts with the address, a newline and then the date and time.
        assertTrue(((TextView) map.getInfoWindow()).getText().toString().startsWith("成都市锦江区春熙路1号\n" + today + " 09:30:00"));
        LocationAmapEntity sent = (LocationAmapEntity) lastBroadcast("com.melsarel.location.amap.update").getSerializableExtra("locationAmapEntity");
        assertEquals("成都市锦江区春熙路1号", sent.getAddress());
    }
}
