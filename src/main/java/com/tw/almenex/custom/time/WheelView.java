/*
 * Draws the rows around the current item, with the centre row labelled and framed by two lines,
 * and turns vertical drags into item changes. Touch handling moves offset and calls
 * setCurrentItem, which clamps the index and tells the changing listeners; the scrolling listeners
 * hear only the press and the release. setAdapter must come before setCurrentItem, measuring or
 * drawing, because each of these reads the adapter. TEXT_SIZE is static, so one value sizes every
 * wheel.
 */
package com.tw.almenex.custom.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items: a drag turns it item by item, and the centre item is
 * the current one, drawn dark with the label after it.
 */
public class WheelView extends View {
	/** Items shown at once; the centre one is current. */
	private static final int VISIBLE_ITEMS = 5;
	/** Text size in px, set by WheelMain from the screen height. */
	public static int TEXT_SIZE = 24;

	private WheelAdapter adapter;
	private String label = "";
	private int currentItem;
	/** Drag distance not yet turned into whole items. */
	private float offset;
	private float lastY;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Out-of-range indexes are clamped: with 12 items, 15 becomes 11 and -3 becomes 0.
		// Listeners fire only when the clamped index differs from the current one.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemHeight() {
		// Each row is twice the text size: 48 px text gives 96 px rows, so five visible rows ask
		// for 480 px of height.
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(TEXT_SIZE);
		// The width counts each character as TEXT_SIZE wide and adds two spare characters: a year
		// wheel with a one-character label at 24 px asks for (4 + 1 + 2) × 24 = 168 px.
		int length = adapter.getMaximumLength() + label.length() + 2;
		setMeasuredDimension(resolveSize(length * TEXT_SIZE, widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setTextSize(TEXT_SIZE);
		paint.setTextAlign(Paint.Align.CENTER);
		int itemHeight = getItemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// Moves the baseline by half the text height, so each string is centred vertically on its
		// row's y.
		float baseline = -(paint.ascent() + paint.descent()) / 2;
		// Runs from -3 to 3, one row past each visible edge, so a row sliding in during a drag is
		// already drawn; indexes outside the adapter are skipped.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			paint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#888888"));
			String text = adapter.getItem(index) + (i == 0 ? label : "");
			canvas.drawText(text, centerX, centerY + i * itemHeight + offset + baseline, paint);
		}
		paint.setColor(Color.parseColor("#1E88E5"));
		// The two lines lie half a row above and below the centre, framing the current item.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int itemHeight = getItemHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops a scrolling parent from taking the drag away from the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Only the change since the last event is added, so offset holds the whole drag that
			// has not yet turned an item.
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Dragging down brings earlier items to the centre; each half item turns one.
			while (offset > itemHeight / 2f && currentItem > 0) {
				setCurrentItem(currentItem - 1);
				offset -= itemHeight;
			}
			// Dragging up moves to later items. With 96 px rows, an upward drag of 150 px turns
			// two items: -150 becomes -54, which is still below -48, and then becomes 42.
			while (offset < -itemHeight / 2f && currentItem < adapter.getItemsCount() - 1) {
				setCurrentItem(currentItem + 1);
				offset += itemHeight;
			}
			// At the first or last item the loops stop, and this clamp keeps the text from sliding
			// more than half a row past the end.
			offset = Math.max(-itemHeight / 2f, Math.min(offset, itemHeight / 2f));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release drops the leftover offset, so the wheel snaps to the current item without
			// animation.
			offset = 0;
			invalidate();
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
			break;
		}
		return true;
	}
}
