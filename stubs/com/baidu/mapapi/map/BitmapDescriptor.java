// Stand-in for the Baidu map SDK's BitmapDescriptor, for this app under Robolectric: it keeps the
// drawable resource id or the view it was made from, so a marker's icon or a window's view can be checked.
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {

	private final int mResourceId;

	private final View mView;

	BitmapDescriptor(int resourceId, View view) {
		mResourceId = resourceId;
		mView = view;
	}

	public int getResourceId() {
		return mResourceId;
	}

	public View getView() {
		return mView;
	}
}
