/*
 * Map view that draws a child's recorded locations and shows a popup for each point.
 * drawLocationRouteOverlay stores the entity list and picks a path by size: empty clears the map,
 * one entry adds a single red marker, and several entries add a marker per point joined by a
 * polyline. The view registers itself as the map's marker-click listener, info-window-click
 * listener and info-window adapter. Popups are built by matching a marker's exact coordinates back
 * to the stored list. For a multi-point route, the first entry is centred and its popup is opened
 * 300 ms later through a Handler, which finds the on-screen marker by coordinates.
 */
package com.lanveno.lwgj.parent.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.entity.LocationAmapEntity;
import com.melsarel.base.utils.StringUtil;

import java.util.List;

public class AMapMapView extends MapView implements AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener {

	private List<LocationAmapEntity> entities;
	private final float polylineWidth = 5f;
	private PolylineOptions mPolylineOptions;
	public AMapMapView(Context context) {
		super(context);
		init();
	}
	public AMapMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public AMapMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public AMapMapView(Context context, AMapOptions aMapOptions) {
		super(context, aMapOptions);
		init();
	}
	
	private void init() {
		getMap().setOnMarkerClickListener(this);
		getMap().setOnInfoWindowClickListener(this);
		getMap().setInfoWindowAdapter(this);
		// 设置logo位置
		getMap().getUiSettings().setLogoPosition(1);
	}
	
	/**
	 * The list is kept in a field because getLocationAmapEntity searches it later to build popups
	 * for clicked markers.
	 */
	public void drawLocationRouteOverlay( List<LocationAmapEntity> entities,boolean moveToLocation) {
		this.entities = entities;
		if (entities == null || entities.isEmpty()) {
			clearAllElement();
		}else if (entities.size() == 1) {
			drawLocationSingle(entities.get(0), moveToLocation);
		} else {
			drawLocationRouteMore(entities, moveToLocation);
		}
	}
	
	public void drawLocationRouteMore(List<LocationAmapEntity> entities,boolean moveToLocation) {
		// Each call starts a new polyline and clears the map, so only the latest route is shown.
		mPolylineOptions = new PolylineOptions();
		getMap().clear();
		int listSize = entities.size();
		for (int i = 0; i < listSize; i++) {
			LocationAmapEntity amapEntity = entities.get(i);
			mPolylineOptions.add(transformLatLng(amapEntity));
			// With 3 entries, index 0 gets the end icon and also calls onTap, index 1 gets the red
			// icon, and index 2 gets the start icon.
			if (i == 0) {
				getMap().addMarker(getMarkerOptionsEnd(amapEntity));
				onTap(amapEntity);
			} else if (i == listSize - 1) {
				getMap().addMarker(getMarkerOptionsStart(amapEntity));
			} else {
				getMap().addMarker(getMarkerOptionsRed(amapEntity));
			}
		}
		mPolylineOptions.color(getContext().getResources().getColor(R.color.location_walk_color));
		mPolylineOptions.width(polylineWidth);
		getMap().addPolyline(mPolylineOptions);
	}
	
	private LatLng transformLatLng(LocationAmapEntity  amapEntity) {
		return new LatLng(amapEntity.getLatitude(), amapEntity.getLongitude());
	}

