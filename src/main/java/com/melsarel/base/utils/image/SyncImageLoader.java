/*
 * Blocking image download guarded by a pause flag. lock and unlock set the flag under the object's
 * monitor, and loadBitmap waits on that monitor before connecting. The monitor is released before
 * any network I/O, so downloads run in parallel once unlocked.
 */
package com.melsarel.base.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在调用线程上 (不可是主线程) 下载一个网址的图片。lock 后新的下载等待，直到 unlock
 * (列表快速滑动时暂停加载，停下后继续)
 */
public class SyncImageLoader {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	/**
	 * Read and written only inside blocks synchronized on this instance, so wait and notifyAll see
	 * a consistent value.
	 */
	private boolean locked;

	public synchronized void lock() {
		locked = true;
	}

	public synchronized void unlock() {
		locked = false;
		// Wakes every waiting loader, and each one checks locked again in its loop before
		// continuing.
		notifyAll();
	}

	/**
	 * @return 图片；地址无效、下载失败或不是图片时为 null
	 */
	public Bitmap loadBitmap(String imageUrl) {
		synchronized (this) {
			// Uses a loop rather than an if because wait can return spuriously, or after lock has
			// been set again.
			while (locked) {
				try {
					wait();
				} catch (InterruptedException e) {
					// An interrupt abandons the load and returns null; the interrupt status is not
					// restored.
					return null;
				}
			}
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(imageUrl).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			// A non-200 response returns null without reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				// decodeStream returns null when the data is not a decodable image.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
