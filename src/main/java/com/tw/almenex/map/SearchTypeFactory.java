/*
 * Rebuilds a SearchType from an Intent using its "type" extra. Type 0 yields LatLonSearch and type
 * 1 yields AddressSearch. Any other value, including a missing extra (read as -1), returns null.
 */
package com.tw.almenex.map;

import android.content.Intent;

public class SearchTypeFactory {
	public static SearchType newInstance(Intent intent) {
		int type = intent.getIntExtra("type", -1);
		SearchType searchType = null;
		switch (type) {
		case 0:
			searchType = new LatLonSearch();
			searchType.initData(intent);
			break;
		case 1:
			searchType = new AddressSearch();
			searchType.initData(intent);
			break;
		default:
			break;
		}
		return searchType;
	}
}
