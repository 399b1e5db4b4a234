/*
 * Places adverts as markers on a map, with the icon chosen by media state. A tapped marker gets an
 * info window, and a panorama button opens a panorama at the chosen advert. If the intent carries
 * a single advert, only that advert is drawn. Otherwise queryAdvert fetches the adverts for the
 * city in the "address" extra, filtered by the state picked with four status buttons. onCreate
 * initialises the map library before setContentView, and it runs initData before initView because
 * initView reads the advert that initData loads. clickAdvertise and currentMarker hold the
 * selection: showInfoWindow sets them; map taps, info-window taps and new results clear them.
 */
package com.tw.almenex.ui;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.comm.AdvertisementApi;
import com.tw.almenex.comm.reqentity.ReqSearchConditions;
import com.tw.almenex.comm.respentity.AdvertiseMentVO;
import com.tw.almenex.comm.respentity.PageModel;
import com.tw.almenex.custom.MyToast;
import com.tw.almenex.map.SearchType;
import com.tw.almenex.map.SearchTypeFactory;
import com.tw.almenex.network.FormResponse;

import java.util.ArrayList;
import java.util.List;

public class AdvertMapActivity extends BaseActivity implements
		View.OnClickListener, OnGetGeoCoderResultListener {
	private GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	private BaiduMap mBaiduMap = null;
	private MapView mMapView = null;
	private LinearLayout btnBack;// 返回按钮
	private AdvertiseMentVO advertiseMentVO;
	private TextView tv_title;
	private ImageView panoramaImg;
	private TextView statusOneView;
	private TextView statusTwoView;
	private TextView statusThreeView;
	private TextView statusFourView;
	/**
	 * Media-state filter sent by queryAdvert, where -1 sends no filter. It starts at 0, which
	 * matches the second button, the one initView highlights first.
	 */
	private int currentStatus = 0;
	private TextView currentView;
	/**
	 * Advert of the marker whose info window is open; the panorama button prefers it over the
	 * advert from the intent.
	 */
	private AdvertiseMentVO clickAdvertise;
	/**
	 * Marker whose info window is open; map moves redraw the window for it while it is set.
	 */
	private Marker currentMarker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_advert_map);
		// 初始化地图
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 地图点击事件处理
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			/**
			 * 地图内 Poi 单击事件回调函数
			 * 
			 * @param poi
			 *            点击的 poi 信息
			 */
			public boolean onMapPoiClick(MapPoi poi) {
				mBaiduMap.hideInfoWindow();
				clickAdvertise = null;
				currentMarker = null;
				return false;
			}

			/**
			 * 地图单击事件回调函数
			 * 
			 * @param point
			 *            点击的地理坐标
			 */
			public void onMapClick(LatLng point) {
				mBaiduMap.hideInfoWindow();
				clickAdvertise = null;
				currentMarker = null;
			}
		});

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {

			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
				// The window's position is worked out in screen pixels, which shift as the map
				// pans or zooms, so it is rebuilt on each status change.
				if (currentMarker != null) {
					showInfoWindow(currentMarker);
				}

			}
		});
		// Any exception during setup is printed and swallowed, so the screen stays open with
		// whatever was drawn before the failure.
		try {
			// 初始化搜索模块，注册事件监听

			initData();
			initView();
			// An advert passed in the intent is drawn on its own, and no network query is made.
			if (null != advertiseMentVO) {
				List<AdvertiseMentVO> list = new ArrayList<AdvertiseMentVO>();
				list.add(advertiseMentVO);
				addInfosOverlay(list);
			} else {
				queryAdvert();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void queryAdvert() {
		ReqSearchConditions reqConditions = new ReqSearchConditions();
		reqConditions.setCityName(getIntent().getStringExtra("address"));
		// For -1 (the "all" button), no media state is set, so the query is not filtered by state.
		if (-1 != currentStatus) {
			reqConditions.setMediaState(currentStatus);
		}
		AdvertisementApi advertisementApi = new AdvertisementApi();
		advertisementApi.queryByConditions(reqConditions, response);

	}

	/**
	 * Only a SUCCESS reply replaces the markers; a failed or errored request leaves the current
	 * markers on the map.
	 */
	FormResponse<PageModel<AdvertiseMentVO>> response = new FormResponse<PageModel<AdvertiseMentVO>>() {

		@Override
		public void onResponse(PageModel<AdvertiseMentVO> response) {
			if (SUCCESS == response.getSuccess()) {
				addInfosOverlay(response.getData());
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {

		}
	};

	/**
	 * Handles a tap on an info window: it closes the window and clears the selection.
	 */
	class MyOnInfoWindowClickListener implements
			InfoWindow.OnInfoWindowClickListener {
		private AdvertiseMentVO vo;

		public MyOnInfoWindowClickListener(AdvertiseMentVO vo) {
			this.vo = vo;
		}

		public void onInfoWindowClick() {
			// Dropping currentMarker too keeps map moves from reopening the window.
			clickAdvertise = null;
			currentMarker = null;
			mBaiduMap.hideInfoWindow();
		}
	}

	public void addInfosOverlay(List<AdvertiseMentVO> infos) {
		// Each result set replaces all earlier markers and any open info window, and drops the
		// chosen marker and advert with them.
		mBaiduMap.clear();
		clickAdvertise = null;
		currentMarker = null;
		LatLng latLng = null;
		OverlayOptions overlayOptions = null;
		Marker marker;
		for (AdvertiseMentVO info : infos) {
			// 位置
			latLng = new LatLng(info.getLoaction().getLatitude(), info
					.getLoaction().getLongitude());
			// 图标
			if (info.getMediaState().equals(0)) {
				overlayOptions = new MarkerOptions().position(latLng).icon(
						BitmapDescriptorFactory.fromResource(R.drawable.icon_h));
			} else if (info.getMediaState().equals(1)) {
				overlayOptions = new MarkerOptions().position(latLng).icon(
						BitmapDescriptorFactory.fromResource(R.drawable.icon_j));
			} else if (info.getMediaState().equals(2)) {
				overlayOptions = new MarkerOptions().position(latLng).icon(
						BitmapDescriptorFactory.fromResource(R.drawable.icon_l));
			}

			marker = (Marker) (mBaiduMap.addOverlay(overlayOptions));
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", info);
			// The advert is stored on its marker so that showInfoWindow can get it back from the
			// clicked marker.
			marker.setExtraInfo(bundle);
		}
		// 移动到中心
		if (latLng != null) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
			mBaiduMap.setMapStatus(u);
		}
		// Returning true from the click callback consumes the tap, so the marker click only opens
		// the info window.
		initMarkerClickEvent();
	}

	private void initMarkerClickEvent() {
		// 对Marker的点击
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			// 响应点击事件的回调函数
			public boolean onMarkerClick(Marker marker) {
				showInfoWindow(marker);
				return true;
			}
		});
	}

	private void showInfoWindow(Marker marker) {
		// Each marker drawn by addInfosOverlay carries an "info" extra, which this lookup relies
		// on.
		final AdvertiseMentVO info = (AdvertiseMentVO) marker.getExtraInfo()
				.get("info");
		TextView location = new TextView(getApplicationContext());
		location.setBackgroundResource(R.drawable.icon_hemap);
		location.setPadding(30, 20, 30, 40);
		location.setText(info.getTitle());

		final LatLng ll = marker.getPosition();
		// Lifts the anchor 80 pixels above the marker on screen, then converts it back to map
		// coordinates; a marker at screen point (300, 500) gets its window anchored at (300, 420).
		Point p = mBaiduMap.getProjection().toScreenLocation(ll);
		p.y -= 80;
		LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

		InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory
				.fromView(location), llInfo, 20, new MyOnInfoWindowClickListener(info));
		mBaiduMap.showInfoWindow(mInfoWindow);
		clickAdvertise = info;
		currentMarker = marker;
	}

	private void initData() {
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		advertiseMentVO = (AdvertiseMentVO) getIntent().getSerializableExtra(
				"advertiseMentVO");

		SearchType searchType = SearchTypeFactory.newInstance(getIntent());
		if (null != searchType) {
			searchType.dosearch(mSearch);
		}
	}

	private void initView() {
		tv_title = findView(R.id.tv_title);
		if (null != advertiseMentVO) {
			tv_title.setText(advertiseMentVO.getTitle());
		}
		btnBack = findView(R.id.btn_back);
		btnBack.setOnClickListener(this);
		btnBack.setVisibility(View.VISIBLE);
		panoramaImg = findView(R.id.panorama_img);
		panoramaImg.setOnClickListener(this);
		statusOneView = findView(R.id.status_one_view);
		statusOneView.setOnClickListener(this);
		statusTwoView = findView(R.id.status_two_view);
		statusTwoView.setOnClickListener(this);
		statusThreeView = findView(R.id.status_three_view);
		statusThreeView.setOnClickListener(this);
		statusFourView = findView(R.id.status_four_view);
		statusFourView.setOnClickListener(this);

		currentView = statusTwoView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.panorama_img:
			// Uses the selected marker's advert first, then the advert from the intent, and
			// otherwise asks the user to pick an advert.
			if(null !=clickAdvertise){
				Toast.makeText(this, "全景地图较耗费流量，建议wifi下观看", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(AdvertMapActivity.this,
						PanoramaActivity.class);
				intent.putExtra("lat", clickAdvertise.getLoaction().getLatitude());
				intent.putExtra("lon", clickAdvertise.getLoaction().getLongitude());
				startActivity(intent);
			} else if(null != advertiseMentVO){
				Toast.makeText(this, "全景地图较耗费流量，建议wifi下观看", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(AdvertMapActivity.this,
						PanoramaActivity.class);
				intent.putExtra("lat", advertiseMentVO.getLoaction().getLatitude());
				intent.putExtra("lon", advertiseMentVO.getLoaction().getLongitude());
				startActivity(intent);
			}else{
				MyToast.makeText(this, "请先选择一个广告位", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.status_one_view:
			// Each status button puts the neutral background back on the last highlighted button,
			// highlights itself and queries again. The buttons map in order to states 1, 0, 2 and
			// -1.
			currentStatus = 1;
			currentView.setBackgroundResource(R.drawable.map_advert_status_radius);
			currentView = statusOneView;
			currentView.setBackgroundResource(R.drawable.map_already_status_radius);
			queryAdvert();
			break;
		case R.id.status_two_view:
			currentStatus = 0;
			currentView.setBackgroundResource(R.drawable.map_advert_status_radius);
			currentView = statusTwoView;
			currentView.setBackgroundResource(R.drawable.map_wait_status_radius);
			queryAdvert();
			break;
		case R.id.status_three_view:
			currentStatus = 2;
			currentView.setBackgroundResource(R.drawable.map_advert_status_radius);
			currentView = statusThreeView;
			currentView.setBackgroundResource(R.drawable.map_merchants_status_radius);
			queryAdvert();
			break;
		case R.id.status_four_view:
			currentStatus = -1;
			currentView.setBackgroundResource(R.drawable.map_advert_status_radius);
			currentView = statusFourView;
			currentView.setBackgroundResource(R.drawable.map_all_status_radius);
			queryAdvert();
			break;

		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// MapView has its own lifecycle, which these overrides forward to it. The geocoder is
		// released with the screen.
		mMapView.onDestroy();
		mSearch.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult adress) {
		// The advert's city, which queryAdvert reads as "address" (no caller passes it); a failed
		// lookup gives none.
		if (adress == null || adress.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		// Writes into this activity's own intent, so later calls to queryAdvert read this city
		// through getIntent().
		getIntent().putExtra("address", adress.getAddressDetail().city);
	}

}
