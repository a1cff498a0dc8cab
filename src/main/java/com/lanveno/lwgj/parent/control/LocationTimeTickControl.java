/*
 * A process-wide singleton that fires a registered callback every five seconds on a pooled
 * background thread. startLocationTimeTick cancels any running schedule before starting a new one,
 * so at most one schedule from this object runs. The callback sits in a static field that can be
 * swapped or cleared at any time; the runnable checks it for null on each tick.
 */
package com.lanveno.lwgj.parent.control;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LocationTimeTickControl {
	private LocationTimeTickControl(){
		
	}
	
	private static LocationTimeTickControl mLocationTimeTickControl = new LocationTimeTickControl();

	private static OnLocationTimeTick mOnLocationTimeTick;
	
	public static LocationTimeTickControl getInstance() {
		return mLocationTimeTickControl;
	}
	/**
	 * Created once with the singleton and never shut down; schedules are only cancelled.
	 */
	private ScheduledExecutorService scheduled = Executors.newScheduledThreadPool(5);
	private ScheduledFuture<?> checkHomeScheduled;
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (mOnLocationTimeTick != null) {
				mOnLocationTimeTick.onLocationTimeTick();
			}
		}
	};
	public void startLocationTimeTick() {
		stopLocationTimeTick();
		// An initial delay of 0 runs the first tick at once, then every 5 seconds, on an executor
		// thread rather than the main thread.
		checkHomeScheduled = scheduled.scheduleAtFixedRate(runnable, 0, 5, TimeUnit.SECONDS);
		
	}
	
	public void stopLocationTimeTick() {
		if (checkHomeScheduled != null) {
			// cancel(true) interrupts a tick in progress; the field keeps the cancelled future, so
			// calling stop twice is harmless.
			checkHomeScheduled.cancel(true);
		}
	}

	public interface OnLocationTimeTick {
		public void onLocationTimeTick();
	}

	public static OnLocationTimeTick getmOnLocationTimeTick() {
		return mOnLocationTimeTick;
	}

	
	public static void setmOnLocationTimeTick(
			OnLocationTimeTick mOnLocationTimeTick) {
		LocationTimeTickControl.mOnLocationTimeTick = mOnLocationTimeTick;
	}

	

	
}
