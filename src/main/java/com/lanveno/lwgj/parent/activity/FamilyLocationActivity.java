/*
 * Shows the child's latest location on a map and lets the parent change how the child device
 * locates. onCreate builds the views and starts loading the server location config, which drives
 * the type checkboxes. The tick timer started in onResume repeatedly fetches the latest location.
 * Every server call runs through AsyncTaskEmulate, and its result handler updates mLatestLocation,
 * mLocationConfig and the loading banner. The protected hooks (layout, map setup, history screen,
 * show mode, download, show, upload) are what a subclass replaces to swap the map and the server
 * calls while the flow here stays the same.
 */
package com.lanveno.lwgj.parent.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.control.FamilyLocationAnimControl;
import com.lanveno.lwgj.parent.control.HistoricalRouteControl;
import com.lanveno.lwgj.parent.control.LocationControl;
import com.lanveno.lwgj.parent.control.LocationTimeTickControl;
import com.lanveno.lwgj.parent.control.PushSendControl;
import com.lanveno.lwgj.parent.entity.LocationConfigEntity;
import com.lanveno.lwgj.parent.entity.LocationEntity;
import com.lanveno.lwgj.parent.factory.FamilyLocationFactory;
import com.lanveno.lwgj.parent.factory.ParentSetFactory;
import com.lanveno.lwgj.parent.json.parse.FamilyLocationJsonParse;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.lanveno.lwgj.parent.view.FamilyLocationConfirmDialog;
import com.lanveno.lwgj.parent.view.LocationMapView;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.BaseActivity;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

/**
 * 家人位置（百度地图）：地图上显示孩子最新的位置（打开期间每 5 秒刷新一次），可切换卫星图/交通图、
 * 显示家长自己的位置、让孩子立即定位；底部设置定位方式（单次、间隔、连续，再点开着的方式即关闭）；
 * 标题栏右边进历史轨迹。取到新位置时发广播 ACTION_LOCATION_UPADTE，首页据此更新位置。
 * LocationAmapActivity 在此基础上换成高德地图
 */
public class FamilyLocationActivity extends BaseActivity implements View.OnClickListener, LocationTimeTickControl.OnLocationTimeTick {

	/**
	 * Broadcast action sent with each newly shown location. The intent is limited to this app's
	 * package and carries the entity under NAME_KEY_LOCATION_INFO.
	 */
	public static final String ACTION_LOCATION_UPADTE = "com.melsarel.location.update";
	public static final String NAME_KEY_LOCATION_INFO = "locationEntity";

	/**
	 * 间隔定位可选的间隔时间（分钟）
	 */
	public enum IntervalTime {
		/**
		 * onLocationTypeClick takes the first value, 15, as the interval when the server config
		 * has no positive interval.
		 */
		FIFTEEN(15), THIRTY(30), FORTYFIVE(45), SIXTY(60);

		public int intervalTime;

		IntervalTime(int intervalTime) {
			this.intervalTime = intervalTime;
		}
	}

