package com.melsarel.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.melsarel.base.utils.image.AsyncImageLoader;
import com.melsarel.base.utils.image.SyncImageLoader;

/**
 * 行中有网络图片的列表：快速滑动时暂停适配器的图片加载，停下或手指拖动时继续
 */
public class AsyncImageListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 适配器提供它加载图片所用的加载器 (没有的返回 null)
	 */
	public interface AsyncImageAdapter {
		SyncImageLoader getAsyncImageLoader();

		AsyncImageLoader getImageLoader();
	}

	public AsyncImageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (getAdapter() instanceof AsyncImageAdapter) {
			AsyncImageAdapter adapter = (AsyncImageAdapter) getAdapter();
			pauseOrResume(adapter.getAsyncImageLoader(), scrollState);
			pauseOrResume(adapter.getImageLoader(), scrollState);
		}
	}

	private void pauseOrResume(SyncImageLoader loader, int scrollState) {
		if (loader != null) {
			if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
				loader.lock();
			} else {
				loader.unlock();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
