package com.melsarel.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;

/**
 * 分页加载的列表：底部有“加载更多”栏，滑到最后一行时（还有更多且不在加载中）请求下一页。
 * 用法：prepareForRefreshMore 后自己发起第一页的加载，每次加载结束调用 onLoadMoreComplete；
 * 没有更多时 setIsNoMore(true) 并 hideFotterMoreView。
 */
public class PageListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 请求下一页的监听
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	private View footerView;

	private View footerMoreView;

	private View footerProgress;

	private View footerImage;

	private TextView footerText;

	private boolean isFooterAdded;

	private boolean isRefreshing;

	private boolean isNoMore;

	private OnRefreshListener onLoadMoreListener;

	public PageListView(Context context) {
		super(context);
		init(context);
	}

	public PageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		footerView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_footer, this, false);
		footerMoreView = footerView.findViewById(R.id.rly_pull_refresh);
		footerProgress = footerView.findViewById(R.id.pull_to_refresh_more_progress);
		footerImage = footerView.findViewById(R.id.pull_to_refresh_more_image);
		footerText = (TextView) footerView.findViewById(R.id.pull_to_refresh_more_text);
		setOnScrollListener(this);
	}

	/**
	 * 准备分页加载：加上底部栏并显示为加载中，调用方随后自己加载第一页
	 */
	public void prepareForRefreshMore() {
		if (!isFooterAdded) {
			addFooterView(footerView, null, false);
			isFooterAdded = true;
		}
		setRefreshing(true);
	}

	public void setOnLoadMoreListener(OnRefreshListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	/**
	 * 开始加载更多：底部栏显示加载中，并通知监听
	 */
	public void onLoadMore() {
		setRefreshing(true);
		if (onLoadMoreListener != null) {
			onLoadMoreListener.onRefresh();
		}
	}

	/**
	 * 加载结束，底部栏回到“显示更多”
	 */
	public void onLoadMoreComplete() {
		setRefreshing(false);
	}

	public boolean getIsNoMore() {
		return isNoMore;
	}

	public void setIsNoMore(boolean isNoMore) {
		this.isNoMore = isNoMore;
	}

	public boolean isRefreshing() {
		return isRefreshing;
	}

	/**
	 * 隐藏底部的加载更多栏
	 */
	public void hideFotterMoreView() {
		footerMoreView.setVisibility(View.GONE);
	}

	/**
	 * 重新显示底部的加载更多栏
	 */
	public void showFooterMoreView() {
		footerMoreView.setVisibility(View.VISIBLE);
	}

	private void setRefreshing(boolean refreshing) {
		isRefreshing = refreshing;
		footerProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		footerImage.setVisibility(refreshing ? View.GONE : View.VISIBLE);
		footerText.setText(refreshing ? R.string.str_loading : R.string.str_show_more);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * 最后一行露出来时，若有数据、还有更多且不在加载中，就请求下一页
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
		if (isFooterAdded && dataCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& !isNoMore && !isRefreshing) {
			onLoadMore();
		}
	}
}
