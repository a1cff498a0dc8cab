/*
 * Map view that manages three kinds of overlay: the parent's current position, a single child
 * position, and a child route drawn from several points. One popup overlay is shared by all of
 * them. Every public method is synchronized on the view, and each overlay list change, as well as
 * onPause and onResume, also takes the static mLock. drawLocationRouteOverlay is the entry point
 * for child data and picks a single point or a route by list size. The draw and show methods
 * remove the old overlay, add the new one, optionally show the popup and pan, then refresh the
 * map.
 */
package com.lanveno.lwgj.parent.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.entity.LocationEntity;
import com.lanveno.lwgj.parent.map.GeoPointUtils;

import java.util.List;

/**
 * 定位使用的MapView
 */
public class LocationMapView extends MapView {

    /**
     * Static, so one lock guards overlay lists and lifecycle calls across every LocationMapView.
     */
    private static final Object mLock  = new Object();
    private LocationPopupOverlay popupOverlay;
    private LocationRouteOverlay mLocationRouteOverlay;         //画线的Overlay
    private LocationMyLocationOverlay mChildLocationOverlay;    //子女端的单一定位点
    private LocationMyLocationOverlay mParentLocationOverlay;   //家长的当前定位点

    public LocationMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LocationMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LocationMapView(Context context) {
        super(context);
        init();
    }

    private void init(){
        popupOverlay = LocationPopupOverlay.getInstance(this);
    }

    public synchronized void switchShowMode(boolean satellite){
        setSatellite(satellite);
        // Traffic is on exactly when satellite mode is off.
        setTraffic(!isSatellite());
    }

    public synchronized LocationPopupOverlay getPopOverlay(){
        return popupOverlay;
    }
    /**
     * 清除地图上的覆盖物
     * @param isRefresh 清除后是否手动刷新地图
     */
    public synchronized void clearOverlay(boolean isRefresh){
        synchronized (mLock) {
            List<Overlay> overlays = getOverlays();
            // Removes every overlay, including the parent point and the route. The fields keep
            // their references, so later remove calls on them find nothing and return false.
            overlays.clear();
            if (isRefresh) {
                super.refresh();
            }
        }
    }

    /**
     * 添加覆盖物层，已存在时先移除再添加
     * @param overlay   覆盖物
     */
    public synchronized boolean coverAddOverlay(Overlay overlay){
        List<Overlay> overlays = getOverlays();
        if (overlay == null || overlays == null){
            return false;
        }
        synchronized (mLock) {
            // Removing then adding moves an existing overlay to the end of the list instead of
            // keeping a duplicate.
            if (overlays.contains(overlay)) {
                overlays.remove(overlay);
            }
            overlays.add(overlay);
            return true;
        }
    }

    /**
     * 添加覆盖物层
     * @param overlay   待添加的覆盖物
     * @return 添加成功返回true，否则返回false
     */
    public synchronized boolean addOverlay(Overlay overlay) {
        List<Overlay> overlays = getOverlays();
        // Unlike coverAddOverlay, this leaves an overlay that is already present where it is and
        // returns false.
        if (overlay == null || overlays == null || overlays.contains(overlay)) {
            return false;
        }
        synchronized (mLock){
            overlays.add(overlay);
            return true;
        }
    }

