// Stand-in for the Baidu search SDK's GeoCoder, for this app under Robolectric: it answers from the
// gazetteer (com.baidu.mapapi.search.Gazetteer), through the listener, posted on the main looper.
// An address naming no known district or city gives RESULT_NOT_FOUND with no location; a point
// gives the nearest district's province, city, district and street.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.Gazetteer;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private OnGetGeoCoderResultListener mListener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult();
		Gazetteer.Place place = Gazetteer.find(option.mCity, option.mAddress);
		if (place == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.mLocation = new LatLng(place.latitude, place.longitude);
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onGetGeoCodeResult(result);
			}
		});
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		// Any point, however far from every listed place, gets the nearest district here, whereas
		// the SDK looks up the real address at that point.
		Gazetteer.Place place = Gazetteer.nearest(option.mLocation.latitude, option.mLocation.longitude);
		result.mLocation = option.mLocation;
		result.mAddressDetail = new ReverseGeoCodeResult.AddressComponent();
		result.mAddressDetail.province = place.province;
		result.mAddressDetail.city = place.city;
		result.mAddressDetail.district = place.district;
		result.mAddressDetail.street = place.street;
		// The street number is always empty here, whereas the SDK fills it in when the address has
		// one.
		result.mAddressDetail.streetNumber = "";
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	/** Releases the geocoder: a result not yet delivered is dropped. */
	public void destroy() {
		mHandler.removeCallbacksAndMessages(null);
	}
}