	public void drawLocationSingle(LocationAmapEntity amapEntity,boolean moveToLocation) {
		getMap().addMarker(getMarkerOptionsRed(amapEntity));
		if(moveToLocation){
			getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(amapEntity.getLatitude(), amapEntity.getLongitude())));
		}
	}


	private MarkerOptions getMarkerOptionsRed(LocationAmapEntity amapEntity) {
		return getMarkerOptions(amapEntity, R.drawable.location_point_red);
	}
	private MarkerOptions getMarkerOptionsStart(LocationAmapEntity amapEntity) {
		return getMarkerOptions(amapEntity, R.drawable.location_point_start);
	}
	private MarkerOptions getMarkerOptionsEnd(LocationAmapEntity amapEntity) {
		return getMarkerOptions(amapEntity, R.drawable.location_point_end);
	}
	/**
	 * Anchor (0.5, 0.5) centres the icon on the point. The snippet is the address and the upload
	 * time on two lines.
	 */
	private MarkerOptions getMarkerOptions(LocationAmapEntity amapEntity,int drawable) {
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(new LatLng(amapEntity.getLatitude(), amapEntity.getLongitude())).anchor(0.5f, 0.5f)
		.title("您孩子的位置").snippet(amapEntity.getAddress()+"\n" + amapEntity.getUploadLocateTime()).draggable(false);
		markerOptions.icon(BitmapDescriptorFactory.fromResource(drawable));
		return markerOptions;
	}

	
	/**
	 * 清理地图上所有的元素
	 */
	public void clearAllElement() {
		getMap().clear();
	}
	
	public void showWindowInfo(LocationAmapEntity amapEntity){
		// The lookup runs when the handler handles the message 300 ms later, not during this call.
		Message message = mHandler.obtainMessage();
		message.obj=amapEntity ;
		mHandler.sendMessageDelayed(message, 300) ;
	}
	
	
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view. If no
     * marker matches, onMarkerClick receives null and does nothing.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        	LocationAmapEntity amapEntity  = (LocationAmapEntity) msg.obj;
        	Marker marker = getMarker(amapEntity) ;
			AMapMapView.this.onMarkerClick(marker);
        }
     };

    
    public void onTap(LocationAmapEntity amapEntity) {
    	getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(amapEntity.getLatitude(), amapEntity.getLongitude())));
    	showWindowInfo(amapEntity);
	}
    
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker != null) {
			marker.showInfoWindow();
		}
		// Returning false does not consume the click, so the map's own click handling still runs
		// after the info window is shown.
		return false;
	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		marker.hideInfoWindow();
	}
	
	@Override
	public View getInfoContents(Marker marker) {
		return getCustomPopup(getLocationAmapEntity(marker));
	}
	/**
	 * Both adapter methods return the same custom TextView. They return null when no stored entity
	 * matches the marker.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		return getCustomPopup(getLocationAmapEntity(marker));
	}

	// 根据marker 获取该marker的定位点 
	private LocationAmapEntity getLocationAmapEntity(Marker marker) {
		if (entities != null) {
			for (LocationAmapEntity locationAmapEntity : entities) {
				// Exact double equality works here because each marker's position is built from
				// the same entity values. If several entities share a position, the first one in
				// the list wins.
				if (locationAmapEntity.getLatitude() == marker.getPosition().latitude && locationAmapEntity.getLongitude() == marker.getPosition().longitude) {
					return locationAmapEntity;
				}
			}
		}
		return null;
	}

	private Marker getMarker(LocationAmapEntity locationAmapEntity) {
		Marker reMarker;
		if (locationAmapEntity == null) {
			reMarker = null;
		}else {
			List<Marker> markers = getMap().getMapScreenMarkers();
			reMarker = null;
			for (Marker marker : markers) {
				System.out.println(marker.getSnippet() + "  "+ marker.getTitle());
				// Only markers currently on screen are searched. The loop does not stop at a
				// match, so the last matching marker is returned.
				if (locationAmapEntity.getLatitude() == marker.getPosition().latitude
						&& locationAmapEntity.getLongitude() == marker.getPosition().longitude) {
					reMarker = marker;
				}
			}
		}
		return reMarker;
	}
	
	// 得到定制的Popup
	private View getCustomPopup(LocationAmapEntity amapEntity) {
		// 装载Pop等视图
		TextView customPopup = null;
		if (amapEntity != null) {
			// The layout's root view must be a TextView for this cast to succeed.
			customPopup = (TextView) ((LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
							R.layout.family_location_popupoverlay, null);
			String strAddress = amapEntity.getAddress();
			if (!StringUtil.isEmpty(strAddress)) {
				// Breaks the address at its last space, so "A B C" becomes "A B" on one line and
				// "C" on the next. The upload time goes on a third line.
				int index = strAddress.lastIndexOf(" ");
				if (index > -1 && index < strAddress.length()) {
					strAddress = strAddress.substring(0, index) + "\n" + strAddress.substring(index + 1);
				}
			}
			customPopup.setText(strAddress + "\n" + amapEntity.getUploadLocateTime());
		}
		return customPopup;
	}
	
}
