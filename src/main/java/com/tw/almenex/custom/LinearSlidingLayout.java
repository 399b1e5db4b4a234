package com.tw.almenex.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A list row: the first child fills the row's width, the children after it (the delete button)
 * sit past its right edge and show when SlidingListView slides the row left.
 */
public class LinearSlidingLayout extends LinearLayout {

	public LinearSlidingLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public LinearSlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), height);
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
					child.getLayoutParams().width), height);
		}
		setMeasuredDimension(width, getMeasuredHeight());
	}

	/** How far the row slides: the width of what lies past its right edge. */
	int getSlideRange() {
		return Math.max(0, getChildAt(getChildCount() - 1).getRight() - getWidth());
	}

	void slideTo(int x) {
		scrollTo(Math.max(0, Math.min(x, getSlideRange())), 0);
	}

	/** Snaps open or shut, whichever is nearer; returns true when left open. */
	boolean settle() {
		boolean open = getScrollX() * 2 > getSlideRange();
		scrollTo(open ? getSlideRange() : 0, 0);
		return open;
	}

	/** Shuts the row at once. */
	public void scrollWithoutDelay() {
		scrollTo(0, 0);
	}
}
