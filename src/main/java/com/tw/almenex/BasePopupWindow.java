/*
 * Popup window that, once setPopupAttribute is called, spans the full screen width and a third of
 * its height, has a transparent background, takes focus and resizes for the soft keyboard.
 */
package com.tw.almenex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.tw.beldelix.Utils;

@SuppressLint("ViewConstructor")
public class BasePopupWindow extends PopupWindow {
    private int windowHeight;

    private int windowWidth;

    private Context mContext;

    public BasePopupWindow(View contentView) {
        super(contentView);
    }

    public void setPopupAttribute(Context context) {
        this.mContext = context;
        // Integer arithmetic: a 1920-pixel screen gives 1920 * 3 / 9 = 640, and a 1280-pixel one
        // gives 426 with the remainder dropped.
        windowHeight = Utils.getDisplayMetrics().heightPixels * 3 / 9;
        windowWidth = Utils.getDisplayMetrics().widthPixels;
        setHeight(windowHeight);
        setWidth(windowWidth);
        // The drawable is read through the given context, so context must be non-null.
        setBackgroundDrawable(mContext.getResources().getDrawable(android.R.color.transparent));
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
