// Stand-in for the pulltorefresh library's PullToRefreshBase, for this app under Robolectric: a
// vertical LinearLayout holding the refreshable view, with no drag handling. The ptrMode attribute
// (disabled, pullFromStart, pullFromEnd, both; default pullFromStart) says which pulls are allowed.
// Added for a host or test (not in the library): pullDownToRefresh() and pullUpToRefresh() stand for
// the user's pull and call the refresh listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	private static final int PULL_FROM_START = 0x1;

	private static final int PULL_FROM_END = 0x2;

	private final int mMode;

	private final T mRefreshableView;

	private boolean mRefreshing;

	private OnRefreshListener2<T> mOnRefreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int ptrMode = context.getResources().getIdentifier("ptrMode", "attr", context.getPackageName());
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { ptrMode });
		// With no ptrMode attribute, pullFromStart is used, as in the library, but the mode is
		// then fixed: there is no setMode to change it later.
		mMode = a.getInt(0, PULL_FROM_START);
		a.recycle();
		mRefreshableView = createRefreshableView(context);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	/** Called when a refresh starts and when it completes, to show the state. */
	protected void onRefreshStateChanged(boolean refreshing) {
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			onRefreshStateChanged(false);
		}
	}

	/** The user pulls down from the top: a refresh, when ptrMode allows it and none is running. */
	public void pullDownToRefresh() {
		if (startRefresh(PULL_FROM_START)) {
			mOnRefreshListener.onPullDownToRefresh(this);
		}
	}

	/** The user pulls up from the bottom: a load of more, when ptrMode allows it and no refresh is running. */
	public void pullUpToRefresh() {
		if (startRefresh(PULL_FROM_END)) {
			mOnRefreshListener.onPullUpToRefresh(this);
		}
	}

	private boolean startRefresh(int mode) {
		if ((mMode & mode) == 0 || mRefreshing || mOnRefreshListener == null) {
			return false;
		}
		mRefreshing = true;
		onRefreshStateChanged(true);
		return true;
	}

	public static interface OnRefreshListener2<V extends View> {

		public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	public static interface OnLastItemVisibleListener {

		public void onLastItemVisible();
	}
}
