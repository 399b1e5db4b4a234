/*
 * Callback pair fired on a wheel when scrolling starts and when it finishes.
 */
package com.tw.almenex.custom.time;

public interface OnWheelScrollListener {
    public void onScrollingStarted(WheelView wheel);

    public void onScrollingFinished(WheelView wheel);
}
