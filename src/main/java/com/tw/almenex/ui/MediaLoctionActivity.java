/*
 * Lets the user pick an advert location on a map and returns it to the caller. A search that
 * SearchTypeFactory builds from the launching intent runs on mapSearch. Each result clears the
 * map, drops a single marker, centres on it and starts an address lookup on addressSearch. That
 * lookup fills mediaLoactionVO and pops an info window over the marker; tapping the window and
 * confirming returns the object with result code 101. The activity's own intent is shared state:
 * map taps, the keyword box and the search button write its extras, and the search is rebuilt from
 * them each time.
 */
package com.tw.almenex.ui;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.comm.respentity.MediaLoactionVO;
import com.tw.almenex.custom.ConfirmDialog;
import com.tw.almenex.custom.MyToast;
import com.tw.almenex.custom.OnConfirmClickListener;
import com.tw.almenex.map.LatLonSearch;
import com.tw.almenex.map.SearchType;
import com.tw.almenex.map.SearchTypeFactory;
import com.tw.beldelix.Utils;

public class MediaLoctionActivity extends BaseActivity implements View.OnClickListener,
		OnGetGeoCoderResultListener {

	private LinearLayout btnBack;
	private TextView optionView;
	private EditText keyWordText;
	private ImageView panoramaImg;
	
	/**
	 * Runs the intent-driven searches. This activity is its listener, so both of its result kinds
	 * land in onGetGeoCodeResult or onGetReverseGeoCodeResult below.
	 */
	private GeoCoder mapSearch =null;
	private BaiduMap mBaiduMap =null;
	private MapView mMapView=null;
	/**
	 * Used only to turn a marker's coordinates into an address; its own anonymous listener, not
	 * this activity, receives the reply.
	 */
	private GeoCoder addressSearch=null;
	// 最新地点跳转过来的实体类对象
	private MediaLoactionVO mediaLoactionVO;
	//标记的信息存储
	private Marker marker;
	// 纬度
	private double lat;
	// 经度
	private double lon;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialized with the application context before the layout holding the
		// MapView is inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_media_location);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Any exception from setup is only printed, so the screen can still open with a map but
		// without searches or listeners wired.
		try {
			//获取传过来的广告投放地址
			// 根据输入查询地理信息
			initData();
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 加载数据信息
	 */
	private void initData(){
		mapSearch = GeoCoder.newInstance();
		mapSearch.setOnGetGeoCodeResultListener(this);
		// When SearchTypeFactory returns null, no search starts and the map stays empty until the
		// user taps it or searches by keyword.
		SearchType	searchType = SearchTypeFactory.newInstance(getIntent());
        if(searchType != null){
        	searchType.dosearch(mapSearch);
        }
		// 根据坐标点查询地理信息
		addressSearch = GeoCoder.newInstance();
		addressSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

				@Override
				public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
					// A failed lookup gives no address: the marker stays without its window.
					if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
						return;
					}
					// A fresh object is built for each lookup, so a later confirm returns the
					// latest address. The street line is street plus street number, joined with no
					// separator.
					mediaLoactionVO = new MediaLoactionVO();
					mediaLoactionVO.setLatitude(result.getLocation().latitude);
					mediaLoactionVO.setLongitude(result.getLocation().longitude);
					mediaLoactionVO.setProvinceName(result.getAddressDetail().province);
					mediaLoactionVO.setCityName(result.getAddressDetail().city);
					mediaLoactionVO.setTownName(result.getAddressDetail().district);
					mediaLoactionVO.setStreetAddress(result.getAddressDetail().street+result.getAddressDetail().streetNumber);
					// Anchors the window on the marker placed by the latest map search, which is
					// the point whose coordinates were looked up.
					showInfoWindow(marker);
				}
				
				@Override
				public void onGetGeoCodeResult(GeoCodeResult result) {}
			});
	}
	/**
	 * 界面初始化加载
	 */
	private void initView(){
		btnBack = findView(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		optionView = findView(R.id.option_view);
		optionView.setOnClickListener(this);
		keyWordText = findView(R.id.key_word_text);
		panoramaImg = findView(R.id.panorama_img);
		panoramaImg.setOnClickListener(this);
		
		// The watcher is added after this line, so the pre-filled text is not written back into
		// the intent.
		keyWordText.setText(getIntent().getStringExtra("address"));
		keyWordText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				Intent intent= MediaLoctionActivity.this.getIntent();
				// Keeps the "address" extra equal to the box, so the keyword search built later
				// from the intent uses what is typed.
				intent.putExtra("address", keyWordText.getText().toString());
			}
		});
		
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				// A POI tap and a tap on a bare spot are handled alike: both go through addMark
				// with the tapped point.
				addMark(poi.getPosition().latitude,poi.getPosition().longitude);
				return false;
			}
			
			@Override
			public void onMapClick(LatLng latLng) {
				addMark(latLng.latitude,latLng.longitude);
			}
		});
		
		initMarkerClickEvent();
	}
	
	/**
	 * 根据坐标获取地址信息
	 * @param lat
	 * @param lon
	 */
	private void getMapInfo(double lat,double lon){
		// The address of an earlier point is dropped until this one's arrives.
		mediaLoactionVO = null;
		// Running the LatLonSearch on addressSearch sends its reply to the anonymous listener set
		// up in initData, not to this activity.
		LatLonSearch latLonSearch = new LatLonSearch(lat,lon);
		latLonSearch.dosearch(addressSearch);
	}

	/**
	 * 添加标记
	 * @param tlat
	 * @param tlon
	 */
	private void addMark(double tlat,double tlon){
		Intent intent = getIntent();
		// Writes type 0 and the tapped point into the intent, which is the input SearchTypeFactory
		// reads. These extras stay in the intent, so the search button later only overwrites type
		// with 1.
		intent.putExtra("type", 0);
		intent.putExtra("lat", tlat);
		intent.putExtra("lon", tlon);
		// Updated at once, so the panorama button uses the tapped point even before a search
		// result arrives; a result then overwrites them with its own location.
		lat=tlat;
		lon=tlon;
		SearchType	searchType1 = SearchTypeFactory.newInstance(getIntent());
        if(searchType1 != null){
        	searchType1.dosearch(mapSearch);
        }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.panorama_img:
			Toast.makeText(MediaLoctionActivity.this, "全景地图较耗费流量，建议wifi下观看", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(MediaLoctionActivity.this,
					PanoramaActivity.class);
			// Before any tap or result, both values are 0.0, the field defaults.
			intent.putExtra("lat", lat);
			intent.putExtra("lon", lon);
			startActivity(intent);
			break;
		case R.id.option_view:
			String address = keyWordText.getText().toString();
			// A non-empty keyword switches the intent's type to 1 and rebuilds the search. The
			// keyword itself is already in the "address" extra, put there by the text watcher.
			if(!Utils.isEmptyStr(address)){//通过关键字查询
				getIntent().putExtra("type", 1);
				SearchType	searchType = SearchTypeFactory.newInstance(getIntent());
		        if(searchType != null){
		        	searchType.dosearch(mapSearch);
		        }
			}else {
				MyToast.makeText(MediaLoctionActivity.this, "请输入城市名称",
						Toast.LENGTH_SHORT).show();
			}
			break;

		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the map view and both coders; mapSearch and addressSearch were created in
		// initData during onCreate.
		mMapView.onDestroy();
		mapSearch.destroy();
		addressSearch.destroy();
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
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A failed or empty result clears the map, removing the previous marker and its info
		// window.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			mBaiduMap.clear();
			return;
		}else{
			mBaiduMap.clear();
			// The one marker is replaced on every result. The field keeps a reference to it so the
			// address callback can anchor its window there.
			marker= (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_h)));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
			// Stored so the panorama button opens at the found point.
			lat = result.getLocation().latitude;
			lon = result.getLocation().longitude;
			//查询标记点信息
			getMapInfo(lat,lon);
		}
	}
	
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Reverse results from mapSearch get the same handling as the other kind: new marker,
		// centring, then a fresh address lookup.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			mBaiduMap.clear();
			return;
		}else{
			mBaiduMap.clear();
			marker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_h)));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
			lat = result.getLocation().latitude;
			lon = result.getLocation().longitude;
			//查询标记地址信息
			getMapInfo(lat,lon);
		}
	}
	
	/**
	 * 添加 标记 点击事件
	 */
	private void initMarkerClickEvent() {
		// 对Marker的点击
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			// 点击Marker后的回调函数,显示该标记的信息窗口
			@Override
			public boolean onMarkerClick(Marker clickedMarker) {
				// Before the marker's address has arrived there is nothing to show.
				if (mediaLoactionVO != null) {
					showInfoWindow(clickedMarker);
				}
				// The tap counts as handled even when there is no address to show yet.
				return true;
			}
		});
	}
	/**
	 * 显示弹出框
	 * @param marker
	 */
	private void showInfoWindow(Marker marker){
		TextView location = new TextView(getApplicationContext());
		location.setBackgroundResource(R.drawable.icon_mapkk);
		location.setPadding(30, 20, 100, 50);
		// Joins province, city, district and street with no separators. mediaLoactionVO must be
		// non-null here, which both callers check or have just set.
		location.setText(mediaLoactionVO.getProvinceName()+mediaLoactionVO.getCityName()+mediaLoactionVO.getTownName()+mediaLoactionVO.getStreetAddress());
		LatLng ll = marker.getPosition();
		// The marker's point is projected to the screen, raised by 80 pixels and projected back,
		// so the bubble sits above the marker. For example, a marker at screen (300, 500) gets its
		// window anchored at (300, 420).
		Point p = mBaiduMap.getProjection().toScreenLocation(ll);
		p.y -= 80;//气泡显示的位置相对于标记
		LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
		// 将InfoWindow显示到地图上
		InfoWindow mInfoWindow = new InfoWindow(
				BitmapDescriptorFactory.fromView(location), 
				llInfo, 20,
				new MyOnInfoWindowClickListener());
		mBaiduMap.showInfoWindow(mInfoWindow);
	}
	//弹出框的点击事件
	class MyOnInfoWindowClickListener implements
		InfoWindow.OnInfoWindowClickListener {

		@Override
		public void onInfoWindowClick() {
			ConfirmDialog dialog = new ConfirmDialog(MediaLoctionActivity.this,
					R.style.confirmDialog, new OnConfirmClickListener() {

						@Override
						public void onClick(String tag) {
							// On confirm, the window is hidden, the chosen address goes back under
							// "mediaLoactionVO" with result code 101, and the screen closes.
							mBaiduMap.hideInfoWindow();
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable("mediaLoactionVO", mediaLoactionVO);
							intent.putExtras(bundle);
								setResult(101,intent);
							finish();
						}
					}, "确认设置该位置为广告位置？", "取消", "确定");
			dialog.show();
		}
	}
}
