/*
 * Contract for a geocoding search that can travel inside an Intent and later run against a
 * GeoCoder.
 */
package com.tw.almenex.map;

import android.content.Context;
import android.content.Intent;

import com.baidu.mapapi.search.geocode.GeoCoder;

public interface SearchType {
	public Intent getIntent(Context context, Class<?> cls);

	public void initData(Intent intent);

	public void dosearch(GeoCoder search);
}
