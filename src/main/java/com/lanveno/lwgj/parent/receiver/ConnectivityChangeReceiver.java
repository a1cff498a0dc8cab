/*
 * Passes network-change broadcasts on to a static list of listeners. The first
 * addOnConnectivityChangeListener call creates the single receiver and registers it on the
 * application context, so it outlives the calling screen. Each broadcast then calls every listener
 * and drops those that return true. All access to the shared list is guarded by the class lock.
 */
package com.lanveno.lwgj.parent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络连接变化时通知登记的监听。第一次登记监听时在应用上注册本接收器
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

	/**
	 * Shared by every caller; guarded by the ConnectivityChangeReceiver.class lock, which the
	 * static synchronized method also holds.
	 */
	private static final List<OnConnectivityChangeListener> listeners = new ArrayList<OnConnectivityChangeListener>();
	private static ConnectivityChangeReceiver receiver;

	/**
	 * 登记监听（同一监听只登记一次）
	 */
	public static synchronized void addOnConnectivityChangeListener(Context context, OnConnectivityChangeListener listener) {
		if (receiver == null) {
			receiver = new ConnectivityChangeReceiver();
			context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
		// contains uses equals, so adding the same listener twice keeps one entry and one
		// notification per broadcast.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		List<OnConnectivityChangeListener> current;
		synchronized (ConnectivityChangeReceiver.class) {
			// Iterating a copy lets listeners be added or removed during callbacks without a
			// ConcurrentModificationException, and without holding the lock while they run.
			current = new ArrayList<OnConnectivityChangeListener>(listeners);
		}
		for (OnConnectivityChangeListener listener : current) {
			if (listener.onConnectivityChanged(context, intent)) {
				synchronized (ConnectivityChangeReceiver.class) {
					listeners.remove(listener);
				}
			}
		}
	}

	/**
	 * 网络连接变化的监听
	 */
	public interface OnConnectivityChangeListener {
		/**
		 * @return true 时不再通知该监听
		 */
		boolean onConnectivityChanged(Context context, Intent intent);
	}
}
