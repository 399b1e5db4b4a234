// Stand-in for the Baidu map SDK's BaiduMap, for this app under Robolectric: no map is rendered. It
// keeps what the code gives it (overlays, map status, info window, listeners) and calls the status
// listener, on the main looper, after each setMapStatus, as a map does once it has moved.
// Added for a host or test (not in the SDK): getOverlays, getInfoWindow, performMarkerClick,
// performMapClick and performInfoWindowClick.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private final MapView mView;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();

	private MapStatus mMapStatus = new MapStatus(new LatLng(39.915, 116.404));

	private InfoWindow mInfoWindow;

	private OnMarkerClickListener mMarkerClickListener;

	private OnMapClickListener mMapClickListener;

	private OnMapStatusChangeListener mMapStatusChangeListener;

	BaiduMap(MapView view) {
		mView = view;
	}

	public void clear() {
		mOverlays.clear();
		mInfoWindow = null;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.getOverlay();
		mOverlays.add(overlay);
		return overlay;
	}

	public void setMapStatus(MapStatusUpdate update) {
		// Only the update's target is carried into the new status here, while an SDK update can
		// also change the zoom, rotation and overlook.
		final MapStatus status = new MapStatus(update.target);
		mMapStatus = status;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mMapStatusChangeListener != null) {
					mMapStatusChangeListener.onMapStatusChangeStart(status);
					mMapStatusChangeListener.onMapStatusChange(status);
					mMapStatusChangeListener.onMapStatusChangeFinish(status);
				}
			}
		});
	}

	public MapStatus getMapStatus() {
		return mMapStatus;
	}

	public Projection getProjection() {
		return new Projection(mView, mMapStatus.target);
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		mInfoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		mInfoWindow = null;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mMapStatusChangeListener = listener;
	}

	/** The overlays added since the last clear(), in order (for a host or test). */
	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	/** The info window shown, or null (for a host or test). */
	public InfoWindow getInfoWindow() {
		return mInfoWindow;
	}

	/** A tap on a marker: calls the marker click listener, if any (for a host or test). */
	public boolean performMarkerClick(Marker marker) {
		return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
	}

	/** A tap on the map at a point: calls the map click listener, if any (for a host or test). */
	public void performMapClick(LatLng point) {
		if (mMapClickListener != null) {
			mMapClickListener.onMapClick(point);
		}
	}

	/** A tap on the info window shown: calls its listener (for a host or test). */
	public void performInfoWindowClick() {
		if (mInfoWindow != null && mInfoWindow.mListener != null) {
			mInfoWindow.mListener.onInfoWindowClick();
		}
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}
}
