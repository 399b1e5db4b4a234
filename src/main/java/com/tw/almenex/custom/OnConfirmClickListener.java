package com.tw.almenex.custom;

/**
 * ConfirmDialog passes "" on confirm and "1" on cancel when type is 3.
 */
public abstract interface OnConfirmClickListener {
	public abstract void onClick(String content);
}
