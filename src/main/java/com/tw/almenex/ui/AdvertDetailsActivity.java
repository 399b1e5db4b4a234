/*
 * Shows one outdoor advertising media listing passed in through the launching intent, and wires
 * the buttons that act on it. onCreate finds all views first, then fills them from the listing,
 * because the formatting helpers write into those views. Several rows depend on login state and on
 * the listing's numeric state codes: the contact phone, the private remark, the expiry row and the
 * share and favorite buttons. Clicks open the map, favorites, login or dialer screens, and a
 * successful login result reveals the phone number in place.
 */
package com.tw.almenex.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.VolleyError;
import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.application.MBApplication;
import com.tw.almenex.comm.AdvertisementApi;
import com.tw.almenex.comm.respentity.AccountVO;
import com.tw.almenex.comm.respentity.AdvertiseMentVO;
import com.tw.almenex.comm.respentity.CodeModel;
import com.tw.almenex.comm.respentity.DistrictTypeVO;
import com.tw.almenex.comm.respentity.MediaLoactionVO;
import com.tw.almenex.comm.respentity.MediaTypeVO;
import com.tw.almenex.custom.AdvertDetailSlideShowView;
import com.tw.almenex.custom.ConfirmDialog;
import com.tw.almenex.custom.MyToast;
import com.tw.almenex.custom.OnConfirmClickListener;
import com.tw.almenex.custom.VideoView;
import com.tw.almenex.map.LatLonSearch;
import com.tw.almenex.map.SearchType;
import com.tw.almenex.network.FormResponse;
import com.tw.beldelix.Utils;

import java.io.File;
import java.util.List;

