/*
 * Runs a task in three stages on a shared thread pool. The prepare call runs on the main thread,
 * the background call on a pool thread, and the result and any progress are posted back to the
 * main looper. Tasks may be started from any thread: the first stage runs inline when already on
 * the main thread and is posted otherwise. The prepare call's return value is ignored.
 */
package com.melsarel.base.utils.thread.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步任务：准备在主线程运行，后台任务在工作线程运行，结果和进度再回到主线程处理
 */
public class AsyncTaskEmulate {

	/**
	 * A cached pool creates threads on demand and reuses idle ones, so simultaneous tasks each get
	 * a thread with no fixed limit.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	/**
	 * 主线程上的准备工作
	 */
	public interface PrepareCall<T> {
		T call();
	}

	/**
	 * 后台任务，可通过 listener 报告进度
	 */
	public interface BackgroundCall<T> {
		T call(IProgressListener listener);
	}

	/**
	 * 主线程上处理后台任务的结果
	 */
	public interface PostCall<T> {
		void handle(T result);
	}

	/**
	 * 主线程上处理进度
	 */
	public interface ProgressCall<T> {
		void handle(T progress);
	}

	public interface IProgressListener {
		void onProgressUpdate(Object progress);
	}

	public static <T> void startAsyncTask(PrepareCall<?> prepareCall, BackgroundCall<T> backgroundCall,
			PostCall<T> postCall) {
		startAsyncTask(prepareCall, backgroundCall, postCall, null);
	}

	public static <T> void startAsyncTask(final PrepareCall<?> prepareCall, final BackgroundCall<T> backgroundCall,
			final PostCall<T> postCall, final ProgressCall<Object> progressCall) {
		// A main-looper Handler is used for every post, whatever thread the caller is on.
		final Handler handler = new Handler(Looper.getMainLooper());
		runOnMain(handler, new Runnable() {
			@Override
			public void run() {
				if (prepareCall != null) {
					prepareCall.call();
				}
				// Background work is submitted only after prepare has finished, so the background
				// call sees prepare's side effects.
				EXECUTOR.execute(new Runnable() {
					@Override
					public void run() {
						// An exception thrown by backgroundCall escapes on the pool thread and
						// postCall never runs, so callers handle errors inside call.
						final T result = backgroundCall.call(new IProgressListener() {
							@Override
							public void onProgressUpdate(final Object progress) {
								// Without a progressCall, progress reports are dropped. Each
								// report is posted separately, and the Handler queue delivers them
								// in order before the result, which is posted only after call
								// returns.
								if (progressCall != null) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											progressCall.handle(progress);
										}
									});
								}
							}
						});
						handler.post(new Runnable() {
							@Override
							public void run() {
								// postCall may be null, in which case the result is discarded.
								if (postCall != null) {
									postCall.handle(result);
								}
							}
						});
					}
				});
			}
		});
	}

	private static void runOnMain(Handler handler, Runnable runnable) {
		// On the main thread, prepare runs synchronously before startAsyncTask returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			handler.post(runnable);
		}
	}
}
