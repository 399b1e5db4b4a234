/*
 * Describes a reverse geocoding search from a coordinate. getIntent stores the latitude and
 * longitude as extras with type 0. initData restores them. dosearch asks the GeoCoder for the
 * address at that point.
 */
package com.tw.almenex.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

public class LatLonSearch implements SearchType {
	private double mLat;

	private double mLon;

	public LatLonSearch(double lat, double lon) {
		mLat = lat;
		mLon = lon;
	}

	public LatLonSearch() {

	}

	@Override
	public Intent getIntent(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("type", 0);
		intent.putExtra("lat", mLat);
		intent.putExtra("lon", mLon);

		return intent;
	}

	@Override
	public void dosearch(GeoCoder search) {
		LatLng ptCenter = new LatLng(mLat, mLon);
		search.reverseGeoCode((new ReverseGeoCodeOption()).location(ptCenter));
	}

	@Override
	public void initData(Intent intent) {
		Bundle bundle = intent.getExtras();
		// getDouble yields 0.0 for a missing key, so an incomplete Intent searches at 0, 0.
		mLat = bundle.getDouble("lat");
		mLon = bundle.getDouble("lon");
	}

}