public class AdvertDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Row views for each listing field; all are bound in initView and must exist before initData
	 * or getMediaStatus touch them.
	 */
	private TextView advertTitleView, advertLocationView, medialTypeView, regionalMediaView, mediaStatusView,
			maturitiesView, mediaSizeView, mediaLightingView, mediaPeopleView, mediaTrafficView, mediaPriceView,
			historyCustomerView, mediaIntroduceView, nameView, sexView, loginView, phoneView, tv_title;
	private TextView remarkTextView, monthPriceView, releaseCountView;
	private LinearLayout btnBack, loginLayout, maturitiesLayout, remarkLayout, releaseLayout;
	private ImageView mapLocation, collectionView, shareBtn;
	private AdvertDetailSlideShowView slideshowView;
	/**
	 * The listing read from the "advertiseMentVO" extra; the click handlers and share builder all
	 * read it after initData stores it.
	 */
	private AdvertiseMentVO advertiseMentVO;
	private LayoutInflater inflater;
	private View mView;
	private VideoView videoView;
	private View videoLin, maturitiesLin, remarkLin;
	private AccountVO accountVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advert_details);
		inflater = LayoutInflater.from(this);
		mView = getWindow().getDecorView();
		initView();
		initData();
	}

	private void initData() {
		// The whole population block is skipped when the extra is absent, leaving every row at its
		// layout default.
		advertiseMentVO = (AdvertiseMentVO) getIntent().getSerializableExtra("advertiseMentVO");
		if (advertiseMentVO != null) {
			advertTitleView.setText(advertiseMentVO.getTitle());
			advertLocationView.setText(advertiseMentVO.getLoactionMark());
			medialTypeView.setText(getMediaType());
			regionalMediaView.setText(getDistrictType());
			mediaStatusView.setText(getMediaStatus(advertiseMentVO.getMediaState()));
			maturitiesView.setText(advertiseMentVO.getScheduleDate());
			mediaSizeView.setText(getMediaSize());
			mediaLightingView.setText(getMediaLighting(advertiseMentVO.getLighting()));
			mediaPeopleView.setText(getMediaPeople(advertiseMentVO.getVisitorFlowrate()));
			mediaTrafficView.setText(getMediaPeople(advertiseMentVO.getTrafficeFlowrate()));
			// Prices pass through Utils.dataFormat and get a per-year or per-month unit suffix.
			mediaPriceView.setText(Utils.dataFormat(advertiseMentVO.getYearPrice()) + "元/年");
			monthPriceView.setText(Utils.dataFormat(advertiseMentVO.getMonthPrice()) + "元/月");
			historyCustomerView.setText(advertiseMentVO.getHistoryCustomer());
			mediaIntroduceView.setText(advertiseMentVO.getMediaIntroduction());
			releaseCountView.setText(advertiseMentVO.getReleaseCount());
			if (!Utils.isEmptyStr(advertiseMentVO.getImage())) {
				// Images arrive as one ";"-separated string; the slideshow gets one entry per
				// piece.
				slideshowView.initData(advertiseMentVO.getImage().split(";"));
			}
			nameView.setText(advertiseMentVO.getLinkMan());
			// The contact phone is filled only for a logged-in user; otherwise the login prompt
			// stays visible and onActivityResult fills the phone after login.
			if (MBApplication.getAccountVO() != null) {
				loginView.setVisibility(View.GONE);
				phoneView.setText(advertiseMentVO.getLinkPhone());
			}
			if (!Utils.isEmptyStr(advertiseMentVO.getVideoImg())) {
				videoView.setVisibility(View.VISIBLE);
				videoLin.setVisibility(View.VISIBLE);
				// Cover images and video IDs are paired by index across the two ";"-split lists,
				// and blank image entries are skipped.
				String[] imgs = advertiseMentVO.getVideoImg().split(";");
				String[] vids = advertiseMentVO.getVideoID().split(";");
				for (int i = 0; i < imgs.length; i++) {
					if (!Utils.isEmptyStr(imgs[i])) {
						videoView.addPicUrl(imgs[i], vids[i]);
					}
				}
			}
			// The remark row is shown only when the logged-in account's ID equals the listing's
			// creator; guests and other users have both the row and its divider hidden.
			if (MBApplication.getAccountVO() != null) {
				if (MBApplication.getAccountVO().getUserInfo().getAccountID()
						.equals(advertiseMentVO.getCreatedBy())) {
					remarkTextView.setText(advertiseMentVO.getDescription());
				} else {
					remarkLin.setVisibility(View.GONE);
					remarkLayout.setVisibility(View.GONE);
				}
			} else {
				remarkLin.setVisibility(View.GONE);
				remarkLayout.setVisibility(View.GONE);
			}
			// Media state 2 hides the expiry date row and its divider.
			if (2 == advertiseMentVO.getMediaState()) {
				maturitiesLayout.setVisibility(View.GONE);
				maturitiesLin.setVisibility(View.GONE);
			}
			// Share and favorite buttons stay only when the release state is 3.
			if (3 != advertiseMentVO.getReleaseState()) {
				shareBtn.setVisibility(View.GONE);
				collectionView.setVisibility(View.GONE);
			}
			AdvertisementApi advertisementApi = new AdvertisementApi();
			// Reports this listing's ID through modifyPageView; the listener ignores both success
			// and error.
			advertisementApi.modifyPageView(advertiseMentVO.getId(), response);
		}
	}

	/**
	 * Maps a flow code to a daily range label and is used for both visitor and traffic flow; code
	 * 4 is the lowest band although it is the highest code, and unknown codes give an empty
	 * string.
	 */
	private String getMediaPeople(int flowrate) {
		String string = "";
		switch (flowrate) {
		case 0:
			string = "10-30万/日";
			break;
		case 1:
			string = "30-50万/日";
			break;
		case 2:
			string = "50-80万/日";
			break;
		case 3:
			string = "80万以上";
			break;
		case 4:
			string = "10万以下";
			break;
		default:
			break;
		}
		return string;
	}

	/**
	 * Builds the size label and its area, the two dimensions times the face count; for example
	 * length 3.0, width 6.0 and 2 faces yield "高3.0×宽6.0×2面=36.0㎡", since the Double values print
	 * with a decimal.
	 */
	private String getMediaSize() {
		String mediaSize = "";
		mediaSize = "高" + advertiseMentVO.getLength() + "×" + "宽" + advertiseMentVO.getWidth() + "×"
				+ advertiseMentVO.getSurfaces() + "面=";
		Double length = advertiseMentVO.getLength();
		Double width = advertiseMentVO.getWidth();
		int surfaces = advertiseMentVO.getSurfaces();
		return mediaSize + (length * width * surfaces) + "㎡";
	}

	/**
	 * Concatenates province, city, town and street address with no separator between them.
	 */
	private String getLocation() {
		MediaLoactionVO loactionVO = advertiseMentVO.getLoaction();
		return loactionVO.getProvinceName() + loactionVO.getCityName() + loactionVO.getTownName()
				+ loactionVO.getStreetAddress();
	}

	/**
	 * Joins media type names with single spaces, so types A and B become "A B"; an empty list
	 * gives "".
	 */
	private String getMediaType() {
		String string = "";
		List<MediaTypeVO> mediaTypes = advertiseMentVO.getMediaType();
		for (MediaTypeVO mediaTypeVO : mediaTypes) {
			if ("".equals(string)) {
				string = mediaTypeVO.getName();
			} else {
				string = string + " " + mediaTypeVO.getName();
			}

		}
		return string;
	}

	/**
	 * Maps lighting codes 0 to 2 to labels; any other code yields an empty string.
	 */
	private String getMediaLighting(int lighting) {
		String string = "";
		switch (lighting) {
		case 0:
			string = "内照明 ";
			break;
		case 1:
			string = "外照明";
			break;
		case 2:
			string = "无照明";
			break;
		default:
			break;
		}
		return string;
	}

	/**
	 * Also sets mediaStatusView's text color for each known state, so it must run after initView;
	 * an unknown state returns "" and leaves the color unchanged.
	 */
	private String getMediaStatus(int mediaState) {
		String string = "";
		switch (mediaState) {
		case 0:
			mediaStatusView.setTextColor(Color.parseColor("#e71a0c"));
			string = "已售";
			break;
		case 1:
			mediaStatusView.setTextColor(Color.parseColor("#ff7e00"));
			string = "待售 ";
			break;
		case 2:
			mediaStatusView.setTextColor(Color.parseColor("#23d101"));
			string = "即可上画";
			break;
		default:
			break;
		}
		return string;
	}

	/**
	 * Joins district type names with single spaces, as getMediaType does for media types.
	 */
	private String getDistrictType() {
		String string = "";
		List<DistrictTypeVO> districtTypeVOs = advertiseMentVO.getDistrictTypes();
		for (DistrictTypeVO districtTypeVO : districtTypeVOs) {
			if ("".equals(string)) {
				string = districtTypeVO.getName();
			} else {
				string = string + " " + districtTypeVO.getName();
			}

		}
		return string;
	}

	private void initView() {
		tv_title = findView(R.id.tv_title);
		tv_title.setText("详情");
		btnBack = findView(R.id.btn_back);
		btnBack.setOnClickListener(this);
		collectionView = findView(R.id.collection_view);
		collectionView.setOnClickListener(this);
		advertTitleView = findView(R.id.advert_title_view);
		advertLocationView = findView(R.id.advert_location_view);
		medialTypeView = findView(R.id.medial_type_view);
		regionalMediaView = findView(R.id.regional_media_view);
		mediaStatusView = findView(R.id.media_status_view);
		maturitiesView = findView(R.id.maturities_view);
		mediaSizeView = findView(R.id.media_size_view);
		mediaLightingView = findView(R.id.media_lighting_view);
		mediaPeopleView = findView(R.id.media_people_view);
		mediaTrafficView = findView(R.id.media_traffic_view);
		mediaPriceView = findView(R.id.media_price_view);
		historyCustomerView = findView(R.id.history_customer_view);
		mediaIntroduceView = findView(R.id.media_introduce_view);
		slideshowView = findView(R.id.slideshowView);
		mapLocation = findView(R.id.map_location);
		mapLocation.setOnClickListener(this);
		nameView = findView(R.id.name_view);
		sexView = findView(R.id.sex_view);
		loginLayout = findView(R.id.login_layout);
		loginLayout.setOnClickListener(this);
		loginView = findView(R.id.login_view);
		phoneView = findView(R.id.phone_view);
		videoView = findView(R.id.video_view);
		remarkTextView = findView(R.id.remark_text_view);
		shareBtn = findView(R.id.add_btn);
		shareBtn.setOnClickListener(this);
		videoLin = findView(R.id.video_lin);
		maturitiesLin = findView(R.id.maturities_lin);
		maturitiesLayout = findView(R.id.maturities_layout);
		monthPriceView = findView(R.id.month_price_view);
		remarkLin = findView(R.id.remarkLin);
		remarkLayout = findView(R.id.remarkLayout);
		releaseCountView = findView(R.id.release_count_view);
		releaseLayout = findView(R.id.releaseLayout);
		releaseLayout.setOnClickListener(this);
		// Sizes the slideshow to full screen width at a 3:2 ratio; a 1080-pixel-wide screen gives
		// a height of 720.
		int width = Utils.getDisplayMetrics().widthPixels;
		int height = width * 2 / 3;
		slideshowView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_location:
			// The map opens only when the listing has a location with a latitude; the listing
			// itself is also passed to the map screen.
			if(advertiseMentVO.getLoaction() != null && advertiseMentVO.getLoaction().getLatitude() != null){
				SearchType searchType = new LatLonSearch(advertiseMentVO.getLoaction().getLatitude(), advertiseMentVO.getLoaction().getLongitude());
				Intent intent = searchType.getIntent(this, AdvertMapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("advertiseMentVO", advertiseMentVO);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				MyToast.makeText(AdvertDetailsActivity.this, "当前广告没有标注位置,无法查看地图!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.releaseLayout:
			// Type 3 plus the publisher's account ID opens the publisher's listing screen.
			Intent intent = new Intent(AdvertDetailsActivity.this, MyAdvertActivity.class);
			intent.putExtra("advert_type", 3);
			intent.putExtra("reUid", advertiseMentVO.getAccountId());
			startActivity(intent);
			break;
		case R.id.login_layout:
			// Guests go to login with request code 101, which onActivityResult matches; logged-in
			// users get a confirmation dialog showing the phone number.
			if (MBApplication.getAccountVO() == null) {
				Intent intent1 = new Intent(AdvertDetailsActivity.this, LoginActivity.class);
				startActivityForResult(intent1, 101);
			} else {
				ConfirmDialog dialog = new ConfirmDialog(AdvertDetailsActivity.this, R.style.confirmDialog,
						new OnConfirmClickListener() {

							@Override
							public void onClick(String str) {
								// ACTION_DIAL opens the dialer with the number filled in rather
								// than placing the call.
								Intent intent = new Intent(Intent.ACTION_DIAL,
										Uri.parse("tel:" + advertiseMentVO.getLinkPhone()));
								startActivity(intent);
							}
						}, advertiseMentVO.getLinkPhone(), "取消", "呼叫");
				dialog.show();
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.collection_view:
			// Favorites require login; guests are sent to the same 101 login flow.
			if (MBApplication.getAccountVO() != null) {
				Intent intent1 = new Intent(AdvertDetailsActivity.this, ChoiceFavoritesActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("advertiseMentVO", advertiseMentVO);
				intent1.putExtras(bundle);
				startActivity(intent1);
			} else {
				Intent intent2 = new Intent(AdvertDetailsActivity.this, LoginActivity.class);
				startActivityForResult(intent2, 101);
			}

			break;
		case R.id.add_btn:
			share();
			break;

		default:
			break;
		}
	}

	private void share() {
		showShare();
	}

	/**
	 * Page-view listener handed to modifyPageView; both callbacks are empty, so neither the result
	 * nor a network error changes the screen.
	 */
	FormResponse<CodeModel> response = new FormResponse<CodeModel>() {

		@Override
		public void onResponse(CodeModel response) {
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};

	private void showShare() {
		// The share SDK is initialized before each share sheet is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(advertiseMentVO.getTitle());
		// text是分享文本
		oks.setText(advertiseMentVO.getTitle() + "http://www.outdoor-ads.example/OutdoorMedia/jsp/stage/advert/popAdvertInfo.jsp?advertId=" + advertiseMentVO.getId());
		// Only the first entry of the ";"-separated image list is used as the share picture; an
		// advert without images is shared without one.
		String[] images = Utils.isEmptyStr(advertiseMentVO.getImage()) ? new String[0] : advertiseMentVO.getImage().split(";");
		if (images != null && images.length > 0) {
			oks.setImageUrl(images[0]);
		}
		oks.setUrl("http://www.outdoor-ads.example/OutdoorMedia/jsp/stage/advert/popAdvertInfo.jsp?advertId=" + advertiseMentVO.getId());
		oks.setComment(getString(R.string.app_name));
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://sharesdk.cn");

		// 启动分享GUI
		oks.show(this);
	}

	private void saveImg() {
		// Saves the launcher icon to a fixed external path only if no file exists there yet, so
		// repeat calls do not rewrite it.
		File file = new File("/sdcard/media/ic_launcher.png");
		if (!file.isFile()) { // 判断文件是否存在
			Utils.saveImg(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), "ic_launcher.png"); // 绘制图片并且保存
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request and result codes must equal 101 before the login prompt is hidden and the
		// phone shown, as initData does for a user already logged in.
		if (101 == requestCode && 101 == resultCode) {
			loginView.setVisibility(View.GONE);
			phoneView.setText(advertiseMentVO.getLinkPhone());
		}
	}
}
