/*
 * Builds the two wheels inside a view that holds R.id.year and R.id.month, and reads them back as
 * text. initDateTimePicker must run before getTime, because until then both wheel fields are null.
 * The year wheel is centred on the given year, and getTime turns the wheel index back into that
 * year through startYear.
 */
package com.tw.almenex.custom.time;

import android.view.View;

import com.tw.almenex.R;

/**
 * Drives the year and month wheels of view_time. getTime() gives "yyyy-MM": the schedule is a
 * month, and ReqAdvertiseMentVO adds the day itself.
 */
public class WheelMain {
	/** Years offered on each side of the starting year. */
	private static final int YEAR_SPAN = 10;
	private View view;
	private WheelView wvYear;
	private WheelView wvMonth;
	private int startYear;
	/** Screen height in px; the wheel text is sized from it. */
	public int screenheight;

	/**
	 * hasSelectTime would add hour and minute wheels; the only caller passes false, so there are
	 * none.
	 */
	public WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
	}

	/** month is zero-based, as Calendar.MONTH gives it; day is not shown. */
	public void initDateTimePicker(int year, int month, int day) {
		// screenheight must be set before this call, because a value of 0 gives a text size of 0;
		// a 1920 px screen gives 48 px text.
		WheelView.TEXT_SIZE = screenheight / 40;
		startYear = year - YEAR_SPAN;
		wvYear = (WheelView) view.findViewById(R.id.year);
		wvYear.setAdapter(new NumericWheelAdapter(startYear, year + YEAR_SPAN));
		wvYear.setLabel("年");
		// Index YEAR_SPAN is the given year itself: for 2015 the wheel runs from 2005 to 2025 and
		// opens on item 10.
		wvYear.setCurrentItem(YEAR_SPAN);
		wvMonth = (WheelView) view.findViewById(R.id.month);
		wvMonth.setAdapter(new NumericWheelAdapter(1, 12));
		wvMonth.setLabel("月");
		wvMonth.setCurrentItem(month);
	}

	/** The picked year and month, e.g. "2015-03". */
	public String getTime() {
		// The index is zero-based, so index 2 becomes month 3, which is padded to "03".
		int month = wvMonth.getCurrentItem() + 1;
		return (startYear + wvYear.getCurrentItem()) + "-" + (month < 10 ? "0" : "") + month;
	}
}
