// Stand-in for the Baidu location SDK's BDLocationListener, for this app under Robolectric.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
