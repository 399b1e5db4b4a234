package com.tw.almenex.custom;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示框
 */
public class MyToast {

	public static Toast makeText(Context context, CharSequence text, int duration) {
		return Toast.makeText(context, text, duration);
	}

}
