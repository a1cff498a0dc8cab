/*
 * Supplies a vertical pull-to-refresh wrapper around a RelativeLayout, which the PullToRefreshBase
 * parent drives through the ready checks below. A pull from the top is allowed only when the
 * layout is scrolled to zero and an optional ChildIsReadyForPullStart callback, if set, also
 * agrees. A pull from the bottom is allowed once the layout has scrolled past its first child's
 * bottom edge.
 */
package com.melsarel.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class PullToRefreshRelativeLayout extends
		PullToRefreshBase<RelativeLayout> {

	/**
	 * 判断子视图是否可以开始下拉的接口
	 */
	private ChildIsReadyForPullStart childIsReadyForPullStart;
	public ChildIsReadyForPullStart getChildIsReadyForPullStart() {
		return childIsReadyForPullStart;
	}

	public void setChildIsReadyForPullStart(
			ChildIsReadyForPullStart childIsReadyForPullStart) {
		this.childIsReadyForPullStart = childIsReadyForPullStart;
	}

	public interface ChildIsReadyForPullStart {
		public boolean isReady();
	}

	public PullToRefreshRelativeLayout(Context context) {
		super(context);
	}

	public PullToRefreshRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshRelativeLayout(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshRelativeLayout(Context context, Mode mode,
			AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected RelativeLayout createRefreshableView(Context context,
			AttributeSet attrs) {
		RelativeLayout scrollView;

		scrollView = new RelativeLayout(context, attrs);

		// The created layout gets a fixed view id, so every instance shares the same id.
		scrollView.setId(R.id.relativelayout);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// Starts as true, so with no callback set the scroll position alone decides.
		boolean ready = true;
		if (null != getChildIsReadyForPullStart()) {
			ready = getChildIsReadyForPullStart().isReady();
		}
		return ready?this.mRefreshableView.getScrollY() == 0:false;

	}

	@Override
	protected boolean isReadyForPullEnd() {
		View scrollViewChild = mRefreshableView.getChildAt(0);
		if (null != scrollViewChild) {
			// getHeight() here is the wrapper's height, not the inner layout's; with a child 1000
			// px tall and a wrapper 400 px tall, a pull from the bottom becomes possible at
			// scrollY 600 or more.
			return mRefreshableView.getScrollY() >= (scrollViewChild
					.getHeight() - getHeight());
		}
		// An empty layout is never ready for a pull from the bottom.
		return false;
	}
}
