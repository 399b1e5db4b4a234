// Stand-in for the Baidu map SDK's InfoWindow, for this app under Robolectric: it keeps what it is
// given; BaiduMap.performInfoWindowClick() calls its listener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	private final BitmapDescriptor mBitmapDescriptor;

	private final LatLng mPosition;

	final OnInfoWindowClickListener mListener;

	/**
	 * yOffset is ignored and not kept here, whereas the SDK offsets the window from its position
	 * by it.
	 */
	public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		mBitmapDescriptor = bitmapDescriptor;
		mPosition = position;
		mListener = listener;
	}

	public BitmapDescriptor getBitmapDescriptor() {
		return mBitmapDescriptor;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}
}