	private LocationMapView mMapView;
	private CheckBox cbMapMode;
	/**
	 * 定位方式的勾选框，下标即定位方式 (SystemInfo.FAMILY_LOCATION_TYPE_*)
	 */
	private CheckBox[] cbLocationTypes;
	private View llyToast;
	private TextView tvLoadingMessage;
	private FamilyLocationAnimControl mAnimControl;
	/**
	 * 服务器上的定位设置，没取到时为 null
	 */
	private LocationConfigEntity mLocationConfig;
	/**
	 * 地图上显示着的孩子最新位置
	 */
	private LocationEntity mLatestLocation;
	/**
	 * True while a latest-location request is running, so ticks that arrive meanwhile are dropped
	 * instead of stacking requests.
	 */
	private boolean isLoadingLatest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and the title layout
		// is set right after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(getContentLayout());
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		((TextView) findViewById(R.id.txt_title_bar_main_title)).setText(R.string.str_family_location);
		findViewById(R.id.img_title_bar_main_back).setOnClickListener(this);
		Button btnHistory = (Button) findViewById(R.id.btn_title_bar_main_right);
		btnHistory.setVisibility(View.VISIBLE);
		btnHistory.setText(R.string.str_historical_route);
		btnHistory.setOnClickListener(this);
		cbMapMode = (CheckBox) findViewById(R.id.cb_map_show_mode);
		cbMapMode.setOnClickListener(this);
		findViewById(R.id.rb_unconditional_location).setOnClickListener(this);
		// Array order matters: a box's position is compared with the location type from the
		// config, so these ids must stay in type order.
		cbLocationTypes = new CheckBox[] { (CheckBox) findViewById(R.id.cb_single_location),
				(CheckBox) findViewById(R.id.cb_interval_location), (CheckBox) findViewById(R.id.cb_continous_location) };
		for (CheckBox checkBox : cbLocationTypes) {
			checkBox.setOnClickListener(this);
		}
		llyToast = findViewById(R.id.lly_toast);
		tvLoadingMessage = (TextView) findViewById(R.id.tv_loading_message);
		mAnimControl = new FamilyLocationAnimControl(this, (ImageView) findViewById(R.id.iv_locating));
		// Runs before the first banner and loads; subclasses replace it to pick their own map
		// view.
		setMapView(savedInstanceState);
		// The banner keeps animating until a location, an error or the no-location text replaces
		// it.
		showLocating(getString(R.string.str_locationing), true);
		new LocationControl(this).showLocationEnergyConsumption();
		loadLocationConfig();
	}

	protected int getContentLayout() {
		return R.layout.family_location;
	}

	/**
	 * 找到地图，并设好只有百度地图界面有的“我的位置”
	 */
	protected void setMapView(Bundle savedInstanceState) {
		mMapView = (LocationMapView) findViewById(R.id.map_family_location);
		// Sets the starting zoom and enables map clicks. A subclass that overrides setMapView
		// skips these and never wires the parent-location button, so showParentLocation cannot be
		// reached there.
		mMapView.getController().setZoom(16);
		mMapView.getController().enableClick(true);
		findViewById(R.id.rb_parent_location).setOnClickListener(this);
	}

	protected Class<?> getHistoryActivity() {
		return HistoricalRouteActivity.class;
	}

	protected void switchShowMode(boolean isSatellite) {
		mMapView.switchShowMode(isSatellite);
	}

	/**
	 * 后台：孩子最新的位置，没有地址时用百度地址解析补上
	 */
	protected Map<String, Object> downloadLatestLocation() {
		Map<String, Object> result = new FamilyLocationFactory().getLatestChildLocation(this);
		LocationEntity location = (LocationEntity) result.get(FamilyLocationJsonParse.MAP_KEY_LOCATION);
		// Skips the address lookup when the fetched point is the one already on the map, since the
		// result handler ignores such a point anyway.
		if (location != null && !isShown(location)) {
			HistoricalRouteControl.searchAddress(this, location);
		}
		return result;
	}

	/**
	 * 在地图上显示孩子的新位置，并广播给首页
	 */
	protected void showLatestLocation(LocationEntity location) {
		// Draws a route of exactly one point, so only the newest location is shown.
		mMapView.drawLocationRouteOverlay(Collections.singletonList(location), true, true);
		sendBroadcast(new Intent(ACTION_LOCATION_UPADTE).setPackage(getPackageName()).putExtra(NAME_KEY_LOCATION_INFO, location));
	}

	/**
	 * 后台：把定位设置存到服务器；间隔定位的间隔时间存为设备设置 (ParentSetFactory.LOCATION_SPACING)
	 */
	protected Map<String, Object> uploadLocationConfig(LocationConfigEntity locationConfig) {
		Map<String, Object> result = new FamilyLocationFactory().updateChildLocationConfig(this, locationConfig);
		// A second call is made only when the config save succeeded and the type is interval. Its
		// result then replaces the first, so a failed device-setting update makes the whole upload
		// count as failed even though the config was stored.
		if (RetStatus.isAccessServiceSucess(result) && locationConfig.getLocationType() == SystemInfo.FAMILY_LOCATION_TYPE_SPACING) {
			result = new ParentSetFactory().updateDeviceSet(this, Collections.<String, Object> singletonMap(
					ParentSetFactory.LOCATION_SPACING, locationConfig.getLocationSpacingTime()));
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map is null in subclasses that override setMapView, so every lifecycle call to it is
		// guarded.
		if (mMapView != null) {
			mMapView.onResume();
		}
		// The tick listener is static, so it is set before the timer starts. onPause stops the
		// timer and then clears the listener, so no tick reaches a paused screen.
		LocationTimeTickControl.setmOnLocationTimeTick(this);
		LocationTimeTickControl.getInstance().startLocationTimeTick();
	}

	@Override
	protected void onPause() {
		LocationTimeTickControl.getInstance().stopLocationTimeTick();
		LocationTimeTickControl.setmOnLocationTimeTick(null);
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mAnimControl.stopAnimation();
		if (mMapView != null) {
			mMapView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_title_bar_main_back) {
			finish();
		} else if (id == R.id.btn_title_bar_main_right) {
			StartActivityUtil.startActivity(this, getHistoryActivity());
		} else if (id == R.id.cb_map_show_mode) {
			switchShowMode(cbMapMode.isChecked());
		} else if (id == R.id.rb_unconditional_location) {
			locateNow();
		} else if (id == R.id.rb_parent_location) {
			showParentLocation();
		} else {
			// Matches the clicked view against the type boxes by identity; the matching index
			// becomes the location type.
			for (int type = 0; type < cbLocationTypes.length; type++) {
				if (v == cbLocationTypes[type]) {
					onLocationTypeClick(type);
				}
			}
		}
	}

	/**
	 * 定时刷新（在定时线程上）：回到主线程取最新位置
	 */
	@Override
	public void onLocationTimeTick() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadLatestLocation();
			}
		});
	}

	private void loadLatestLocation() {
		// Also ignores ticks once finish() has been called, so no new request starts for a closing
		// screen.
		if (isLoadingLatest || isFinishing()) {
			return;
		}
		isLoadingLatest = true;
		AsyncTaskEmulate.startAsyncTask(null, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
				return downloadLatestLocation();
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				// The flag is cleared before the finishing check so it never stays set.
				isLoadingLatest = false;
				if (isFinishing()) {
					return;
				}
				LocationEntity location = (LocationEntity) result.get(FamilyLocationJsonParse.MAP_KEY_LOCATION);
				// Cases in order: a server error shows its message, and success with no location
				// shows the no-location text. A new location replaces the map point and hides the
				// banner. A location equal to the shown one changes nothing, leaving any banner,
				// such as the one from locateNow, in place.
				if (!RetStatus.isAccessServiceSucess(result)) {
					showLocating(String.valueOf(result.get(RetStatus.MSG)), false);
				} else if (location == null) {
					showLocating(getString(R.string.str_no_location), false);
				} else if (!isShown(location)) {
					mLatestLocation = location;
					llyToast.setVisibility(View.GONE);
					mAnimControl.stopAnimation();
					showLatestLocation(location);
				}
			}
		});
	}

	/**
	 * 是否就是地图上显示着的位置（同一时间、同一地点）
	 */
	private boolean isShown(LocationEntity location) {
		// Doubles are compared exactly and the upload time as text. For example, the same latitude
		// and longitude with a different upload time counts as a new location and is redrawn.
		return mLatestLocation != null && mLatestLocation.getLatitude() == location.getLatitude()
				&& mLatestLocation.getLongitude() == location.getLongitude()
				&& TextUtils.equals(mLatestLocation.getUploadLocateTime(), location.getUploadLocateTime());
	}

	private void showLocating(String message, boolean animate) {
		llyToast.setVisibility(View.VISIBLE);
		tvLoadingMessage.setText(message);
		if (animate) {
			mAnimControl.startAnimation(0);
		} else {
			mAnimControl.stopAnimation();
		}
	}

	/**
	 * 推送让孩子设备立即定位，新位置到了（定时刷新取到）再显示
	 */
	private void locateNow() {
		// The push result only decides the banner or the toast; the location itself arrives with a
		// later tick.
		AsyncTaskEmulate.startAsyncTask(null, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
				return new PushSendControl().sendLocationUnconditionalMsg(FamilyLocationActivity.this);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				if (RetStatus.isAccessServiceSucess(result)) {
					showLocating(getString(R.string.str_location_is_getting), true);
				} else {
					ToastUtil.ToastLengthShort(FamilyLocationActivity.this, String.valueOf(result.get(RetStatus.MSG)));
				}
			}
		});
	}

	/**
	 * 家长手机自己最近的位置
	 */
	private void showParentLocation() {
		// Before Android M permissions are granted at install, so only M and later check at run
		// time. Without the permission it asks for it and returns, so nothing is shown on that
		// tap.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 0);
			return;
		}
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		Location last = null;
		// Takes the newest last-known location across enabled providers. For example, one from a
		// provider at time 1000 loses to one at 2000 from another. No fresh location is requested.
		for (String provider : locationManager.getProviders(true)) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null && (last == null || location.getTime() > last.getTime())) {
				last = location;
			}
		}
		if (last == null) {
			ToastUtil.ToastLengthShort(this, getString(R.string.str_location_fail_getLoc));
			return;
		}
		LocationEntity parent = new LocationEntity();
		parent.setLatitude(last.getLatitude());
		parent.setLongitude(last.getLongitude());
		// Only latitude, longitude and time are filled in for the parent's point.
		parent.setUploadLocateTime(DateTimeUtil.dateConvertDateTimeString(new Date(last.getTime())));
		mMapView.showParentLocation(parent, true);
	}

	private void loadLocationConfig() {
		AsyncTaskEmulate.startAsyncTask(null, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
				return new FamilyLocationFactory().getChildLocationConfig(FamilyLocationActivity.this);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				// On failure the old mLocationConfig is kept, which is null on the first load.
				// showLocationConfig still runs, leaving every box unchecked while it is null.
				if (RetStatus.isAccessServiceSucess(result)) {
					mLocationConfig = (LocationConfigEntity) result.get(FamilyLocationJsonParse.MAP_KEY_LOCATION_CONFIG);
				} else {
					ToastUtil.ToastLengthShort(FamilyLocationActivity.this, getString(R.string.str_get_location_config));
				}
				showLocationConfig();
			}
		});
	}

	/**
	 * 勾选开着的定位方式；间隔定位显示间隔时间
	 */
	private void showLocationConfig() {
		// At most one box ends up checked: the one whose index equals the config type, and only
		// while the switch is on.
		boolean on = mLocationConfig != null && mLocationConfig.getLocationSwitch() == SystemInfo.FAMILY_LOCATION_SWITCH_ON;
		for (int type = 0; type < cbLocationTypes.length; type++) {
			cbLocationTypes[type].setChecked(on && mLocationConfig.getLocationType() == type);
		}
		// For example, an interval of 30 puts 30 into the interval label; 0 or no config shows the
		// plain label.
		int spacing = mLocationConfig == null ? 0 : mLocationConfig.getLocationSpacingTime();
		cbLocationTypes[SystemInfo.FAMILY_LOCATION_TYPE_SPACING].setText(spacing > 0
				? getString(R.string.str_location_spacing_minutes, spacing) : getString(R.string.str_location_spacing));
	}

	/**
	 * 点了一种定位方式：开着的方式再点即关闭定位；单次定位直接设置；间隔和连续定位先在对话框里确认
	 */
	private void onLocationTypeClick(int type) {
		// 勾选只跟着服务器上的设置变
		showLocationConfig();
		// Without a loaded config there is nothing to compare against, so the click only reverts
		// the box and warns.
		if (mLocationConfig == null) {
			ToastUtil.ToastLengthShort(this, getString(R.string.str_location_config_isNull));
			return;
		}
		// A fresh entity is built so mLocationConfig stays as the server last reported it until
		// the config is reloaded.
		LocationConfigEntity config = new LocationConfigEntity();
		config.setLocationType(type);
		// For example, a stored interval of 45 is kept, and a stored 0 becomes 15.
		config.setLocationSpacingTime(mLocationConfig.getLocationSpacingTime() > 0
				? mLocationConfig.getLocationSpacingTime() : IntervalTime.values()[0].intervalTime);
		// Clicking the type that is already on turns location off, keeping that type in the config
		// that is sent.
		if (mLocationConfig.getLocationSwitch() == SystemInfo.FAMILY_LOCATION_SWITCH_ON && mLocationConfig.getLocationType() == type) {
			config.setLocationSwitch(SystemInfo.FAMILY_LOCATION_SWITCH_OFF);
			updateLocationConfig(config);
		} else {
			config.setLocationSwitch(SystemInfo.FAMILY_LOCATION_SWITCH_ON);
			if (type == SystemInfo.FAMILY_LOCATION_TYPE_SINGLE) {
				updateLocationConfig(config);
			} else {
				// The dialog receives the draft config; for interval and continuous, nothing is
				// saved from this method itself.
				new FamilyLocationConfirmDialog(this, config).show();
			}
		}
	}

	/**
	 * 把定位设置存到服务器；成功后推送给孩子设备，并重新取服务器上的设置来显示
	 */
	public void updateLocationConfig(final LocationConfigEntity locationConfig) {
		// Shown before the background work starts and dismissed in the result handler on both
		// outcomes.
		final ProgressDialog mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(this, getString(R.string.str_update_location_config));
		mProgressDialog.show();
		AsyncTaskEmulate.startAsyncTask(null, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
				Map<String, Object> result = uploadLocationConfig(locationConfig);
				// The push to the child device is sent only after a successful save, still on the
				// background thread, and its result is not checked.
				if (RetStatus.isAccessServiceSucess(result)) {
					new PushSendControl().sendLocationMsg(FamilyLocationActivity.this, locationConfig);
				}
				return result;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(FamilyLocationActivity.this, mProgressDialog);
				if (RetStatus.isAccessServiceSucess(result)) {
					// Reloading from the server, rather than applying locationConfig locally,
					// keeps the boxes matching what the server actually stored.
					loadLocationConfig();
				} else {
					// Falls back to the generic error text when the server gives no message.
					String msg = (String) result.get(RetStatus.MSG);
					ToastUtil.ToastLengthShort(FamilyLocationActivity.this,
							StringUtil.isEmpty(msg) ? getString(R.string.str_update_location_config_error) : msg);
				}
			}
		});
	}
}
