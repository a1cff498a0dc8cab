/*
 * Passes system time broadcasts to one static listener list. registerReceiver creates a receiver
 * per tag and registers it on the application context; every registered receiver forwards each
 * broadcast to all listeners. The listener list is shared by all tags, so a listener is called
 * once per broadcast for each tag that is registered. Adding listeners and registering are
 * separate steps, and a listener added with no receiver registered gets no calls.
 */
package com.melsarel.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 时间变化 (每分钟、改时间、改时区) 的接收者：注册一次后把广播转给所有登记的监听
 */
public class TimeChangedReceiver extends BroadcastReceiver {

	public interface OnTimeChangedListener {
		void onTimeChanged(Context context, Intent intent);
	}

	private static final List<OnTimeChangedListener> listeners = new ArrayList<OnTimeChangedListener>();

	/** 按登记标签保存的接收者 */
	private static final Map<String, TimeChangedReceiver> receivers = new HashMap<String, TimeChangedReceiver>();

	/** 注册时用的 Context (应用的)，注销时用同一个 */
	private Context registeredContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		List<OnTimeChangedListener> copy;
		synchronized (listeners) {
			// Copies the list under the lock and calls the listeners outside it, so a listener may
			// add or remove listeners during its callback without disturbing this loop.
			copy = new ArrayList<OnTimeChangedListener>(listeners);
		}
		for (OnTimeChangedListener listener : copy) {
			listener.onTimeChanged(context, intent);
		}
	}

	public static void registerReceiver(Context context, String tag) {
		// Drops any receiver already held under this tag first, so a tag never holds two
		// registrations.
		unregisterReceiver(context, tag);
		TimeChangedReceiver receiver = new TimeChangedReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		// Kept on the receiver so that unregisterReceiver uses the same context the receiver was
		// registered on.
		receiver.registeredContext = context.getApplicationContext();
		receiver.registeredContext.registerReceiver(receiver, filter);
		receivers.put(tag, receiver);
	}

	public static void unregisterReceiver(Context context, String tag) {
		TimeChangedReceiver receiver = receivers.remove(tag);
		if (receiver != null) {
			try {
				receiver.registeredContext.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				// 已随原来的应用进程注销
			}
		}
	}

	public static void addTimeChangedInterface(OnTimeChangedListener listener) {
		synchronized (listeners) {
			// A listener already in the list is not added again, so it is called once per
			// broadcast for each receiver.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public static void removeTimeChangedInterface(OnTimeChangedListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
}
