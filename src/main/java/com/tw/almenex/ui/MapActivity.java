/*
 * Shows advertisement spots as markers on a Baidu map, filtered by city and media state. onCreate
 * initialises the SDK and runs initData, which starts a geocode search chosen from the intent and
 * reads any single ad passed in; initView then wires the controls. With one ad only that ad is
 * drawn, otherwise queryAdvert fetches the city's ads and the response listener hands them to
 * addInfosOverlay. The intent's "address" extra is shared state: the keyword box and the camera's
 * reverse geocode both write it, and queryAdvert reads it. A marker tap sets clickAdvertise and
 * currentMarker, which the panorama button and map moves read.
 */
package com.tw.almenex.ui;

import android.content.Intent;
import android.graphics.Color;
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
import com.tw.almenex.map.LatLonSearch;
import com.tw.almenex.map.SearchType;
import com.tw.almenex.map.SearchTypeFactory;
import com.tw.almenex.network.FormResponse;
import com.tw.beldelix.Utils;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {

    /**
     * Forward geocoder owned by initData and replaced on each call; its results come back to this
     * activity's listener methods.
     */
    private GeoCoder mSearch = null;
    private BaiduMap mBaiduMap = null;
    private MapView mMapView = null;
    /**
     * Media-state filter sent with each query: -1 sends none, and 0, 1 and 2 match the three state
     * buttons and marker icons. setFontColor also reads it as the previous state when a button is
     * deselected.
     */
    private int currentStatus = -1;
    /**
     * Reverse geocoder fed by getMapInfo each time a camera move finishes; its listener is set up
     * in initView.
     */
    private GeoCoder addressSearch = null;
    private LinearLayout btnBack;
    private TextView optionView;
    private ImageView panoramaImg;
    private EditText keyWordText;
    /**
     * currentView is the highlighted state button. A state click first restores its idle look,
     * then moves the highlight to the clicked button.
     */
    private TextView statusOneView, statusTwoView, statusThreeView, statusFourView, currentView;
    /**
     * Single ad taken from the intent. When present, onCreate draws only this ad, and the panorama
     * button falls back to it when no marker is selected.
     */
    private AdvertiseMentVO advertiseMentVO;
    private ImageView removeTextView;
    /**
     * City of the latest query, compared with the reverse-geocoded city after each camera move.
     */
    private String currentCity;
    /**
     * clickAdvertise and currentMarker are set together by showInfoWindow and cleared together by
     * map taps, a new drawing and an info window tap.
     */
    private AdvertiseMentVO clickAdvertise;
    private Marker currentMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_map);
        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // initData must run before the branch below because it sets advertiseMentVO. Any exception
        // in these steps is printed and swallowed, so the screen can stay half set up.
        try {
            initData();
            initView();
            if (advertiseMentVO != null) {
                // The single ad is wrapped in a list so it is drawn the same way as query results.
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

    /**
     * The city always comes from the "address" extra, which the text watcher and the reverse
     * geocoder keep current. With currentStatus 1 the request carries the city and media state 1;
     * with -1 the state is left out, so ads in every state come back. The reply arrives later in
     * response and is passed to addInfosOverlay.
     */
    private void queryAdvert() {
        ReqSearchConditions reqConditions = new ReqSearchConditions();
        reqConditions.setCityName(getIntent().getStringExtra("address"));
        // currentCity is updated at send time, before the reply, so the reverse-geocode listener
        // sees the new city at once.
        currentCity = getIntent().getStringExtra("address");
        if (-1 != currentStatus) {
            reqConditions.setMediaState(currentStatus);
        }

        AdvertisementApi advertisementApi = new AdvertisementApi();
        advertisementApi.queryByConditions(reqConditions, response);
    }

    /**
     * Clears every overlay, then draws one marker per ad. Entries with no location or no latitude
     * are skipped. Each marker carries its ad under "info" for showInfoWindow. On a null or empty
     * list the map is cleared and initData repeats the intent-driven geocode search; after
     * onDestroy nothing is done. Either way the chosen marker and ad are dropped with the markers.
     */
    public void addInfosOverlay(List<AdvertiseMentVO> infos) {
        clickAdvertise = null;
        currentMarker = null;
        if (infos != null && infos.size() > 0) {
            if (mBaiduMap != null) {
                mBaiduMap.clear();
                // latLng is declared outside the loop so that after it ends it holds the position
                // of the last ad that had one.
                LatLng latLng = null;
                OverlayOptions overlayOptions = null;
                Marker marker = null;
                for (AdvertiseMentVO info : infos) {
                    // 位置
                    if (info.getLoaction() != null && info.getLoaction().getLatitude() != null) {
                        latLng = new LatLng(info.getLoaction().getLatitude(), info.getLoaction().getLongitude());

                        // Media states 0, 1 and 2 pick the icon_h, icon_j and icon_l drawables.
                        if (info.getMediaState().equals(0)) {
                            // 图标
                            overlayOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_h));
                        } else if (info.getMediaState().equals(1)) {
                            overlayOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_j));
                        } else if (info.getMediaState().equals(2)) {
                            overlayOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_l));
                        }
                        // 添加图标
                        marker = (Marker) (mBaiduMap.addOverlay(overlayOptions));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", info);
                        // The bundle travels with the marker, so a later tap can recover its ad
                        // with no lookup.
                        marker.setExtraInfo(bundle);
                    }
                }
                // 移动到最后一个坐标点去 (if any ad had a position)
                if (latLng != null) {
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
                    mBaiduMap.setMapStatus(update);
                }
                // 设置点击点标事件
                initMarkerClickEvent();
            }
        } else if (mBaiduMap != null) {
            mBaiduMap.clear();
            initData();
        }

    }

    /**
     * A marker tap shows that ad's window. A tap on empty map or on a map POI hides it and drops
     * the selection, which stops onMapStatusChange from showing it again.
     */
    private void initMarkerClickEvent() {
        // 对marker标注点点击响应事件
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(final Marker marker) {
                showInfoWindow(marker);
                // Returning true reports the tap as handled by this listener.
                return true;
            }
        });

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            public boolean onMapPoiClick(MapPoi poi) {
                mBaiduMap.hideInfoWindow();
                clickAdvertise = null;
                currentMarker = null;
                return false;
            }

            public void onMapClick(LatLng point) {
                mBaiduMap.hideInfoWindow();
                clickAdvertise = null;
                currentMarker = null;
            }
        });

    }

    /**
     * Builds the window from a TextView holding the ad title. The anchor is moved 80 pixels up on
     * screen rather than by a fixed map distance, so the gap stays the same at any zoom: a marker
     * at screen point (540, 960) gets its window anchored at (540, 880). This runs again on every
     * onMapStatusChange, which keeps the window on its marker while the map moves.
     */
    private void showInfoWindow(Marker marker) {
        AdvertiseMentVO info = (AdvertiseMentVO) marker.getExtraInfo().get("info");
        //创建InfoWindow展示的view
        TextView location = new TextView(getApplicationContext());
        location.setBackgroundResource(R.drawable.icon_mapkk);
        location.setPadding(30, 20, 100, 50);
        location.setText(info.getTitle());

        //定义用于显示该InfoWindow的坐标点
        LatLng ll = marker.getPosition();
        Point p = mBaiduMap.getProjection().toScreenLocation(ll);
        p.y -= 80;
        LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
        //创建InfoWindow , 构造方法
        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(location), llInfo, 20, new MyOnInfoWindowClickListener(info));
        //显示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);
        clickAdvertise = info;
        currentMarker = marker;
    }

    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Only moves the map: ad markers drawn before this result arrives stay. An address not
        // found leaves the map as it is.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        LatLng latLng = new LatLng(result.getLocation().latitude, result.getLocation().longitude);
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.setMapStatus(update);
    }

    /**
     * Reached through mSearch, whose results are sent to this activity. A successful reverse
     * lookup centres the map on the returned location.
     */
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        LatLng latLng = new LatLng(result.getLocation().latitude, result.getLocation().longitude);
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.setMapStatus(update);
    }

    /**
     * Wraps the camera centre in a LatLonSearch and runs it on addressSearch, whose listener
     * decides whether the city changed.
     */
    private void getMapInfo(double latitude, double longitude) {
        LatLonSearch lonSearch = new LatLonSearch(latitude, longitude);
        lonSearch.dosearch(addressSearch);
    }

    /**
     * Creates a fresh GeoCoder on every call, destroying the one before. A null SearchType means
     * the intent asks for no search.
     */
    private void initData() {
        if (mSearch != null) {
            mSearch.destroy();
        }
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        // Read on every call, so a redraw after an empty result takes the single ad from the same
        // intent again.
        advertiseMentVO = (AdvertiseMentVO) getIntent().getSerializableExtra("advertiseMentVO");
        // SearchTypeFactory picks the search from the intent. The chosen search runs on the new
        // mSearch, whose forward results reach onGetGeoCodeResult.
        SearchType searchType = SearchTypeFactory.newInstance(getIntent());
        if (searchType != null) {
            searchType.dosearch(mSearch);
        }

    }

    /**
     * Wires the back, search, panorama, clear and state buttons to onClick, and fills the keyword
     * box from the "address" extra. It also sets up the reverse geocoder and the camera listener
     * that together reload ads when the map is dragged into another city.
     */
    private void initView() {

        btnBack = findView(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);

        optionView = findView(R.id.option_view);
        optionView.setOnClickListener(this);

        panoramaImg = findView(R.id.panorama_img);
        panoramaImg.setOnClickListener(this);

        keyWordText = findView(R.id.key_word_text);
        keyWordText.setText(getIntent().getStringExtra("address"));

        statusOneView = findView(R.id.status_one_view);
        statusOneView.setOnClickListener(this);

        statusTwoView = findView(R.id.status_two_view);
        statusTwoView.setOnClickListener(this);

        statusThreeView = findView(R.id.status_three_view);
        statusThreeView.setOnClickListener(this);

        statusFourView = findView(R.id.status_four_view);
        statusFourView.setOnClickListener(this);
        // Highlight starts on the fourth button, the one that matches currentStatus -1 (all
        // states).
        currentView = statusFourView;

        removeTextView = findView(R.id.remove_text_view);
        removeTextView.setOnClickListener(this);

        keyWordText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Besides toggling the clear button, each edit writes the text back into the
                // "address" extra. Typing alone sends no query: it only sets the city that the
                // next query will use.
                if (!Utils.isEmptyStr(keyWordText.getText().toString())) {
                    removeTextView.setVisibility(View.VISIBLE);
                } else {
                    removeTextView.setVisibility(View.GONE);
                }

                Intent intent = getIntent();
                intent.putExtra("address", keyWordText.getText().toString());
            }
        });
        // The text was set before the watcher was added, so the clear button's first visibility is
        // set here by hand.
        if (!Utils.isEmptyStr(keyWordText.getText().toString())) {
            removeTextView.setVisibility(View.VISIBLE);
        } else {
            removeTextView.setVisibility(View.GONE);
        }
        addressSearch = GeoCoder.newInstance();

        // 地图拖动后按中心点反查城市
        addressSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Only a change of city triggers a new query, so drags inside one city do not
                // reload. queryAdvert then updates currentCity; while it is null (a single ad
                // shown) or the lookup failed, nothing is queried.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || currentCity == null) {
                    return;
                }
                if (!result.getAddressDetail().city.equals(currentCity)) {
                    // setText also fires the text watcher, which writes the same city into
                    // "address" before queryAdvert reads it.
                    keyWordText.setText(result.getAddressDetail().city);
                    Intent intent = getIntent();
                    intent.putExtra("address", result.getAddressDetail().city);
                    queryAdvert();
                }
            }
        });

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Runs after each finished camera move, so a drag into another city reloads the
                // ads for that city.
                getMapInfo(mapStatus.target.latitude, mapStatus.target.longitude);
            }

            public void onMapStatusChange(MapStatus mapStatus) {
                // 移动地图时刷新INFO
                if (currentMarker != null) {
                    // Shows the window again at each map step so its 80-pixel screen offset is
                    // recomputed for the new projection.
                    showInfoWindow(currentMarker);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // 全景地图
            case R.id.panorama_img:
                // The panorama opens at the selected marker's ad first, then at the intent's
                // single ad, and otherwise asks the user to pick an ad.
                if (clickAdvertise != null) {
                    Toast.makeText(this, "全景地图较耗费流量，建议wifi下观看", Toast.LENGTH_SHORT).show();
                    intent = new Intent(this, PanoramaActivity.class);
                    intent.putExtra("lat", clickAdvertise.getLoaction().getLatitude());
                    intent.putExtra("lon", clickAdvertise.getLoaction().getLongitude());
                    startActivity(intent);
                } else if (advertiseMentVO != null) {
                    Toast.makeText(this, "全景地图较耗费流量，建议wifi下观看", Toast.LENGTH_SHORT).show();
                    intent = new Intent(this, PanoramaActivity.class);
                    intent.putExtra("lat", advertiseMentVO.getLoaction().getLatitude());
                    intent.putExtra("lon", advertiseMentVO.getLoaction().getLongitude());
                    startActivity(intent);
                } else {
                    MyToast.makeText(this, "请先选择一个广告位", Toast.LENGTH_SHORT).show();
                }
                break;
            // 媒体状态筛选，-1 为全部
            case R.id.status_one_view:
                // Each state button follows the same four steps: restore the old button's idle
                // background, restore its idle text colour by the old state, highlight the new
                // button, then query again with the new filter. For example, with "all" active,
                // tapping the second button calls setFontColor(-1) on statusFourView, gives
                // statusTwoView white text and sets currentStatus to 1.
                currentView.setBackgroundResource(R.drawable.map_advert_status_radius);
                // Must run before currentView changes, because setFontColor colours currentView.
                setFontColor(currentStatus);
                currentView = statusOneView;
                currentView.setBackgroundResource(R.drawable.map_already_status_radius);
                currentView.setTextColor(Color.parseColor("#FFFFFF"));
                currentStatus = 0;
                queryAdvert();
                break;
            case R.id.status_two_view:
                currentView.setBackgroundResource(R.drawable.map_advert_status_radius);
                setFontColor(currentStatus);
                currentView = statusTwoView;
                currentView.setBackgroundResource(R.drawable.map_wait_status_radius);
                currentView.setTextColor(Color.parseColor("#FFFFFF"));
                currentStatus = 1;
                queryAdvert();
                break;
            case R.id.status_three_view:
                currentView.setBackgroundResource(R.drawable.map_advert_status_radius);
                setFontColor(currentStatus);
                currentView = statusThreeView;
                currentView.setBackgroundResource(R.drawable.map_merchants_status_radius);
                currentView.setTextColor(Color.parseColor("#FFFFFF"));
                currentStatus = 2;
                queryAdvert();
                break;
            case R.id.status_four_view:
                currentView.setBackgroundResource(R.drawable.map_advert_status_radius);
                setFontColor(currentStatus);
                currentView = statusFourView;
                currentView.setBackgroundResource(R.drawable.map_all_status_radius);
                currentView.setTextColor(Color.parseColor("#FFFFFF"));
                currentStatus = -1;
                queryAdvert();
                break;
            // 返回
            case R.id.btn_back:
                finish();
                break;
            case R.id.option_view:
                // The text is checked here, but queryAdvert reads the "address" extra, which the
                // text watcher keeps equal to it.
                String cityName = keyWordText.getText().toString();
                if (Utils.isEmptyStr(cityName)) {
                    MyToast.makeText(this, "请输入城市名称", Toast.LENGTH_SHORT).show();
                } else {
                    queryAdvert();
                }
                break;
            case R.id.remove_text_view:
                // Clearing fires the text watcher, which hides this button and sets "address" to
                // an empty string.
                keyWordText.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Gives each state its button's idle text colour. Values other than -1, 0, 1 and 2 leave the
     * colour as it is.
     */
    private void setFontColor(int status) {
        switch (status) {
            case -1:
                currentView.setTextColor(Color.parseColor("#28b6e6"));
                break;
            case 0:
                currentView.setTextColor(Color.parseColor("#e71a0c"));
                break;
            case 1:
                currentView.setTextColor(Color.parseColor("#ff7e00"));
                break;
            case 2:
                currentView.setTextColor(Color.parseColor("#23d101"));
                break;

        }

    }

    /**
     * Only replies flagged SUCCESS are drawn. A failed flag or a network error changes nothing, so
     * the markers already shown stay.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulled so that a response arriving after destroy skips drawing in addInfosOverlay; the
        // geocoders are released so that none of their results arrives after destroy.
        mBaiduMap = null;
        mSearch.destroy();
        addressSearch.destroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView has to receive the activity's resume and pause calls; onPause below does the
        // same.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    // InfoWindow点击监听器
    class MyOnInfoWindowClickListener implements InfoWindow.OnInfoWindowClickListener {

        /**
         * The ad captured when the window was built; showInfoWindow creates a new listener each
         * time.
         */
        private AdvertiseMentVO vo;

        public MyOnInfoWindowClickListener(AdvertiseMentVO vo) {
            this.vo = vo;
        }

        //点击浮窗和隐藏浮窗
        public void onInfoWindowClick() {
            // Clears the selection before opening the details screen, so map moves stop
            // re-showing the window. The ad is passed under "advertiseMentVO".
            clickAdvertise = null;
            currentMarker = null;
            mBaiduMap.hideInfoWindow();
            Intent intent = new Intent(MapActivity.this, AdvertDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("advertiseMentVO", vo);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
