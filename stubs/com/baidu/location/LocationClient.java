// Stand-in for the Baidu location SDK's LocationClient, for this app under Robolectric: the device's
// position comes from the system property almenex.location ("lat,lon", default 39.921,116.443, 北京市
// 朝阳区), named from the nearest gazetteer district. start() delivers one fix to the registered
// listeners, posted on the main looper, unless stop() comes first.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Gazetteer;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();

	private boolean mStarted;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	/**
	 * The option is ignored here, while the SDK's client takes its mode, coordinate type, scan
	 * interval and address setting from it.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		mStarted = true;
		String[] point = System.getProperty("almenex.location", "39.921,116.443").split(",");
		final BDLocation location = new BDLocation();
		location.latitude = Double.parseDouble(point[0].trim());
		location.longitude = Double.parseDouble(point[1].trim());
		Gazetteer.Place place = Gazetteer.nearest(location.latitude, location.longitude);
		location.province = place.province;
		location.city = place.city;
		location.district = place.district;
		location.addrStr = place.province + place.city + place.district + place.street;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					if (mStarted) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}

	public void stop() {
		mStarted = false;
	}
}
