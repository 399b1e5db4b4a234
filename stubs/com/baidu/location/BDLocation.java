// Stand-in for the Baidu location SDK's BDLocation, for this app under Robolectric: a fix made by
// LocationClient from the gazetteer.
package com.baidu.location;

public class BDLocation {

	double latitude;

	double longitude;

	String province;

	String city;

	String district;

	String addrStr;

	public String getCity() {
		return city;
	}
}
