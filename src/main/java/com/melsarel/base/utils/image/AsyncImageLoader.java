/*
 * Keeps an in-memory cache of drawables per URL behind soft references. loadDrawable returns a
 * cached drawable at once, or starts a background download through the inherited loadBitmap; the
 * result is cached and applied on the main thread. The inherited lock and unlock pause these
 * downloads.
 */
package com.melsarel.base.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载网址的图片：已缓存的直接返回；否则在后台下载，完成后放入缓存，
 * 并设为 tag 仍是该网址的 ImageView 的背景 (列表行复用后 tag 已换成别的网址时不设置)
 */
public class AsyncImageLoader extends SyncImageLoader {

	private Context context;

	/**
	 * Soft references let the runtime reclaim images when memory is low; a reclaimed entry counts
	 * as a miss and is downloaded again.
	 */
	private Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	public AsyncImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * @return 缓存中的图片；没有时为 null，图片在后台加载
	 */
	public Drawable loadDrawable(final ImageView imageView, final String imageUrl) {
		SoftReference<Drawable> cached = imageCache.get(imageUrl);
		if (cached != null && cached.get() != null) {
			return cached.get();
		}
		// Calls for the same URL are not merged, so each call starts its own download.
		AsyncTaskEmulate.startAsyncTask(null, new AsyncTaskEmulate.BackgroundCall<Bitmap>() {
			@Override
			public Bitmap call(AsyncTaskEmulate.IProgressListener listener) {
				return loadBitmap(imageUrl);
			}
		}, new AsyncTaskEmulate.PostCall<Bitmap>() {
			@Override
			public void handle(Bitmap bitmap) {
				// A failed download yields null and nothing is cached, so the next call tries
				// again.
				if (bitmap != null) {
					Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					// Callers must set the ImageView tag to imageUrl before calling; otherwise the
					// downloaded image is only cached and never shown.
					if (imageUrl.equals(imageView.getTag())) {
						imageView.setBackgroundDrawable(drawable);
					}
				}
			}
		});
		return null;
	}
}
