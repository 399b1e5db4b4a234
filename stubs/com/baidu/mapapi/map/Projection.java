// Stand-in for the Baidu map SDK's Projection, for this app under Robolectric: a flat projection with
// the map status centre in the middle of the MapView and a fixed 0.0001 degree per pixel.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

	/**
	 * The scale is the same at every zoom here, unlike the SDK's Projection, which changes with
	 * the map's zoom level.
	 */
	private static final double DEGREES_PER_PIXEL = 0.0001;

	private final MapView mView;

	private final LatLng mCentre;

	Projection(MapView view, LatLng centre) {
		mView = view;
		mCentre = centre;
	}

	public Point toScreenLocation(LatLng latLng) {
		int x = mView.getWidth() / 2 + (int) Math.round((latLng.longitude - mCentre.longitude) / DEGREES_PER_PIXEL);
		int y = mView.getHeight() / 2 - (int) Math.round((latLng.latitude - mCentre.latitude) / DEGREES_PER_PIXEL);
		return new Point(x, y);
	}

	public LatLng fromScreenLocation(Point point) {
		return new LatLng(mCentre.latitude - (point.y - mView.getHeight() / 2) * DEGREES_PER_PIXEL,
				mCentre.longitude + (point.x - mView.getWidth() / 2) * DEGREES_PER_PIXEL);
	}
}