    /**
     * 删除覆盖物层
     * @param overlay   待删除的覆盖物
     * @return 删除成功返回true，否则返回false
     */
    public synchronized boolean removeOverlay(Overlay overlay){
        synchronized (mLock){
            if (overlay != null){
                List<Overlay> overlays = getOverlays();
                if (overlays != null && overlays.contains(overlay)) {
                    overlays.remove(overlay);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 删除地图上的所有子覆盖物
     * @return 总是返回true
     */
    public synchronized boolean removeAllChildOverlay(){
        // The parent overlay is kept. Fields that are still null are passed through, and
        // removeOverlay returns false for them.
        removeOverlay(mChildLocationOverlay);
        removeOverlay(mLocationRouteOverlay);
        return true;
    }

    @Override
    public void onPause() {
        // Lifecycle calls take the same lock as list changes, so they do not run in the middle of
        // one.
        synchronized (mLock){
            super.onPause();
        }
    }

    @Override
    public void onResume() {
        synchronized (mLock){
            super.onResume();
        }
    }

    /**
     * 绘制定位点：单点表示  当前点，多点表示 路线
     */
    public synchronized void drawLocationRouteOverlay(List<LocationEntity> locationResult, boolean isLatest, boolean isShowPopOverlay){
        // The popup is hidden even when the list is null and nothing else is drawn.
        getPopOverlay().hide();
        if (locationResult == null) return ;
        // Any size other than one, including an empty list, takes the route branch.
        if (locationResult.size() == 1){        //只有一点：最新 定位点
            // isLatest only chooses the label text.
            showLatestChildLocation(locationResult.get(0), isLatest, isShowPopOverlay);
        } else {    //绘制轨迹
            drawChildLocationRouteMore(locationResult, isShowPopOverlay);
        }
    }

    public synchronized void onTap(int i,LocationEntity locationEntity){
        // The tap is forwarded only while the route overlay is on the map.
        if(mLocationRouteOverlay != null && getOverlays().contains(mLocationRouteOverlay)){
            mLocationRouteOverlay.onTap(locationEntity);
        }
    }

    /**
     * 仅仅是移除父母当前点的位置layer，并不改变地图的可视区域，popupOverlay等。
     */
    public synchronized void removeParentLocationOverlay(){
        removeOverlay(mParentLocationOverlay);
    }

    /**
     * 定位家长本身 当前的位置, 并不需要缩放等级
     * @param locationEntity    家长的位置Entity
     * @param isShowPopOverlay    未使用，总是显示popOverlay
     */
    public synchronized void showParentLocation(LocationEntity locationEntity,boolean isShowPopOverlay){
        // On the first call the field is null and removeOverlay just returns false. Each call
        // replaces the old parent overlay with a fresh one.
        removeOverlay(mParentLocationOverlay);
        mParentLocationOverlay = new LocationMyLocationOverlay(getContext(),this,getResources().getString(R.string.str_location_parent_current), locationEntity);
        addOverlay(mParentLocationOverlay);
        getPopOverlay().show(locationEntity,getContext().getString(R.string.str_location_parent_current));
        getController().animateTo(GeoPointUtils.translateLocationEntityToGeoPoint(locationEntity));
        super.refresh();
    }

    /**
     * 绘制 子女端 的单一点
     * @param locationEntity    子女端实体
     * @param isLatest          绘制的是否是 最新定位点
     * @param isShowPopOverlay  是否显示popOverlay
     */
    public synchronized void showLatestChildLocation(LocationEntity locationEntity, boolean isLatest, boolean isShowPopOverlay){
        // The previous child point and route are cleared first, so this path leaves only one child
        // overlay on the map.
        removeAllChildOverlay();
        String append;
        if (isLatest) {
            append = getResources().getString(R.string.str_location_child_last);
        } else {
            append = getResources().getString(R.string.str_location_child);
        }
        mChildLocationOverlay = new LocationMyLocationOverlay(getContext(), this,append, locationEntity);
        mChildLocationOverlay.setMarker(getResources().getDrawable(R.drawable.location_point));
        addOverlay(mChildLocationOverlay);
        if (isShowPopOverlay) {
            GeoPoint geoPoint = GeoPointUtils.translateLocationEntityToGeoPoint(locationEntity);
            getPopOverlay().show(locationEntity, append);
            getController().animateTo(geoPoint);
        }
        super.refresh();
    }

    /**
     * 绘制轨迹图
     */
    private synchronized void drawChildLocationRouteMore(List<LocationEntity> locationResult, boolean isShowPopOverlay){
        removeAllChildOverlay();
        // The cast requires the view to sit in an Activity context; any other context throws
        // ClassCastException.
        mLocationRouteOverlay = new LocationRouteOverlay((Activity)getContext(), this);
        mLocationRouteOverlay.setRouteData(locationResult);
        coverAddOverlay(mLocationRouteOverlay);
        if(isShowPopOverlay){
            // The popup and the pan both go to the route's first point.
            getPopOverlay().show(mLocationRouteOverlay.getFirstLocationEntity(), getContext().getString(R.string.str_location_child));
            getController().animateTo(mLocationRouteOverlay.getFirstGeoPoint());
        }
        super.refresh();
    }
}
