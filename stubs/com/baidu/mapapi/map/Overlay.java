// Stand-in for the Baidu map SDK's Overlay, for this app under Robolectric: what BaiduMap keeps for
// each addOverlay call.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

	private Bundle mExtraInfo;

	public void setExtraInfo(Bundle extraInfo) {
		mExtraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return mExtraInfo;
	}
}
