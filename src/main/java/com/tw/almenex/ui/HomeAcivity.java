/*
 * Home screen that sizes its tiles from the screen width, finds the user's city and shows how many
 * media exist there. onCreate builds the views, then initAddress starts a LocationClient whose
 * listener writes the city into locationAddress, stops the client, sets located and calls
 * AdvertisementApi.queryCountByConditions with the shared response callback. Tile clicks read
 * locationAddress to pass the city on. Publishing and favorites go through LoginActivity when
 * MBApplication has no account. The client is stopped in onStop and restarted in onRestart only
 * while no fix has arrived.
 */
package com.tw.almenex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.application.MBApplication;
import com.tw.almenex.comm.AdvertisementApi;
import com.tw.almenex.comm.respentity.DataMode;
import com.tw.almenex.custom.MyToast;
import com.tw.almenex.custom.SlideShowView;
import com.tw.almenex.map.AddressSearch;
import com.tw.almenex.map.SearchType;
import com.tw.almenex.network.FormResponse;
import com.tw.beldelix.Utils;

/**
 * 首页
 */
public class HomeAcivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout searchAdvertLayout;
	private LinearLayout favoriteLayout;
	private LinearLayout hotMediaLayout;
	private LinearLayout newsInformationLayout;
	private LinearLayout publishAdvertLayout;
	private LinearLayout enterMapLayout;
	private SlideShowView slideshowView;
	private TextView tv_title;
	private TextView locationAddress;
	private TextView advertCountView;
	private LocationClient mLocationClient;
	/**
	 * Time of the back press that last showed the exit toast; starting at 0 means the first press
	 * is always far more than 3000 ms later and only shows the toast.
	 */
	private long firstBackTimeMills = 0;
	/**
	 * Set by the location listener on the first fix; onRestart reads it to decide whether locating
	 * must start again.
	 */
	private boolean located = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		initView();
		// initView must come first: the location callback and onClick write and read
		// locationAddress and advertCountView, which are only assigned there.
		initData();
	}

	private void initData()
	{
		initAddress();
	}

	@Override
	public void onDestroy()
	{
		// The slideshow is stopped before the activity is torn down so its playback does not
		// outlive the screen.
		slideshowView.stopPlay();
		super.onDestroy();
	}

	private void initView()
	{
		tv_title = findView(R.id.tv_title);
		tv_title.setText("媒友");
		locationAddress = findView(R.id.location_address);
		advertCountView = findView(R.id.advert_count_view);
		searchAdvertLayout = findView(R.id.search_advert_layout);
		searchAdvertLayout.setOnClickListener(this);
		publishAdvertLayout = findView(R.id.publish_advert_layout);
		publishAdvertLayout.setOnClickListener(this);
		hotMediaLayout = findView(R.id.hot_media_layout);
		hotMediaLayout.setOnClickListener(this);
		newsInformationLayout = findView(R.id.news_information_layout);
		newsInformationLayout.setOnClickListener(this);
		favoriteLayout = findView(R.id.favorite_layout);
		favoriteLayout.setOnClickListener(this);
		enterMapLayout = findView(R.id.enter_map_layout);
		enterMapLayout.setOnClickListener(this);
		slideshowView = findView(R.id.slideshowView);

		int width = Utils.getDisplayMetrics().widthPixels;
		// The slideshow is twice as wide as it is high; a 1080 px screen gives 1080 x 540.
		final int heigth = width / 2;
		LinearLayout.LayoutParams imageSwitcherParam = new LinearLayout.LayoutParams(width, heigth);
		slideshowView.setLayoutParams(imageSwitcherParam);

		// The 15 * 2 takes off side padding before splitting the row; on a 1080 px screen this is
		// 1050, and 1050 * 5 / 8 = 656 with integer division.
		int bigSize = width - 15 * 2;
		bigSize = bigSize * 5 / 8;
		// Height keeps an 11:13 ratio to width; 656 * 11 / 13 = 555.
		LinearLayout.LayoutParams searchAdvertParam = new LinearLayout.LayoutParams(bigSize, bigSize * 11 / 13);
		searchAdvertLayout.setLayoutParams(searchAdvertParam);

		// 与左侧同高，宽度占剩余的 3/8
		LinearLayout.LayoutParams publishAdvertParam = new LinearLayout.LayoutParams((width - 15 * 2) * 3 / 8, bigSize * 11 / 13);
		publishAdvertParam.leftMargin = 10;
		publishAdvertLayout.setLayoutParams(publishAdvertParam);

		// Smaller tiles split the width minus padding and one 10 px gap into thirds; on 1080 px
		// this is 1040 / 3 = 346, with height 346 * 11 / 13 = 292.
		int samlSize = width - 15 * 2 - 10;
		samlSize = samlSize * 1 / 3;
		LinearLayout.LayoutParams hotMediaParam = new LinearLayout.LayoutParams(samlSize, samlSize * 11 / 13);
		hotMediaLayout.setLayoutParams(hotMediaParam);

		LinearLayout.LayoutParams newsInformationParam = new LinearLayout.LayoutParams(samlSize, samlSize * 11 / 13);
		newsInformationParam.leftMargin = 10;
		newsInformationLayout.setLayoutParams(newsInformationParam);
		// favoriteLayout shares the same LayoutParams instance, so it gets the same size and left
		// margin, and any later change to that object affects both tiles.
		favoriteLayout.setLayoutParams(newsInformationParam);

	}

	private void initAddress()
	{
		// The client is created here, so onStop, onRestart and initLocation all depend on
		// initAddress having run in onCreate.
		mLocationClient = new LocationClient(getApplicationContext());
		// The listener is registered and options set before start() so the first fix is delivered
		// with address data.
		mLocationClient.registerLocationListener(new MyLocationListener());// 注册监听函数
		initLocation();
		// 启动定位
		mLocationClient.start();
	}

	/**
	 * Each fix writes the city, stops the client so the 1000 ms scan span does not keep reporting,
	 * and starts the count query for that city, whose result lands in the response field.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			locationAddress.setText(location.getCity());
			mLocationClient.stop();
			located = true;
			AdvertisementApi advertisementApi = new AdvertisementApi();
			advertisementApi.queryCountByConditions(location.getCity(), response);
		}
	}

	@Override
	public void onStop() {
		// Location stopped here before the first fix starts again in onRestart.
		mLocationClient.stop();
		super.onStop();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Locating resumes only until a fix arrives; once located is true, returning to the screen
		// keeps the city already shown.
		if (!located) {
			mLocationClient.start();
		}
	}

	/**
	 * Callback shared by every count query; network errors reach onErrorResponse, which leaves the
	 * count text unchanged.
	 */
	FormResponse<DataMode<Integer>> response = new FormResponse<DataMode<Integer>>() {

		@Override
		public void onResponse(DataMode<Integer> response) {
			// Only SUCCESS updates the count. Error responses are ignored, so the text
			// keeps its previous value.
			if (response.getSuccess() == SUCCESS)
			{
				advertCountView.setText("当前有" + String.valueOf(response.getData()) + "个媒体，进入地图查看");
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.enter_map_layout:
			// The map search gets three empty fields and the city currently shown, turned into a
			// String; getIntent builds the MapActivity intent from them.
			SearchType searchType = new AddressSearch("", "", "", locationAddress.getText().toString());
			Intent intent = searchType.getIntent(this, MapActivity.class);
			startActivity(intent);
			break;
		case R.id.search_advert_layout:
			Intent searchAdvertIntent = new Intent(this, SearchAdvertActivity.class);
			// getText returns a CharSequence, so the extra is stored as a CharSequence, not
			// converted to String as in the map case.
			searchAdvertIntent.putExtra("cityName", locationAddress.getText());
			startActivity(searchAdvertIntent);
			break;
		case R.id.publish_advert_layout:
			// Without an account the user is sent to login with request code 101; onActivityResult
			// handles the return.
			if (MBApplication.getAccountVO() == null)
			{
				Intent publishAdvertIntent = new Intent(this, LoginActivity.class);
				startActivityForResult(publishAdvertIntent, 101);
			} else
			{
				checkPublish();
			}
			break;
		case R.id.hot_media_layout:
			Intent hotAdvertListIntent = new Intent(this, HotAdvertListActivity.class);
			startActivity(hotAdvertListIntent);
			break;
		case R.id.news_information_layout:
			Intent newsInt = new Intent(this, NewsInformationActivity.class);
			startActivity(newsInt);
			break;
		case R.id.favorite_layout:
			if (MBApplication.getAccountVO() == null)
			{
				Intent favoriteIntent = new Intent(this, LoginActivity.class);
				startActivityForResult(favoriteIntent, 101);
			} else
			{
				Intent favoritesIntent = new Intent(this, FavoritesActivity.class);
				startActivity(favoritesIntent);
			}
			break;
		}
	}

	private void checkPublish()
	{
		// Authentication state 0 means review pending and only shows a toast, 1 opens publishing,
		// and any other value opens identity verification with request code 202.
		int status = MBApplication.getAccountVO().getUserInfo().getAuthenticationState();
		switch (status)
		{
		case 0:
			MyToast.makeText(this, "您提交的身份认证资料处于审核中，我们将尽快完成审核!", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Intent publishAdvertIntent = new Intent(this, PublishAdvertActivity.class);
			startActivity(publishAdvertIntent);
			break;
		default:
			Intent identityIntent = new Intent(this, IdentityVerificationActivity.class);
			startActivityForResult(identityIntent, 202);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Both login (101) and identity verification (202) count as done only when the result code
		// is 101; initData then runs initAddress again, creating a new client and listener.
		if (101 == requestCode && 101 == resultCode)
		{
			initData();
		}else if(202 == requestCode && 101 == resultCode){
			initData();
		}
	}

	/**
	 * Must run after the client is created in initAddress, since it applies options to
	 * mLocationClient; address info is needed for getCity to be filled.
	 */
	private void initLocation(){
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
		option.setCoorType("gcj02");//设置返回经纬度坐标类型
		option.setScanSpan(1000);//设置发起定位请求的间隔，单位ms
		option.setIsNeedAddress(true);//需要地址信息
		mLocationClient.setLocOption(option);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long currentTimeMills = System.currentTimeMillis();
			// A second press within 3000 ms exits: presses at t and t+2000 exit, while a press at
			// t+3500 shows the toast again and resets the timer.
			if (currentTimeMills - firstBackTimeMills < 3*1000) {
				System.exit(0);
			} else {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstBackTimeMills = currentTimeMills;
				// Returning true consumes the first press so the activity is not finished by it.
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
