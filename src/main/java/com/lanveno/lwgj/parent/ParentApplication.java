/*
 * Application subclass that, on creation, stores itself in a static field, starts the Baidu map
 * engine once and registers a receiver for connectivity changes used by version upgrade. Map setup
 * problems are written to a log file on the SD card instead of being rethrown, so app startup goes
 * on even when the map is unusable. The inner listener updates isKeyRight from the map permission
 * callbacks, and getBMapKeyRight reports it. onTerminate asks the file logger to shut down, then
 * unregisters the receiver.
 */
package com.lanveno.lwgj.parent;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.library.LibApplication;
import com.melsarel.library.version.upgrade.VersionUpgradeNetReceiver;

public class ParentApplication extends LibApplication {
	
	private static final String TAG = ParentApplication.class.getSimpleName();
	
	private BMapManager mBMapManager = null;
	/**
	 * Starts true and turns false only when onGetPermissionState reports 300; any later code other
	 * than 300 sets it back to true.
	 */
	private boolean isKeyRight = true;
	private static ParentApplication libApplication;
	
	private static final String FILE_BAIDU_MAP = "baidu_map";
	
	private VersionUpgradeNetReceiver versionUpgradeNetReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		
		// getLibApplication returns null until this line has run.
		libApplication = this;
		
		// 初始化百度地图
		initEngineManager(this);
		
		addNetworkChangeOfVersionUpgrade();
	}
	
	/**
	 * 初始化百度地图
	 */
	public void initEngineManager(Context context) {
		 
		try {
			
			// The null check makes setup run at most once per manager. If the constructor throws,
			// the field stays null and getBMapManager retries. If init returns false or throws,
			// the manager is already assigned, so it is never retried.
			if (mBMapManager == null) {
				mBMapManager = new BMapManager(context);
			
				boolean state = mBMapManager.init(context.getString(R.string.str_parent_baidumap_key), new CustomMKGeneralListener());
			
				if (!state) {
				
					FileUtil.FileLogUtil.writeLogtoSdcard(FILE_BAIDU_MAP, "初始化错误", true);
				
				}
			}
		} catch (Exception e) {
			
			FileUtil.FileLogUtil.writeLogtoSdcard(FILE_BAIDU_MAP, "初始化异常:" + e.toString(), true);
			
		} catch (Error e) {
			
			FileUtil.FileLogUtil.writeLogtoSdcard(FILE_BAIDU_MAP, "初始化error:" + e.toString(), true);
		    
		}

	}
	
	/**
	 * 获取百度地图管理器实例
	 */
	public BMapManager getBMapManager() {
		
		// Retries setup only when no manager was ever built. The result can still be null if the
		// retry fails again.
		if (mBMapManager == null) {
			
			initEngineManager(this);
			
		}
		
		return mBMapManager;
		
	}
	
	public boolean getBMapKeyRight() {
		
		return isKeyRight;
		
	}

	private class CustomMKGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			if (iError == 2) {
				
				FileUtil.FileLogUtil.writeLogtoSdcard(FILE_BAIDU_MAP, "您的网络出错", true);
				
			} else if (iError == 3) {
				
				FileUtil.FileLogUtil.writeLogtoSdcard(FILE_BAIDU_MAP, "输入正确的检索条件", true);
				
			}

		}

		@Override
		public void onGetPermissionState(int iError) {
			if (iError == 300) {

				FileUtil.FileLogUtil.writeLogtoSdcard(FILE_BAIDU_MAP, "请在 DemoApplication.java文件输入正确的授权Key", true);
				
				isKeyRight = false;

			} else {
				
				isKeyRight = true;
				
			}
		}
	}
	
	public static ParentApplication getLibApplication() {
		
		return libApplication;
		
	}
	
	private void addNetworkChangeOfVersionUpgrade() {
		
		versionUpgradeNetReceiver = new VersionUpgradeNetReceiver();
		
		IntentFilter intentFilter = new IntentFilter();
		
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		
		// This receiver stays registered for the whole process and is removed only in onTerminate.
		registerReceiver(versionUpgradeNetReceiver, intentFilter);
		
		
	} 
	
	@Override
	public void onTerminate() {
		
		try {
			
			FileUtil.FileLogUtil.getInstant().shutdownAndAwaitTermination();
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		} finally {
			
			// In the finally block, the receiver is unregistered and super.onTerminate runs even
			// if the logger shutdown throws.
			if (versionUpgradeNetReceiver != null) {
				unregisterReceiver(versionUpgradeNetReceiver);
			}
			
			super.onTerminate();
			
		}
		
	}
	
}
