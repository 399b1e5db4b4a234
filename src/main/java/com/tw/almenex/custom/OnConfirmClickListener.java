/*
 * Callback ConfirmDialog calls with a string telling which button was tapped.
 */
package com.tw.almenex.custom;

public interface OnConfirmClickListener {
	public void onClick(String content);
}
