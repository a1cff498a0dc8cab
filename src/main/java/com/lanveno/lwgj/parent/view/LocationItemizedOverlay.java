/*
 * Map overlay of markers, one per LocationEntity, each wrapped in a LocationOverlayItem that keeps
 * the entity beside its GeoPoint. Tapping a marker shows the map view's popup for that entity,
 * labelled with the current append string, and pans the map to it.
 */
package com.lanveno.lwgj.parent.view;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lanveno.lwgj.parent.entity.LocationEntity;
import com.lanveno.lwgj.parent.map.GeoPointUtils;

public class LocationItemizedOverlay extends ItemizedOverlay<LocationItemizedOverlay.LocationOverlayItem> implements LocationPopupOverlay.PopupOverlayGetter{
    private LocationMapView mapView;
    /**
     * Label text passed to the popup on tap; it is null until updateAppendString is called.
     */
    private String append ;

    public LocationItemizedOverlay(Drawable defaultMarker, LocationMapView mapView) {
        super(defaultMarker, mapView);
        this.mapView = mapView;
    }

    public void updateAppendString(String updateAppend){
        append = updateAppend;
    }

    @Override
    public LocationPopupOverlay getPopupOverlay() {
        return mapView.getPopOverlay();
    }

    @Override
    public boolean onTap(int index) {
        super.onTap(index);
        LocationOverlayItem item = getItem(index);
        if(item != null){
            getPopupOverlay().show(item.getLocationEntity(), append);
            mapView.getController().animateTo(GeoPointUtils.translateLocationEntityToGeoPoint(item.getLocationEntity()));
        }
        // Always reports the tap as handled, even when no item was found.
        return true;
    }

    /**
     * 获得该位置的实体
     * @param index 该点的索引
     * @return 该点的位置实体
     */
    public LocationEntity getLocationEntity(int index){
        return getItem(index).getLocationEntity();
    }

    /**
     * add overlayitem
     */
    public void addItemData(LocationEntity locationEntity){
        // Degrees become integer microdegrees, truncated toward zero: a latitude of 31.2345678
        // becomes 31234567.
        GeoPoint geoPoint = new GeoPoint((int) (locationEntity.getLatitude() * 1E6), (int) (locationEntity.getLongitude() * 1E6));
        // Title and snippet are left empty; the tap shows the popup from the entity instead.
        LocationOverlayItem item = new LocationOverlayItem(geoPoint, "", "", locationEntity);
        addItem(item);
    }

    /**
     * 路线的每个点作为OverlayItem，OverlayItem负责维护所需的位置实体的数据可以根据需要自己添加
     */
    public static class LocationOverlayItem extends OverlayItem{

        private LocationEntity locationEntity;

        public LocationEntity getLocationEntity() {
            return locationEntity;
        }

        public LocationOverlayItem(GeoPoint point, String title, String snippet, LocationEntity locationEntity) {
            super(point, title, snippet);
            this.locationEntity = locationEntity;

        }
    }

}
