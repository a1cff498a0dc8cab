/*
 * Appends or overwrites timestamped lines in per-tag log files under the app's files directory.
 * writeLogtoSdcard captures the time and directory on the calling thread, then queues the write on
 * the single-thread executor of a lazily created FileLogUtil, so writes from any thread land in
 * call order. After shutdownAndAwaitTermination, the next getInstant creates a fresh instance and
 * executor.
 */
package com.melsarel.base.utils;

import com.melsarel.library.LibApplication;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 日志写入应用存储下 log/&lt;tag&gt;.log，在单个后台线程上按调用顺序写入
	 */
	public static class FileLogUtil {

		private static FileLogUtil instant;

		private ExecutorService executor = Executors.newSingleThreadExecutor();

		private FileLogUtil() {
		}

		public static synchronized FileLogUtil getInstant() {
			// A shut-down executor rejects new tasks, so a new instance replaces it.
			if (instant == null || instant.executor.isShutdown()) {
				instant = new FileLogUtil();
			}
			return instant;
		}

		/**
		 * @param tag 日志文件名
		 * @param content 内容
		 * @param append true 追加，false 覆盖
		 */
		public static void writeLogtoSdcard(final String tag, final String content, final boolean append) {
			final LibApplication application = LibApplication.getInstance();
			// Without the application there is no files directory, and the line is dropped.
			if (application == null) {
				return;
			}
			final File dir = new File(application.getFilesDir(), "log");
			// Taken before queueing, so a delayed write still carries the time of the call.
			final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
			getInstant().executor.execute(new Runnable() {
				@Override
				public void run() {
					FileWriter writer = null;
					try {
						// Runs on every write so the log folder is recreated if it was deleted.
						dir.mkdirs();
						writer = new FileWriter(new File(dir, tag + ".log"), append);
						writer.write(time + " " + content + "\n");
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// The writer is closed even when the write fails; a failed open leaves it
						// null.
						if (writer != null) {
							try {
								writer.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
		}

		/**
		 * 停止接收新日志，等已提交的写完
		 */
		public void shutdownAndAwaitTermination() throws InterruptedException {
			executor.shutdown();
			// Waits at most 5 seconds, then interrupts the writes still pending.
			if (!executor.awaitTermination(5, TimeUnit.SECONDS)) {
				executor.shutdownNow();
			}
		}
	}
}
