// Stand-in for the pulltorefresh library's PullToRefreshListView, for this app under Robolectric: a
// ListView with one header row ("下拉刷新", "正在刷新…" while refreshing), so list positions start at 1
// as with the library; the last-item listener fires when the list's last row comes into view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView mHeader;

	private OnLastItemVisibleListener mOnLastItemVisibleListener;

	private boolean mLastItemVisible;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setPadding(0, 8, 0, 8);
		mHeader.setTextColor(Color.parseColor("#888888"));
		mHeader.setTextSize(12);
		mHeader.setText("下拉刷新");
		getRefreshableView().addHeaderView(mHeader, null, false);
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				boolean lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
				if (lastItemVisible && !mLastItemVisible && mOnLastItemVisibleListener != null) {
					mOnLastItemVisibleListener.onLastItemVisible();
				}
				mLastItemVisible = lastItemVisible;
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	@Override
	protected void onRefreshStateChanged(boolean refreshing) {
		// Both pulls show their state in this top header, whereas the library shows a pull-up
		// refresh in a footer at the end of the list.
		mHeader.setText(refreshing ? "正在刷新…" : "下拉刷新");
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}
}
