// Stand-in for the Baidu map SDK's MapPoi (a tapped point of interest), for this app under Robolectric.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {

	LatLng position;

	public LatLng getPosition() {
		return position;
	}
}
