/*
 * Describes a forward geocoding search by address. getIntent packs the province, city, district
 * and address into Intent extras with type 1. initData reads them back on the receiving side.
 * dosearch sends a geocode query built from the city and address only.
 */
package com.tw.almenex.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCoder;

public class AddressSearch implements SearchType{
	private String mProvince;
	
	private String mCity;
	
	private String mDistrict;
	
	private String mAddress;
	
	public AddressSearch(String province,String city,String district,String address) {
		mProvince = province;
		mCity = city;
		mDistrict = district;
		mAddress = address;
	}
	
	public AddressSearch() {
		
	}

	@Override
	public Intent getIntent(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("type", 1);
		intent.putExtra("province", mProvince);
		intent.putExtra("city", mCity);
		intent.putExtra("district", mDistrict);
		intent.putExtra("address", mAddress);
		
		return intent;
	}

	@Override
	public void initData(Intent intent) {
		// This expects the extras written by getIntent. A missing key leaves the field null.
		Bundle bundle = intent.getExtras();
		
		mProvince = bundle.getString("province");
		mCity = bundle.getString("city");
		mDistrict = bundle.getString("district");
		mAddress = bundle.getString("address");
	}

	@Override
	public void dosearch(GeoCoder search) {
		// Province and district travel through the Intent but are not part of the query.
		search.geocode(new GeoCodeOption().city(mCity).address(mAddress));
	}

}
