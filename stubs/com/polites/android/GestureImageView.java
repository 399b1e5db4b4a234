// Stand-in for the polites GestureImageView, for this app under Robolectric: a plain ImageView with
// no zoom or pan, so taps and long presses reach the click and long-click listeners as on any view.
package com.polites.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
