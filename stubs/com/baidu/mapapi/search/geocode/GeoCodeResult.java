// Stand-in for the Baidu search SDK's GeoCodeResult, for this app under Robolectric.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	LatLng mLocation;

	public LatLng getLocation() {
		return mLocation;
	}
}
