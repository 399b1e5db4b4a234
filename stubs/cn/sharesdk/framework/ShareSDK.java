// Stand-in for ShareSDK's ShareSDK, for this app under Robolectric: there is no sharing service to start.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
