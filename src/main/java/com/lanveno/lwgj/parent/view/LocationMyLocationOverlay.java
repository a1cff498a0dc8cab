/*
 * Marker overlay for one location, built from a LocationEntity with the compass turned off. A tap
 * toggles the map view's shared popup. If the popup is showing, for whichever point, the tap hides
 * it; otherwise it shows the popup for this entity with the given label.
 */
package com.lanveno.lwgj.parent.view;

import android.content.Context;

import com.baidu.mapapi.map.MyLocationOverlay;
import com.lanveno.lwgj.parent.entity.LocationEntity;
import com.lanveno.lwgj.parent.map.GeoPointUtils;

public class LocationMyLocationOverlay extends MyLocationOverlay implements LocationPopupOverlay.PopupOverlayGetter{
    private LocationMapView mMapView;
    private LocationEntity mLocationEntity;
    private String append;

    public LocationMyLocationOverlay(Context context, LocationMapView mapView, String append, LocationEntity locationEntity) {
        super(mapView);
        mMapView = mapView;
        this.append = append;
        mLocationEntity = locationEntity;
        setData(GeoPointUtils.translateLocationEntityToLocationData(locationEntity));
        disableCompass();
    }

    public LocationEntity getLocationEntity(){
        return mLocationEntity;
    }

    @Override
    public LocationPopupOverlay getPopupOverlay() {
        return mMapView.getPopOverlay();
    }

    @Override
    protected boolean dispatchTap() {
        isCompassEnable();
        if (getPopupOverlay().isShowing()) {
            getPopupOverlay().hide();
        } else {
            getPopupOverlay().show(mLocationEntity, append);
        }
        // Returning true marks the tap as handled.
        return true;
    }
}
