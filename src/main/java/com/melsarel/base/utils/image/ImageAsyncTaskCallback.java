/*
 * Constructing the object starts the work, and nothing needs to be called afterwards. The screen
 * size is read on the calling thread and captured for decoding from the file cache in the
 * background task. The result, including null, always reaches the callback on the main thread.
 */
package com.melsarel.base.utils.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;

/**
 * 在后台取一个网址的图片，取到后（失败为 null）在主线程交给回调。
 * 先找 SD 卡上的图片缓存（按屏幕大小解码），没有时下载并存入缓存
 */
public class ImageAsyncTaskCallback {

	public interface ImageCallback {
		void callback(Bitmap bitmap);
	}

	public ImageAsyncTaskCallback(Context context, final String url, final ImageCallback callback) {
		final ImageSize screenSize = new ImageSize(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context));
		AsyncTaskEmulate.startAsyncTask(null, new AsyncTaskEmulate.BackgroundCall<Bitmap>() {
			@Override
			public Bitmap call(AsyncTaskEmulate.IProgressListener listener) {
				// A null URL skips both the file cache and the network and delivers null.
				if (url == null) {
					return null;
				}
				ImageFileCache fileCache = new ImageFileCache();
				Bitmap bitmap = fileCache.getImage(url, screenSize);
				if (bitmap == null) {
					// A fresh SyncImageLoader has no lock set, so this download never waits.
					bitmap = new SyncImageLoader().loadBitmap(url);
					// Saving after the download lets later requests for the url be served from the
					// file cache.
					fileCache.saveBitmap(bitmap, url);
				}
				return bitmap;
			}
		}, new AsyncTaskEmulate.PostCall<Bitmap>() {
			@Override
			public void handle(Bitmap bitmap) {
				callback.callback(bitmap);
			}
		});
	}
}
