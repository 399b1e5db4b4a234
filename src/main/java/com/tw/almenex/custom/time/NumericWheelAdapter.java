/*
 * Maps a wheel index to a number, with index 0 being min: with min 1 and max 12 there are 12
 * items, and index 2 reads "3".
 */
package com.tw.almenex.custom.time;

/**
 * The whole numbers from min to max, each item its number as text.
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int min;
	private int max;

	public NumericWheelAdapter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public int getItemsCount() {
		return max - min + 1;
	}

	@Override
	public String getItem(int index) {
		return String.valueOf(min + index);
	}

	@Override
	public int getMaximumLength() {
		return Math.max(String.valueOf(min).length(), String.valueOf(max).length());
	}
}
