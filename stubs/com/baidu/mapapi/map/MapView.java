// Stand-in for the Baidu map SDK's MapView, for this app under Robolectric: no map is drawn, only a
// plain coloured area with the word "地图"; the map state lives in its BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {

	private BaiduMap mMap;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.parseColor("#E5E3DF"));
		TextView label = new TextView(context);
		label.setText("地图");
		label.setTextColor(Color.parseColor("#888888"));
		label.setTextSize(16);
		addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mMap = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	/**
	 * This, onPause and onDestroy do nothing here, unlike the SDK's MapView, whose lifecycle calls
	 * drive and release its map rendering.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
