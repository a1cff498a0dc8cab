/*
 * Application subclass that stores itself in a static field when created and keeps a list of
 * registered activities. The base activities add and remove themselves, and finishActivity and
 * exit finish entries from a copy of that list.
 */
package com.melsarel.library;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用基类：保存实例，记录打开的界面以便整体退出
 */
public class LibApplication extends Application {

	private static LibApplication instance;

	/**
	 * Plain ArrayList with no locking; the lifecycle callbacks that change it run on the main
	 * thread.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static LibApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		// Duplicates are allowed: adding the same Activity twice keeps two entries.
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		// Removes one occurrence, matched with equals.
		activities.remove(activity);
	}

	/**
	 * 关闭类名为 className 的打开界面
	 */
	public void finishActivity(String className) {
		// Iterates a copy because finishing may lead to removeActivity changing the list during
		// the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			// Compares the fully qualified class name, so a subclass with a different name is not
			// finished.
			if (activity.getClass().getName().equals(className)) {
				activity.finish();
			}
		}
	}

	/**
	 * 关闭所有打开的界面
	 */
	public void exit() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		// Clears the list at once instead of waiting for each onDestroy to remove its entry.
		activities.clear();
	}
}
