/*
 * Callback that receives a wheel together with its old and new integer values.
 */
package com.tw.almenex.custom.time;

public interface OnWheelChangedListener {
    public void onChanged(WheelView wheel, int oldValue, int newValue);
}
