// Stand-in for the Baidu map SDK's SDKInitializer, for this app under Robolectric: there is no SDK to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
