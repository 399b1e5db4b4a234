package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tw.beldelix.UnitUtil;

/**
 * Description:列表底部的加载更多
 * 点击、上拉或滑到最后一行时加载下一页（交给 setOnClickListener 设置的监听，参数为底部视图）；
 * 加载中不再重复加载，end() 显示没有更多数据，finish() 恢复为可加载。
 */
public class LoadMoreView {

	private static final int STATE_MORE = 0;

	private static final int STATE_LOADING = 1;

	private static final int STATE_END = 2;

	private TextView mView;

	private View.OnClickListener mOnClickListener;

	private int mState = STATE_MORE;

	public LoadMoreView(Context context) {
		mView = new TextView(context);
		mView.setGravity(Gravity.CENTER);
		int padding = UnitUtil.dipToPx(15, context.getResources());
		mView.setPadding(0, padding, 0, padding);
		mView.setTextColor(Color.parseColor("#888888"));
		mView.setTextSize(14);
		mView.setText("点击加载更多");
		mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}

	public View getView() {
		return mView;
	}

	/**
	 * @描述：加载更多；加载中时不处理，已到最后一页时仍交给监听（由页面结束刷新状态）
	 */
	public void loadData() {
		if (mState == STATE_LOADING) {
			return;
		}
		if (mState == STATE_MORE) {
			mState = STATE_LOADING;
			mView.setText("正在加载…");
		}
		mOnClickListener.onClick(mView);
	}

	/**
	 * @描述：没有可加载的更多数据
	 */
	public void end() {
		mState = STATE_END;
		mView.setText("没有更多数据了");
	}

	/**
	 * @描述：加载完成，恢复为可加载
	 */
	public void finish() {
		mState = STATE_MORE;
		mView.setText("点击加载更多");
	}
}
