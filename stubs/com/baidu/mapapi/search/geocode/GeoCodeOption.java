// Stand-in for the Baidu search SDK's GeoCodeOption, for this app under Robolectric.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {

	String mCity;

	String mAddress;

	public GeoCodeOption city(String city) {
		mCity = city;
		return this;
	}

	public GeoCodeOption address(String address) {
		mAddress = address;
		return this;
	}
}
