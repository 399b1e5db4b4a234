/*
 * Supplies a wheel's item count, the item strings by index, and a maximum length.
 */
package com.tw.almenex.custom.time;

public interface WheelAdapter {
    public int getItemsCount();

    public String getItem(int index);

    public int getMaximumLength();
}
