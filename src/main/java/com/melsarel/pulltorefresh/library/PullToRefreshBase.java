package com.melsarel.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新容器：竖直的 LinearLayout，依次是头部栏、可刷新的视图（子类创建，布局里写在本控件下的子视图都放进它）、
 * 底部栏。可刷新视图到顶（isReadyForPullStart）时往下拉，头部栏随手指露出（拉动距离的一半）；
 * 拉过头部栏的高度再松手，头部栏停在“正在刷新”并回调 OnRefreshListener，直到调用 onRefreshComplete 收起。
 * 模式含从底部上拉时，可刷新视图到底（isReadyForPullEnd）后往上拉，底部栏同样处理。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 拉动摩擦系数：栏露出的高度 = 手指移动距离 / FRICTION
	 */
	private static final float FRICTION = 2.0f;

	/**
	 * 可以拉动的方向
	 */
	public static enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this != PULL_FROM_END;
		}

		boolean permitsPullFromEnd() {
			return this != PULL_FROM_START;
		}
	}

	/**
	 * 拉动时指示图的动画：ROTATE 随拉动距离转动
	 */
	public static enum AnimationStyle {
		ROTATE
	}

	/**
	 * 拉动的方向（本库只做竖直方向）
	 */
	public static enum Orientation {
		VERTICAL
	}

	/**
	 * 松手触发刷新时的回调
	 */
	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	protected T mRefreshableView;

	private Mode mMode = Mode.PULL_FROM_START;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	/** 正在拉动的栏（头部或底部） */
	private LoadingLayout mPullingLayout;
	private OnRefreshListener<T> mOnRefreshListener;
	private int mTouchSlop;
	private float mInitialMotionX;
	private float mInitialMotionY;
	private boolean mIsBeingDragged;
	private boolean mIsRefreshing;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		mMode = mode;
		init(context, null);
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
		super(context);
		mMode = mode;
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context, true);
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		mFooterLayout = new LoadingLayout(context, false);
	}

	/**
	 * @return 拉动的方向
	 */
	public abstract Orientation getPullToRefreshScrollDirection();

	/**
	 * 创建可刷新的视图（构造时调用，attrs 为布局里本控件的属性）
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * @return 可刷新视图是否已到顶，可以开始下拉
	 */
	protected abstract boolean isReadyForPullStart();

	/**
	 * @return 可刷新视图是否已到底，可以开始上拉
	 */
	protected abstract boolean isReadyForPullEnd();

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * 刷新结束：收起头部栏（和底部栏）
	 */
	public void onRefreshComplete() {
		mIsRefreshing = false;
		mHeaderLayout.reset();
		mFooterLayout.reset();
	}

	/**
	 * 布局里写在本控件下的子视图放进可刷新的视图（它须是 ViewGroup）
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mInitialMotionX = event.getX();
			mInitialMotionY = event.getY();
			mIsBeingDragged = false;
		} else if (action == MotionEvent.ACTION_MOVE && !mIsBeingDragged) {
			startDragIfReady(event);
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionX = event.getX();
			mInitialMotionY = event.getY();
			mIsBeingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				startDragIfReady(event);
			}
			if (mIsBeingDragged) {
				float distance = event.getY() - mInitialMotionY;
				if (mPullingLayout == mFooterLayout) {
					distance = -distance;
				}
				mPullingLayout.pull((int) (Math.max(0, distance) / FRICTION));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (mPullingLayout.isReleaseToRefresh() && mOnRefreshListener != null) {
					mIsRefreshing = true;
					mPullingLayout.refreshing();
					mOnRefreshListener.onRefresh(this);
				} else {
					mPullingLayout.reset();
				}
			}
			return true;
		default:
			return false;
		}
	}

	/**
	 * 竖直方向移动超过 touchSlop 且比横向多时，按方向和模式判断能否开始拉动
	 */
	private void startDragIfReady(MotionEvent event) {
		float dy = event.getY() - mInitialMotionY;
		float dx = event.getX() - mInitialMotionX;
		if (mIsRefreshing || Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return;
		}
		if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mPullingLayout = mHeaderLayout;
		} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mPullingLayout = mFooterLayout;
		} else {
			return;
		}
		mIsBeingDragged = true;
		// 从这里开始算拉动距离
		mInitialMotionY = event.getY();
	}

	/**
	 * 头部栏或底部栏：外层高度随拉动变化，内层是固定高度的一行（指示图/进度圈和文字），高度即触发刷新的距离
	 */
	private class LoadingLayout {
		private final View root;
		private final View content;
		private final ImageView image;
		private final View progress;
		private final TextView text;
		private final int pullLabel;
		private final int releaseLabel;
		private final int refreshingLabel;
		private int pull;

		LoadingLayout(Context context, boolean isHeader) {
			root = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical,
					PullToRefreshBase.this, false);
			content = ((FrameLayout) root).getChildAt(0);
			image = (ImageView) root.findViewById(R.id.pull_to_refresh_image);
			progress = root.findViewById(R.id.pull_to_refresh_progress);
			text = (TextView) root.findViewById(R.id.pull_to_refresh_text);
			image.setImageResource(R.drawable.default_ptr_rotate);
			// 头部栏的内容贴着可刷新视图（在下方），底部栏的贴在上方
			((FrameLayout.LayoutParams) content.getLayoutParams()).gravity = isHeader ? Gravity.BOTTOM : Gravity.TOP;
			pullLabel = isHeader ? R.string.pull_to_refresh_pull_label : R.string.pull_to_refresh_from_bottom_pull_label;
			releaseLabel = isHeader ? R.string.pull_to_refresh_release_label
					: R.string.pull_to_refresh_from_bottom_release_label;
			refreshingLabel = isHeader ? R.string.pull_to_refresh_refreshing_label
					: R.string.pull_to_refresh_from_bottom_refreshing_label;
			PullToRefreshBase.this.superAddView(root, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
			reset();
		}

		private int threshold() {
			return content.getLayoutParams().height;
		}

		boolean isReleaseToRefresh() {
			return pull >= threshold();
		}

		void pull(int pull) {
			this.pull = pull;
			setHeight(pull);
			text.setText(isReleaseToRefresh() ? releaseLabel : pullLabel);
			image.setRotation(360f * pull / threshold());
		}

		void refreshing() {
			setHeight(threshold());
			text.setText(refreshingLabel);
			image.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.VISIBLE);
		}

		void reset() {
			pull = 0;
			setHeight(0);
			text.setText(pullLabel);
			image.setRotation(0);
			image.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
		}

		private void setHeight(int height) {
			root.getLayoutParams().height = height;
			root.requestLayout();
		}
	}

	/**
	 * 头部栏、底部栏加在本控件自己身上（addView 已改为放进可刷新视图）
	 */
	private void superAddView(View child, ViewGroup.LayoutParams params) {
		super.addView(child, -1, params);
	}
}
