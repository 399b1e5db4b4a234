/*
 * Drives the form for publishing or editing one advertising media listing: when an AdvertiseMentVO
 * arrives in the intent, its values fill the form and saving modifies that record; otherwise a new
 * one is released. Choice rows keep their integer codes in view tags. The media form, district and
 * map screens return lists or a location through onActivityResult, and text watchers keep the size
 * and price summaries in step with their input fields. Publishing runs checkData, asks for
 * confirmation, uploads the images through ImageApi, and only then sends the request built by
 * getReqAdvertiseMentVO through AdvertisementApi, with UploadImages carrying the request between
 * the two. Leaving with anything entered offers to save a draft, which takes the same path with a
 * draft release state.
 */
package com.tw.almenex.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.application.MBApplication;
import com.tw.almenex.comm.AdvertisementApi;
import com.tw.almenex.comm.Constant;
import com.tw.almenex.comm.ImageApi;
import com.tw.almenex.comm.reqentity.ReqAdvertiseMentVO;
import com.tw.almenex.comm.respentity.AdvertiseMentVO;
import com.tw.almenex.comm.respentity.CodeModel;
import com.tw.almenex.comm.respentity.DistrictTypeVO;
import com.tw.almenex.comm.respentity.ImageModel;
import com.tw.almenex.comm.respentity.MediaLoactionVO;
import com.tw.almenex.comm.respentity.MediaTypeVO;
import com.tw.almenex.custom.AddPicView;
import com.tw.almenex.custom.ConfirmDialog;
import com.tw.almenex.custom.MyToast;
import com.tw.almenex.custom.OnConfirmClickListener;
import com.tw.almenex.map.AddressSearch;
import com.tw.almenex.map.LatLonSearch;
import com.tw.almenex.map.SearchType;
import com.tw.almenex.network.FormResponse;
import com.tw.beldelix.RegexUtils;
import com.tw.beldelix.Utils;

import java.io.Serializable;
import java.util.List;

/**
 * 发布广告资料
 */
public class PublishAdvertActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the three child screens. onActivityResult keeps a child's answer only when
     * its request code matches, the result code is 101 and data is present; any other request code
     * is handed to mAddPicView.
     */
    private static final int ACTFORMRESULT = 202;
    private static final int ACTREGIONALMEDIA = 303;
    private static final int ACTMEDIALOCATION = 404;

    private LayoutInflater inflater;
    private TextView tv_title;
    private TextView optionView;
    private LinearLayout btnBack;
    /**
     * Collects the listing's pictures. checkData checks getImages, getImageStatus is the list
     * handed to the upload, and results for request codes this screen does not own are forwarded
     * to it.
     */
    private AddPicView mAddPicView;
    private LinearLayout medialLocationLayout;
    private LinearLayout mediaFormLayout;
    private LinearLayout regionalMediaLayout;
    private LinearLayout setTimeLayout;
    /**
     * Shows the schedule date picked in TimeWindow; this text is what the request sends as the
     * schedule date.
     */
    private TextView maturitiesView;

    private EditText advertTitleText;// 广告标题
    private EditText advertLocationText;//媒体位置
    /**
     * Its visibility doubles as the flag for a set location: it turns INVISIBLE once a location
     * with a longitude is known, and checkData refuses to publish while it is in any other state.
     */
    private TextView medialLoactionView;//媒体定位
    private ImageView mapLocation;//探针
    private TextView medialTypeView;//本媒体形式
    private TextView regionalMediaView;//区域媒体
    private EditText keywordText;//关键词
    private EditText contactText;//联系人
    /**
     * Typed contact phone. checkData requires it and matches it against the mobile-number pattern
     * before publishing.
     */
    private TextView contactWayText;//联系方式
    private TextView mediaStatusView;//媒体状态
    private ImageView mediaStatusImg;//媒体状态点击图片
    private LinearLayout mediaStatusOption;//媒体状态选择option
    private EditText monthPriceText;//月价
    private EditText yearPriceText;//年价
    private EditText remarkText;//备注
    private EditText historyCustomerText;//历史合作
    private EditText mediaIntroduceText;//媒体点位介绍
    private View mView;

    private TextView mediaSizeView;//媒体尺寸
    private ImageView mediaSizeImg;//媒体尺寸点击图片
    private LinearLayout mediaSizeOption;//媒体尺寸选择option
    private EditText longText;//长度
    private EditText widText;//宽度
    private EditText faceText;//媒体几面

    private TextView mediaLightingView;//媒体照明
    private ImageView mediaLightingImg;//媒体照明点击图片
    private LinearLayout mediaLightingOption;//媒体照明选择option
    private RadioButton lightingRadio1;//媒体照明内
    private RadioButton lightingRadio2;//媒体照明外
    private RadioButton lightingRadio3;//媒体照明无

    private TextView mediaPeopleView;//媒体人流
    private ImageView mediaPeopleImg;//媒体人流点击图片
    private LinearLayout mediaPeopleOption;//媒体人流选择option
    private RadioButton peopleRadio0;//10万以下
    private RadioButton peopleRadio1;//10-30万
    private RadioButton peopleRadio2;//30-50万
    private RadioButton peopleRadio3;//50-80万
    private RadioButton peopleRadio4;//80万以上

    private TextView mediaTrafficView;//媒体车流
    private ImageView mediaTrafficImg;//媒体车流点击图片
    private LinearLayout mediaTrafficOption;//媒体车流选择option
    private RadioButton trafficRadio0;//10万以下
    private RadioButton trafficRadio1;//10-30万
    private RadioButton trafficRadio2;//30-50万
    private RadioButton trafficRadio3;//50-80万
    private RadioButton trafficRadio4;//80万以上

    private TextView mediaPriceView;//媒体价格
    private ImageView mediaPriceImg;//媒体价格点击图片
    private LinearLayout mediaPriceOption;//媒体价格选择option

    private LinearLayout opinionLayout;//审核意见
    private TextView opinionText;//审核意见内容


    /**
     * Location chosen on the map screen or loaded with the record; null means none. checkSaveDraft
     * counts null as nothing entered, and the request carries it as it stands.
     */
    private MediaLoactionVO loactionVO;
    /**
     * Selections returned by the media form and district screens, or loaded with the record. They
     * are passed to those screens under the key "list" and copied into the request unchanged.
     */
    private List<MediaTypeVO> mediaTypeList;
    private List<DistrictTypeVO> districtTypeList;
    private RadioButton statusRadio1;
    private RadioButton statusRadio2;
    private RadioButton statusRadio3;
    /**
     * Record being edited, or null for a new listing. When it is non-null, submit and saveDraft
     * copy its id into the request and call modify instead of release.
     */
    private AdvertiseMentVO advertiseMentVO;
    /**
     * One dialog shared by publishing, draft saving and UploadImages; the response callbacks and
     * the no-image branch of UploadImages dismiss it.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_advert);

        inflater = LayoutInflater.from(this);
        // The window's own view, which the bottom popups are anchored to; every field is looked
        // up from the content view set above.
        mView = getWindow().getDecorView();

        // initView must come first, because the event wiring and the loading of an edited record
        // both use the views it looks up.
        initView();
        initProgressDialog();
        initEvent();
        // Loading runs after the watchers are attached, so setting the size and price fields fires
        // them. initData then overwrites those summaries with the texts built from the record
        // itself.
        initData();
    }

    /**
     * Cancelable, so the user can close it while a request is pending. Publishing and draft saving
     * change its title before showing it.
     */
    private void initProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("数据加载");
        mProgressDialog.setMessage("请稍等·····");
        mProgressDialog.setCancelable(true);
    }

    private void initData() {
        // Present only when an existing listing is opened for editing. When null, every field
        // stays empty and every choice tag stays null, which checkSaveDraft reads as an untouched
        // form.
        advertiseMentVO = (AdvertiseMentVO) getIntent().getSerializableExtra("advertiseMentVO");
        if (advertiseMentVO != null) {
            advertTitleText.setText(advertiseMentVO.getTitle());
            advertLocationText.setText(advertiseMentVO.getLoactionMark());
            // getMediaType and getDistrictType join the record's names with single spaces; after a
            // child screen returns, onActivityResult joins them with two.
            medialTypeView.setText(getMediaType());
            regionalMediaView.setText(getDistrictType());
            maturitiesView.setText(advertiseMentVO.getScheduleDate());
            // getMediaSize also writes the length, width and face fields. Their watchers fire
            // first, then this call replaces the size summary with the one built from the record.
            mediaSizeView.setText(getMediaSize());
            // These helpers also check the radio button that matches each stored code, besides
            // returning its label.
            mediaLightingView.setText(getMediaLighting(advertiseMentVO.getLighting()));
            mediaPeopleView.setText(getMediaPeople(advertiseMentVO.getVisitorFlowrate()));
            mediaTrafficView.setText(getMediaTraffic(advertiseMentVO.getTrafficeFlowrate()));
            mediaPriceView.setText(getPrice());
            // Image URLs are stored joined by semicolons, the same separator UploadImages uses
            // when joining upload results, so a record holding "a;b" shows two pictures.
            if (!Utils.isEmptyStr(advertiseMentVO.getImage())) {
                String[] images = advertiseMentVO.getImage().split(";");
                for (String string : images) {
                    mAddPicView.addPicUrl(string);
                }
            }
            keywordText.setText(advertiseMentVO.getKeyword());
            contactText.setText(advertiseMentVO.getLinkMan());
            contactWayText.setText(advertiseMentVO.getLinkPhone());

            mediaStatusView.setText(getMediaStatus(advertiseMentVO.getMediaState()));
            // The stored codes become the choices' tags, so a resubmit sends them back unless
            // another choice is tapped.
            mediaStatusView.setTag(advertiseMentVO.getMediaState());
            mediaLightingView.setTag(advertiseMentVO.getLighting());
            mediaPeopleView.setTag(advertiseMentVO.getVisitorFlowrate());
            mediaTrafficView.setTag(advertiseMentVO.getTrafficeFlowrate());
            remarkText.setText(advertiseMentVO.getDescription());
            historyCustomerText.setText(advertiseMentVO.getHistoryCustomer());
            mediaIntroduceText.setText(advertiseMentVO.getMediaIntroduction());
            // Keeping the loaded lists and location means a resubmit sends them unchanged unless a
            // child screen replaces them.
            mediaTypeList = advertiseMentVO.getMediaType();
            districtTypeList = advertiseMentVO.getDistrictTypes();
            loactionVO = advertiseMentVO.getLoaction();
            // A location counts as set only when it has a longitude. The probe icon then shows and
            // the placeholder hides, which is the state checkData requires.
            if (loactionVO != null && loactionVO.getLongitude() != null) {
                mapLocation.setVisibility(View.VISIBLE);
                medialLoactionView.setVisibility(View.INVISIBLE);
            }
            // The review opinion row is shown only for an opened record.
            opinionLayout.setVisibility(View.VISIBLE);
            opinionText.setText(advertiseMentVO.getOpinion());
        }
    }

    private void initView() {
        tv_title = findView(R.id.tv_title);
        // The header's option view doubles as the publish button, which onClick routes to submit.
        tv_title.setText("广告资料");
        optionView = findView(R.id.option_view);
        optionView.setText("发布");
        optionView.setVisibility(View.VISIBLE);
        btnBack = findView(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        mAddPicView = findView(R.id.view_add_pic);

        medialLocationLayout = findView(R.id.medial_location_layout);
        mediaFormLayout = findView(R.id.medial_form_layout);
        regionalMediaLayout = findView(R.id.regional_media_layout);
        setTimeLayout = findView(R.id.set_time_layout);

        advertTitleText = findView(R.id.advert_title_text);
        advertLocationText = findView(R.id.advert_location_text);
        medialLoactionView = findView(R.id.medial_loaction_view);
        mapLocation = findView(R.id.map_location);
        medialTypeView = findView(R.id.medial_type_view);
        regionalMediaView = findView(R.id.regional_media_view);
        keywordText = findView(R.id.keyword_text);
        contactText = findView(R.id.contact_text);
        contactWayText = findView(R.id.contact_way_text);
        mediaStatusView = findView(R.id.media_status_view);
        mediaStatusImg = findView(R.id.media_status_img);
        mediaStatusOption = findView(R.id.media_status_option);
        maturitiesView = findView(R.id.maturities_view);
        remarkText = findView(R.id.remark_text);
        mediaSizeView = findView(R.id.media_size_view);
        mediaSizeImg = findView(R.id.media_size_img);
        mediaSizeOption = findView(R.id.media_size_option);
        mediaLightingView = findView(R.id.media_lighting_view);
        mediaLightingImg = findView(R.id.media_lighting_img);
        mediaLightingOption = findView(R.id.media_lighting_option);
        mediaPeopleView = findView(R.id.media_people_view);
        mediaPeopleImg = findView(R.id.media_people_img);
        mediaPeopleOption = findView(R.id.media_people_option);
        mediaTrafficView = findView(R.id.media_traffic_view);
        mediaTrafficImg = findView(R.id.media_traffic_img);
        mediaTrafficOption = findView(R.id.media_traffic_option);
        mediaPriceView = findView(R.id.media_price_view);
        mediaPriceImg = findView(R.id.media_price_img);
        mediaPriceOption = findView(R.id.media_price_option);
        historyCustomerText = findView(R.id.history_customer_text);
        mediaIntroduceText = findView(R.id.media_introduce_text);
        opinionLayout = findView(R.id.opinion_layout);
        opinionText = findView(R.id.opinion_text);

        longText = findView(R.id.long_text);
        widText = findView(R.id.wide_text);
        faceText = findView(R.id.face_text);
        statusRadio1 = findView(R.id.status_radio_1);
        statusRadio2 = findView(R.id.status_radio_2);
        statusRadio3 = findView(R.id.status_radio_3);
        lightingRadio1 = findView(R.id.lighting_radio_1);
        lightingRadio2 = findView(R.id.lighting_radio_2);
        lightingRadio3 = findView(R.id.lighting_radio_3);
        peopleRadio0 = findView(R.id.people_radio_0);
        peopleRadio1 = findView(R.id.people_radio_1);
        peopleRadio2 = findView(R.id.people_radio_2);
        peopleRadio3 = findView(R.id.people_radio_3);
        peopleRadio4 = findView(R.id.people_radio_4);
        trafficRadio0 = findView(R.id.traffic_radio_0);
        trafficRadio1 = findView(R.id.traffic_radio_1);
        trafficRadio2 = findView(R.id.traffic_radio_2);
        trafficRadio3 = findView(R.id.traffic_radio_3);
        trafficRadio4 = findView(R.id.traffic_radio_4);

        monthPriceText = findView(R.id.day_price);
        yearPriceText = findView(R.id.month_price);
    }

    /**
     * A decimal field's text as a number. The field lets a lone decimal point through before any
     * digit, and that reads 0, as an empty field is sent.
     */
    private static double number(String text) {
        // Double.parseDouble also accepts forms such as "3." or ".5", giving 3.0 and 0.5. Any
        // other text it cannot read throws NumberFormatException.
        return ".".equals(text) ? 0 : Double.parseDouble(text);
    }

    private void initEvent() {
        // Every tappable row and radio button shares onClick, which tells them apart by view id.
        // The text watchers below recompute the price and size summaries as the user types.
        optionView.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        mAddPicView.setNeedRotate(false);
        medialLocationLayout.setOnClickListener(this);
        mediaFormLayout.setOnClickListener(this);
        regionalMediaLayout.setOnClickListener(this);
        setTimeLayout.setOnClickListener(this);
        mediaSizeView.setOnClickListener(this);
        mediaLightingView.setOnClickListener(this);
        mediaPeopleView.setOnClickListener(this);
        mediaTrafficView.setOnClickListener(this);
        mediaPriceView.setOnClickListener(this);
        mediaStatusView.setOnClickListener(this);
        statusRadio1.setOnClickListener(this);
        statusRadio2.setOnClickListener(this);
        statusRadio3.setOnClickListener(this);
        lightingRadio1.setOnClickListener(this);
        lightingRadio2.setOnClickListener(this);
        lightingRadio3.setOnClickListener(this);
        peopleRadio0.setOnClickListener(this);
        peopleRadio1.setOnClickListener(this);
        peopleRadio2.setOnClickListener(this);
        peopleRadio3.setOnClickListener(this);
        peopleRadio4.setOnClickListener(this);
        trafficRadio0.setOnClickListener(this);
        trafficRadio1.setOnClickListener(this);
        trafficRadio2.setOnClickListener(this);
        trafficRadio3.setOnClickListener(this);
        trafficRadio4.setOnClickListener(this);
        // Rebuilds the price summary from both fields on every change to the monthly one. Monthly
        // only gives "<month>元/月", yearly only gives "<year>元/年", both give the two joined by a
        // comma, and neither gives an empty summary. Utils.dataFormat shapes each number.
        monthPriceText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String priceStr = "";
                if (!Utils.isEmptyStr(monthPriceText.getText().toString())) {
                    priceStr = Utils.dataFormat(number(monthPriceText.getText().toString())) + "元/月";
                }
                if (!Utils.isEmptyStr(yearPriceText.getText().toString())) {
                    if (Utils.isEmptyStr(priceStr)) {
                        priceStr = Utils.dataFormat(number(yearPriceText.getText().toString())) + "元/年";
                    } else {
                        priceStr = priceStr + "," + Utils.dataFormat(number(yearPriceText.getText().toString())) + "元/年";
                    }
                }
                mediaPriceView.setText(priceStr);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same rebuild as the monthly watcher, so the summary follows an edit to either field.
        yearPriceText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String priceStr = "";
                if (!Utils.isEmptyStr(monthPriceText.getText().toString())) {
                    priceStr = Utils.dataFormat(number(monthPriceText.getText().toString())) + "元/月";
                }
                if (!Utils.isEmptyStr(yearPriceText.getText().toString())) {
                    if (Utils.isEmptyStr(priceStr)) {
                        priceStr = Utils.dataFormat(number(yearPriceText.getText().toString())) + "元/年";
                    } else {
                        priceStr = priceStr + "," + Utils.dataFormat(number(yearPriceText.getText().toString())) + "元/年";
                    }
                }
                mediaPriceView.setText(priceStr);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Rebuilds the size summary from all three fields whenever one changes, counting an empty
        // field as "0". With length 2, width 3 and 2 faces it reads "高2×宽3×2面=12.0㎡", because the
        // product is a double. The face count goes through Integer.parseInt, so that field must
        // hold whole digits.
        longText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                StringBuffer bf = new StringBuffer();
                String longStr = longText.getText().toString();
                if (Utils.isEmptyStr(longStr)) {
                    longStr = "0";
                }
                String withStr = widText.getText().toString();
                if (Utils.isEmptyStr(withStr)) {
                    withStr = "0";
                }
                String faceStr = faceText.getText().toString();
                if (Utils.isEmptyStr(faceStr)) {
                    faceStr = "0";
                }
                bf.append("高").append(longStr);
                bf.append("×宽").append(withStr);
                bf.append("×").append(faceStr).append("面=");
                bf.append(number(longStr) * number(withStr) * Integer.parseInt(faceStr)).append("㎡");
                mediaSizeView.setText(bf.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same rebuild as the length watcher, so editing the width also refreshes the summary.
        widText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                StringBuffer bf = new StringBuffer();
                String longStr = longText.getText().toString();
                if (Utils.isEmptyStr(longStr)) {
                    longStr = "0";
                }
                String withStr = widText.getText().toString();
                if (Utils.isEmptyStr(withStr)) {
                    withStr = "0";
                }
                String faceStr = faceText.getText().toString();
                if (Utils.isEmptyStr(faceStr)) {
                    faceStr = "0";
                }
                bf.append("高").append(longStr);
                bf.append("×宽").append(withStr);
                bf.append("×").append(faceStr).append("面=");
                bf.append(number(longStr) * number(withStr) * Integer.parseInt(faceStr)).append("㎡");
                mediaSizeView.setText(bf.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same rebuild again, for the face count field.
        faceText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                StringBuffer bf = new StringBuffer();
                String longStr = longText.getText().toString();
                if (Utils.isEmptyStr(longStr)) {
                    longStr = "0";
                }
                String withStr = widText.getText().toString();
                if (Utils.isEmptyStr(withStr)) {
                    withStr = "0";
                }
                String faceStr = faceText.getText().toString();
                if (Utils.isEmptyStr(faceStr)) {
                    faceStr = "0";
                }
                bf.append("高").append(longStr);
                bf.append("×宽").append(withStr);
                bf.append("×").append(faceStr).append("面=");
                bf.append(number(longStr) * number(withStr) * Integer.parseInt(faceStr)).append("㎡");
                mediaSizeView.setText(bf.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Header rows only toggle their option panels. Radio buttons write a label into their row
        // and the code the server stores into its tag.
        switch (v.getId()) {
            case R.id.media_status_view:
                changeOptionStatus(R.id.media_status_view);
                break;
            case R.id.media_size_view:
                changeOptionStatus(R.id.media_size_view);
                break;
            case R.id.media_lighting_view:
                changeOptionStatus(R.id.media_lighting_view);
                break;
            case R.id.media_people_view:
                changeOptionStatus(R.id.media_people_view);
                break;
            case R.id.media_traffic_view:
                changeOptionStatus(R.id.media_traffic_view);
                break;
            case R.id.media_price_view:
                changeOptionStatus(R.id.media_price_view);
                break;
            case R.id.medial_location_layout:
                // The map screen opens only once a media position has been typed. With a known
                // latitude it opens on those coordinates; otherwise it searches by the typed
                // position. Either way, the answer returns under ACTMEDIALOCATION.
                if (Utils.isEmptyStr(advertLocationText.getText().toString())) {
                    MyToast.makeText(this, "请输入媒体位置", Toast.LENGTH_SHORT).show();
                } else {
                    if (loactionVO != null && loactionVO.getLatitude() != null) {
                        SearchType searchType = new LatLonSearch(loactionVO.getLatitude(), loactionVO.getLongitude());
                        Intent intent = searchType.getIntent(this, MediaLoctionActivity.class);
                        startActivityForResult(intent, ACTMEDIALOCATION);
                    } else {
                        SearchType searchType = new AddressSearch("", "", "", advertLocationText.getText().toString());
                        Intent intent = searchType.getIntent(this, MediaLoctionActivity.class);
                        startActivityForResult(intent, ACTMEDIALOCATION);
                    }
                }
                break;
            case R.id.medial_form_layout:
                // Passes the current selection, null when there is none, under the key "list"; the
                // cast needs the runtime list to be serializable. The answer comes back under
                // ACTFORMRESULT.
                Intent intent = new Intent(this, PublishMediaFormActivity.class);
                Bundle mediaBundle = new Bundle();
                mediaBundle.putSerializable("list", (Serializable) mediaTypeList);
                intent.putExtras(mediaBundle);
                startActivityForResult(intent, ACTFORMRESULT);
                break;
            case R.id.regional_media_layout:
                // Same hand-off for the district choice, answered under ACTREGIONALMEDIA.
                Intent intent02 = new Intent(this, PublishRegionalMediaActivity.class);
                Bundle districtBundle = new Bundle();
                districtBundle.putSerializable("list", (Serializable) districtTypeList);
                intent02.putExtras(districtBundle);
                startActivityForResult(intent02, ACTREGIONALMEDIA);
                break;
            case R.id.set_time_layout:
                initTime();
                break;
            case R.id.btn_back:
                // Behaves like the hardware Back key: the draft prompt when anything was entered,
                // an immediate close otherwise.
                if (checkSaveDraft()) {
                    initPublishCheck();
                } else {
                    finish();
                }
                break;
            case R.id.option_view:
                submit();
                break;
            // Lighting codes: inside 0, outside 1, none 2. getMediaLighting maps a stored code
            // back with the same table, so the two must change together.
            case R.id.lighting_radio_2:
                mediaLightingView.setText("外照明");
                mediaLightingView.setTag(1);
                break;
            case R.id.lighting_radio_1:
                mediaLightingView.setText("内照明");
                mediaLightingView.setTag(0);
                break;
            case R.id.lighting_radio_3:
                mediaLightingView.setText("无照明");
                mediaLightingView.setTag(2);
                break;
            // People-flow codes: 0 to 3 run upward from 10-30万/日, and under 10万 takes 4.
            // getMediaPeople reads a stored code back with the same table, so tapping 30-50万/日
            // stores 1, and a record with 1 checks the same button.
            case R.id.people_radio_0:
                mediaPeopleView.setText("10万以下");
                mediaPeopleView.setTag(4);
                break;
            case R.id.people_radio_1:
                mediaPeopleView.setText("10-30万/日");
                mediaPeopleView.setTag(0);
                break;
            case R.id.people_radio_2:
                mediaPeopleView.setText("30-50万/日");
                mediaPeopleView.setTag(1);
                break;
            case R.id.people_radio_3:
                mediaPeopleView.setText("50-80万/日");
                mediaPeopleView.setTag(2);
                break;
            case R.id.people_radio_4:
                mediaPeopleView.setText("80万以上");
                mediaPeopleView.setTag(3);
                break;
            // Status codes: 已售 0, 待售 1, 即可上画 2. The first two show the schedule row and the third
            // hides it, which decides whether checkData asks for a schedule date. Hiding the row
            // keeps any date already picked, and the request still sends that text.
            case R.id.status_radio_1:
                mediaStatusView.setText("已售");
                mediaStatusView.setTag(0);
                setTimeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.status_radio_2:
                mediaStatusView.setText("待售");
                mediaStatusView.setTag(1);
                setTimeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.status_radio_3:
                mediaStatusView.setText("即可上画");
                mediaStatusView.setTag(2);
                setTimeLayout.setVisibility(View.GONE);
                break;
            // Vehicle flow uses the same code table as people flow, and getMediaTraffic reads it
            // back.
            case R.id.traffic_radio_0:
                mediaTrafficView.setText("10万以下");
                mediaTrafficView.setTag(4);
                break;
            case R.id.traffic_radio_1:
                mediaTrafficView.setText("10-30万/日");
                mediaTrafficView.setTag(0);
                break;
            case R.id.traffic_radio_2:
                mediaTrafficView.setText("30-50万/日");
                mediaTrafficView.setTag(1);
                break;
            case R.id.traffic_radio_3:
                mediaTrafficView.setText("50-80万/日");
                mediaTrafficView.setTag(2);
                break;
            case R.id.traffic_radio_4:
                mediaTrafficView.setText("80万以上");
                mediaTrafficView.setTag(3);
                break;
            default:
                break;
        }
    }

    /**
     * Nothing is sent unless checkData passes and the user accepts the confirmation dialog.
     */
    public void submit() {
        if (checkData()) {
            ConfirmDialog dialog = new ConfirmDialog(this, R.style.confirmDialog, new OnConfirmClickListener() {
                @Override
                public void onClick(String comment) {
                    // The publish button stays disabled until a response callback re-enables it,
                    // so a second tap cannot send the record twice.
                    optionView.setEnabled(false);
                    mProgressDialog.setTitle("正在上传数据");
                    mProgressDialog.show();
                    // Images go up first, and UploadImages sends the record once they finish. Type
                    // 0 modifies the opened record under its id; type 1 releases a new one.
                    ImageApi imageApi = new ImageApi();
                    if (advertiseMentVO != null) {
                        ReqAdvertiseMentVO req = getReqAdvertiseMentVO();
                        req.setId(advertiseMentVO.getId());
                        imageApi.uploadImageStatus(mAddPicView.getImageStatus(), new UploadImages(req, response, mProgressDialog, 0));
                    } else {
                        ReqAdvertiseMentVO req = getReqAdvertiseMentVO();
                        // A new listing takes the same upload path, then the record is released
                        // rather than modified.
                        imageApi.uploadImageStatus(mAddPicView.getImageStatus(), new UploadImages(req, response, mProgressDialog, 1));
                    }
                }
            }, "是否发布广告?", "否", "是");
            dialog.show();
        }
    }

    /**
     * Checks run top to bottom and stop at the first failure, whose toast is the only one shown.
     * It returns true only when every required value is present.
     */
    public boolean checkData() {
        boolean flag = false;
        if (Utils.isEmptyStr(advertTitleText.getText().toString())) {
            MyToast.makeText(this, "请输入广告标题", Toast.LENGTH_SHORT).show();
        } else if (Utils.isEmptyStr(advertLocationText.getText().toString())) {
            MyToast.makeText(this, "请输入媒体位置", Toast.LENGTH_SHORT).show();
        } else if (medialLoactionView.getVisibility() != View.INVISIBLE) {
            MyToast.makeText(this, "请设置地图定位", Toast.LENGTH_SHORT).show();
        } else if (Utils.isEmptyStr(medialTypeView.getText().toString())) {
            MyToast.makeText(this, "请选择媒体形式", Toast.LENGTH_SHORT).show();
        } else if (Utils.isEmptyStr(regionalMediaView.getText().toString())) {
            MyToast.makeText(this, "请选择区域属性", Toast.LENGTH_SHORT).show();
        } else if (mAddPicView.getImages().isEmpty()) {
            MyToast.makeText(this, "请上传媒体照片", Toast.LENGTH_SHORT).show();
        } else if (Utils.isEmptyStr(keywordText.getText().toString())) {
            MyToast.makeText(this, "请输入关键词", Toast.LENGTH_SHORT).show();
        } else if (Utils.isEmptyStr(contactText.getText().toString())) {
            MyToast.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show();
        } else if (Utils.isEmptyStr(contactWayText.getText().toString())) {
            MyToast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (!RegexUtils.matcher(contactWayText.getText().toString(), "^0?(13[0-9]|14[5-9]|15[012356789]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])[0-9]{8}$")) {
            MyToast.makeText(this, "无效的手机号码!", Toast.LENGTH_SHORT).show();
        } else if (Utils.isEmptyStr(mediaStatusView.getText().toString())) {
            MyToast.makeText(this, "请选择媒体状态", Toast.LENGTH_SHORT).show();
        } else if (setTimeLayout.getVisibility() == View.VISIBLE && Utils.isEmptyStr(maturitiesView.getText().toString())) {
            MyToast.makeText(this, "请设置档期", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Answers whether the form holds anything worth a draft. It returns false only when every
     * listed text is empty, the status, people and traffic tags are null, no location or child
     * list is held, both prices and all three size fields are empty, and the picture view has no
     * image status. Any single entry keeps it true.
     */
    public boolean checkSaveDraft() {
        boolean flag = true;
        if (Utils.isEmptyStr(advertTitleText.getText().toString()) && Utils.isEmptyStr(keywordText.getText().toString()) &&
                Utils.isEmptyStr(contactText.getText().toString()) && Utils.isEmptyStr(contactWayText.getText().toString()) &&
                mediaStatusView.getTag() == null && mediaPeopleView.getTag() == null && mediaTrafficView.getTag() == null &&
                Utils.isEmptyStr(advertLocationText.getText().toString()) && Utils.isEmptyStr(remarkText.getText().toString()) &&
                Utils.isEmptyStr(maturitiesView.getText().toString()) && Utils.isEmptyStr(historyCustomerText.getText().toString())
                && Utils.isEmptyStr(mediaIntroduceText.getText().toString()) && loactionVO == null && mediaTypeList == null &&
                districtTypeList == null) {
            String month = monthPriceText.getText().toString();
            if (Utils.isEmptyStr(month)) {
                String year = yearPriceText.getText().toString();
                if (Utils.isEmptyStr(year)) {
                    String longStr = longText.getText().toString();
                    if (Utils.isEmptyStr(longStr)) {
                        String withStr = widText.getText().toString();
                        if (Utils.isEmptyStr(withStr)) {
                            String faceStr = faceText.getText().toString();
                            if (Utils.isEmptyStr(faceStr)) {
                                // A null image status list counts the same as an empty one.
                                if (mAddPicView.getImageStatus() == null || mAddPicView.getImageStatus().size() <= 0) {
                                    flag = false;
                                }
                            }
                        }
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Builds the request from what the form shows now. submit and saveDraft add the id for an
     * edit, and UploadImages fills the image field later.
     */
    public ReqAdvertiseMentVO getReqAdvertiseMentVO() {
        ReqAdvertiseMentVO vo = new ReqAdvertiseMentVO();
        // Every request starts as published, so under review. saveDraft overrides this to a draft
        // after building it.
        vo.setReleaseState(Constant.AUDIT_ADVERT);
        // The signed-in account is recorded both as creator and as last updater.
        vo.setCreatedBy(MBApplication.getAccountVO().getAccountId());
        vo.setLastUpdatedBy(MBApplication.getAccountVO().getAccountId());
        vo.setTitle(advertTitleText.getText().toString());
        // Placeholder image list. UploadImages replaces it with the semicolon-joined upload
        // results, and a draft without pictures is sent with it empty.
        vo.setImage("");
        vo.setKeyword(keywordText.getText().toString());
        vo.setLinkMan(contactText.getText().toString());
        vo.setLinkPhone(contactWayText.getText().toString());
        // Tags are only ever set as Integers, in onClick and from the loaded record in initData,
        // so the Integer casts hold. An unset tag leaves the request field untouched.
        if (mediaStatusView.getTag() != null) {
            vo.setMediaState((Integer) mediaStatusView.getTag());
        }
        if (mediaLightingView.getTag() != null) {
            vo.setLighting((Integer) mediaLightingView.getTag());
        }
        if (mediaPeopleView.getTag() != null) {
            vo.setVisitorFlowrate((Integer) mediaPeopleView.getTag());
        }
        if (mediaTrafficView.getTag() != null) {
            vo.setTrafficeFlowrate((Integer) mediaTrafficView.getTag());
        }
        // Text fields are sent exactly as shown, empty strings included.
        vo.setLoactionMark(advertLocationText.getText().toString());
        vo.setDescription(remarkText.getText().toString());
        vo.setScheduleDate(maturitiesView.getText().toString());
        vo.setHistoryCustomer(historyCustomerText.getText().toString());
        vo.setMediaIntroduction(mediaIntroduceText.getText().toString());
        vo.setLoaction(loactionVO);
        vo.setMediaType(mediaTypeList);
        vo.setDistrictTypes(districtTypeList);
        // The monthly price (layout id day_price) is sent as monthPrice and the yearly price
        // (layout id month_price) as yearPrice. getPrice fills them back the same way.
        String month = monthPriceText.getText().toString();
        // Empty numeric fields are sent as zero. Otherwise number parses them, so "2500" becomes
        // 2500.0 and a lone "." becomes 0.
        if (Utils.isEmptyStr(month)) {
            vo.setMonthPrice(0d);
        } else {
            vo.setMonthPrice(number(month));
        }
        String year = yearPriceText.getText().toString();
        if (Utils.isEmptyStr(year)) {
            vo.setYearPrice(0d);
        } else {
            vo.setYearPrice(number(year));
        }
        String longStr = longText.getText().toString();
        if (Utils.isEmptyStr(longStr)) {
            vo.setLength(0d);
        } else {
            vo.setLength(number(longStr));
        }
        String withStr = widText.getText().toString();
        if (Utils.isEmptyStr(withStr)) {
            vo.setWidth(0d);
        } else {
            vo.setWidth(number(withStr));
        }
        // The face count is an integer, read with Integer.parseInt.
        String faceStr = faceText.getText().toString();
        if (Utils.isEmptyStr(faceStr)) {
            vo.setSurfaces(0);
        } else {
            vo.setSurfaces(Integer.parseInt(faceStr));
        }
        return vo;
    }

    /**
     * 改变点击显示状态
     *
     * @param id
     */
    private void changeOptionStatus(int id) {
        // Each header row toggles its own option panel between VISIBLE and GONE and swaps its
        // arrow icon to match. The panels are independent, so several can be open at once.
        switch (id) {
            case R.id.media_status_view:
                if (mediaStatusOption.getVisibility() == View.VISIBLE) {
                    mediaStatusOption.setVisibility(View.GONE);
                    mediaStatusImg.setImageResource(R.drawable.icon_gd);
                } else {
                    mediaStatusOption.setVisibility(View.VISIBLE);
                    mediaStatusImg.setImageResource(R.drawable.icon_gd_click);
                }
                break;
            case R.id.media_size_view:
                if (mediaSizeOption.getVisibility() == View.VISIBLE) {
                    mediaSizeOption.setVisibility(View.GONE);
                    mediaSizeImg.setImageResource(R.drawable.icon_gd);
                } else {
                    mediaSizeOption.setVisibility(View.VISIBLE);
                    mediaSizeImg.setImageResource(R.drawable.icon_gd_click);
                }
                break;
            case R.id.media_lighting_view:
                if (mediaLightingOption.getVisibility() == View.VISIBLE) {
                    mediaLightingOption.setVisibility(View.GONE);
                    mediaLightingImg.setImageResource(R.drawable.icon_gd);
                } else {
                    mediaLightingOption.setVisibility(View.VISIBLE);
                    mediaLightingImg.setImageResource(R.drawable.icon_gd_click);
                }
                break;
            case R.id.media_people_view:
                if (mediaPeopleOption.getVisibility() == View.VISIBLE) {
                    mediaPeopleOption.setVisibility(View.GONE);
                    mediaPeopleImg.setImageResource(R.drawable.icon_gd);
                } else {
                    mediaPeopleOption.setVisibility(View.VISIBLE);
                    mediaPeopleImg.setImageResource(R.drawable.icon_gd_click);
                }
                break;
            case R.id.media_traffic_view:
                if (mediaTrafficOption.getVisibility() == View.VISIBLE) {
                    mediaTrafficOption.setVisibility(View.GONE);
                    mediaTrafficImg.setImageResource(R.drawable.icon_gd);
                } else {
                    mediaTrafficOption.setVisibility(View.VISIBLE);
                    mediaTrafficImg.setImageResource(R.drawable.icon_gd_click);
                }
                break;
            case R.id.media_price_view:
                if (mediaPriceOption.getVisibility() == View.VISIBLE) {
                    mediaPriceOption.setVisibility(View.GONE);
                    mediaPriceImg.setImageResource(R.drawable.icon_gd);
                } else {
                    mediaPriceOption.setVisibility(View.VISIBLE);
                    mediaPriceImg.setImageResource(R.drawable.icon_gd_click);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化保存草稿框
     */
    private void initPublishCheck() {
        // Anchored at the bottom of the window's decor view. A "1" from the popup saves a draft, a
        // "2" closes without saving, and any other value leaves the screen open.
        PublishCheck publishCheck = new PublishCheck(this, mView, new PublishCheck.OnPublishClickListener() {
            @Override
            public void onClick(String comment) {
                if ("1".equals(comment)) {
                    saveDraft();//保存草稿
                } else if ("2".equals(comment)) {
                    finish();
                }
            }
        });
        publishCheck.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 选择时间
     */
    private void initTime() {
        // An empty answer from the time popup leaves the previous schedule date in place.
        TimeWindow timeWindow = new TimeWindow(this, mView, new TimeWindow.OnPublicCommentClickListener() {
            @Override
            public void onClick(String comment) {
                if (!Utils.isEmptyStr(comment)) {
                    maturitiesView.setText(comment);
                }
            }
        });
        timeWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 保存草稿
     */
    public void saveDraft() {
        // Saves the current form with a draft release state, modifying the opened record or
        // releasing a new one, as submit does. Pictures are uploaded first only when the picture
        // view has image status entries, and only then is the progress dialog shown. Without them,
        // the request goes straight to the server with an empty image field.
        ImageApi imageApi = new ImageApi();
        if (advertiseMentVO != null) {
            ReqAdvertiseMentVO req = getReqAdvertiseMentVO();
            req.setId(advertiseMentVO.getId());
            req.setReleaseState(Constant.DRAFT_ADVERT);
            if (mAddPicView.getImageStatus() != null && mAddPicView.getImageStatus().size() > 0) {
                mProgressDialog.setTitle("正在上传数据");
                mProgressDialog.show();
                imageApi.uploadImageStatus(mAddPicView.getImageStatus(), new UploadImages(req, saveDeraftResponse, mProgressDialog, 0));
            } else {
                AdvertisementApi advertisementApi = new AdvertisementApi();
                advertisementApi.modify(req, saveDeraftResponse);
            }
        } else {
            ReqAdvertiseMentVO req = getReqAdvertiseMentVO();
            req.setReleaseState(Constant.DRAFT_ADVERT);
            if (mAddPicView.getImageStatus() != null && mAddPicView.getImageStatus().size() > 0) {
                mProgressDialog.setTitle("正在上传数据");
                mProgressDialog.show();
                imageApi.uploadImageStatus(mAddPicView.getImageStatus(), new UploadImages(req, saveDeraftResponse, mProgressDialog, 1));
            } else {
                AdvertisementApi advertisementApi = new AdvertisementApi();
                advertisementApi.release(req, saveDeraftResponse);
            }
        }
    }

    /**
     * Publishing callback, handed to UploadImages. On success it tells the user the listing is
     * under review, sets result 101 for the caller and closes. In every case it hides the progress
     * dialog and re-enables the publish button, so a failed reply lets the user try again.
     */
    FormResponse<CodeModel> response = new FormResponse<CodeModel>() {

        @Override
        public void onResponse(CodeModel response) {
            if (SUCCESS == response.getSuccess()) {
                MyToast.makeText(PublishAdvertActivity.this, "您发布的媒体资源正在审核中，我们将尽快完成审核!", Toast.LENGTH_SHORT).show();
                PublishAdvertActivity.this.setResult(101);
                finish();
            }
            mProgressDialog.dismiss();
            optionView.setEnabled(true);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            mProgressDialog.dismiss();
            optionView.setEnabled(true);
        }
    };

    /**
     * 保存草稿
     */
    FormResponse<CodeModel> saveDeraftResponse = new FormResponse<CodeModel>() {

        @Override
        public void onResponse(CodeModel response) {
            // On success it confirms the draft, sets result 101 and closes. It leaves the publish
            // button alone, since the draft path never disables it.
            if (SUCCESS == response.getSuccess()) {
                MyToast.makeText(PublishAdvertActivity.this, "已添加至草稿箱!", Toast.LENGTH_SHORT).show();
                PublishAdvertActivity.this.setResult(101);
                finish();
            }
            mProgressDialog.dismiss();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            mProgressDialog.dismiss();
        }
    };

    /**
     * Carries one request across an image upload. Each successful image appends the server's
     * returned data to mImages. A failed image adds nothing, so the record goes out with the
     * pictures that did succeed. Being static, it reaches the screen only through the response and
     * dialog handed to it.
     */
    static class UploadImages implements ImageApi.UploadListener {
        private ReqAdvertiseMentVO mReqAdvertiseMentVO;
        private FormResponse<CodeModel> mResponse;
        private ProgressDialog mProgressDialog;
        /**
         * 1 releases a new record; any other value modifies, relying on the id already set in the
         * request.
         */
        private int mType;
        private String mImages;

        public UploadImages(ReqAdvertiseMentVO reqAdvertiseMentVO, FormResponse<CodeModel> response, ProgressDialog progressDialog, int type) {
            mReqAdvertiseMentVO = reqAdvertiseMentVO;
            mResponse = response;
            mProgressDialog = progressDialog;
            mType = type;
        }

        @Override
        public void uploadSuccess(ImageModel imageModel) {
            // The first result starts the list and later ones follow a semicolon, so results "a"
            // then "b" give "a;b", the form initData splits when the record is opened again.
            if (Utils.isEmptyStr(mImages)) {
                mImages = imageModel.getData();
            } else {
                mImages = mImages + ";" + imageModel.getData();
            }
        }

        @Override
        public void uploadFail(String msg, String fileName) {

        }

        /**
         * Runs once every upload has ended. The record is sent only if at least one image
         * succeeded. Otherwise the dialog is closed, nothing is sent, and the response's error
         * callback gives the screen back (the publish button enabled again).
         */
        @Override
        public void uploadFinish() {
            if (Utils.isEmptyStr(mImages)) {
                mProgressDialog.dismiss();
                Toast.makeText(MBApplication.getContext(), "没有图片上传成功！", Toast.LENGTH_SHORT).show();
                mResponse.onErrorResponse(new VolleyError("没有图片上传成功"));
            } else {
                AdvertisementApi advertisementApi = new AdvertisementApi();
                // The joined results replace the empty placeholder from getReqAdvertiseMentVO just
                // before sending.
                mReqAdvertiseMentVO.setImage(mImages);
                if (1 == mType) {
                    advertisementApi.release(mReqAdvertiseMentVO, mResponse);
                } else {
                    advertisementApi.modify(mReqAdvertiseMentVO, mResponse);
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch keeps the child's answer only for its own request code, with result 101 and
        // data present. The extra must hold a list of MediaTypeVO, since the cast is unchecked.
        // Names are joined with two spaces, so ["A","B"] reads "A  B".
        if (requestCode == ACTFORMRESULT && resultCode == 101 && data != null) {
            mediaTypeList = (List<MediaTypeVO>) data.getSerializableExtra("list");
            if (mediaTypeList != null && mediaTypeList.size() > 0) {
                StringBuffer bf = new StringBuffer();
                for (MediaTypeVO mediaTypeVO : mediaTypeList) {
                    if (bf.toString().length() == 0) {
                        bf.append(mediaTypeVO.getName());
                    } else {
                        bf.append("  ").append(mediaTypeVO.getName());
                    }
                }
                medialTypeView.setText(bf.toString());
            }
        } else if (requestCode == ACTREGIONALMEDIA && resultCode == 101 && data != null) {
            // District choices are stored and labelled the same way.
            districtTypeList = (List<DistrictTypeVO>) data.getSerializableExtra("list");
            if (districtTypeList != null && districtTypeList.size() > 0) {
                StringBuffer bf = new StringBuffer();
                for (DistrictTypeVO districtTypeVO : districtTypeList) {
                    if (bf.toString().length() == 0) {
                        bf.append(districtTypeVO.getName());
                    } else {
                        bf.append("  ").append(districtTypeVO.getName());
                    }
                }
                regionalMediaView.setText(bf.toString());
            }
        } else if (requestCode == ACTMEDIALOCATION && resultCode == 101 && data != null) {
            // The returned location replaces the held one. The map icon and placeholder switch
            // only when it has a longitude, as initData does for a loaded record.
            loactionVO = (MediaLoactionVO) data.getSerializableExtra("mediaLoactionVO");
            if (loactionVO != null && loactionVO.getLongitude() != null) {
                mapLocation.setVisibility(View.VISIBLE);
                medialLoactionView.setVisibility(View.INVISIBLE);
            }
        } else {
            // Any other result goes to the picture view.
            mAddPicView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Used only when an opened record is loaded. Only prices above zero are shown and written into
     * their fields, and the summary uses each Double's own text, so 3000.0 and 30000.0 give
     * "3000.0元/月,30000.0元/年". Writing the fields fires the price watchers first; initData then
     * replaces their dataFormat summary with this one.
     */
    private String getPrice() {
        String str = "";
        if (advertiseMentVO.getMonthPrice() != null && advertiseMentVO.getMonthPrice() > 0) {
            str = advertiseMentVO.getMonthPrice() + "元/月";
            monthPriceText.setText(String.valueOf(advertiseMentVO.getMonthPrice()));
        }
        if (advertiseMentVO.getYearPrice() != null && advertiseMentVO.getYearPrice() > 0) {
            if (Utils.isEmptyStr(str)) {
                str = advertiseMentVO.getYearPrice() + "元/年";
            } else {
                str = str + "," + advertiseMentVO.getYearPrice() + "元/年";
            }
            yearPriceText.setText(String.valueOf(advertiseMentVO.getYearPrice()));
        }
        return str;
    }

    /**
     * Joins the record's media type names with single spaces, so ["A","B"] gives "A B"; only
     * initData calls it.
     */
    private String getMediaType() {
        String mediaType = "";
        List<MediaTypeVO> list = advertiseMentVO.getMediaType();
        for (MediaTypeVO mediaTypeVO : list) {
            if ("".equals(mediaType)) {
                mediaType = mediaTypeVO.getName();
            } else {
                mediaType = mediaType + " " + mediaTypeVO.getName();
            }
        }
        return mediaType;
    }

    /**
     * Same joining, for the record's district names.
     */
    private String getDistrictType() {
        String districtType = "";
        List<DistrictTypeVO> list = advertiseMentVO.getDistrictTypes();
        for (DistrictTypeVO districtTypeVO : list) {
            if ("".equals(districtType)) {
                districtType = districtTypeVO.getName();
            } else {
                districtType = districtType + " " + districtTypeVO.getName();
            }
        }
        return districtType;
    }

    /**
     * Turns a stored people-flow code back into its label and checks the matching radio button,
     * using the table onClick writes. A code outside 0 to 4 checks nothing and returns an empty
     * label.
     */
    private String getMediaPeople(int peopleIndex) {
        String s = "";
        switch (peopleIndex) {
            case 0:
                peopleRadio1.setChecked(true);
                s = "10-30万/日";
                break;
            case 1:
                peopleRadio2.setChecked(true);
                s = "30-50万/日";
                break;
            case 2:
                peopleRadio3.setChecked(true);
                s = "50-80万/日";
                break;
            case 3:
                peopleRadio4.setChecked(true);
                s = "80万以上";
                break;
            case 4:
                peopleRadio0.setChecked(true);
                s = "10万以下";
                break;
        }
        return s;
    }

    /**
     * Same table and behaviour, for vehicle flow.
     */
    private String getMediaTraffic(int trafficIndex) {
        String s = "";
        switch (trafficIndex) {
            case 0:
                trafficRadio1.setChecked(true);
                s = "10-30万/日";
                break;
            case 1:
                trafficRadio2.setChecked(true);
                s = "30-50万/日";
                break;
            case 2:
                trafficRadio3.setChecked(true);
                s = "50-80万/日";
                break;
            case 3:
                trafficRadio4.setChecked(true);
                s = "80万以上";
                break;
            case 4:
                trafficRadio0.setChecked(true);
                s = "10万以下";
                break;
        }
        return s;
    }

    /**
     * Builds the size summary in the watchers' format from the record and writes the three size
     * fields. A record with length 2.0, width 3.0 and 2 faces gives "高2.0×宽3.0×2面=12.0㎡", with
     * length and width keeping their Double text.
     */
    private String getMediaSize() {
        String mediaSize = "高" + advertiseMentVO.getLength() + "×宽" + advertiseMentVO.getWidth() + "×" + advertiseMentVO.getSurfaces() + "面=";
        mediaSize = mediaSize + advertiseMentVO.getLength() * advertiseMentVO.getWidth() * advertiseMentVO.getSurfaces() + "㎡";
        longText.setText(String.valueOf(advertiseMentVO.getLength()));
        widText.setText(String.valueOf(advertiseMentVO.getWidth()));
        faceText.setText(String.valueOf(advertiseMentVO.getSurfaces()));
        return mediaSize;
    }

    /**
     * Same code table as the lighting radio buttons in onClick. A code outside 0 to 2 checks
     * nothing and returns an empty label.
     */
    private String getMediaLighting(int lightingIndex) {
        String s = "";
        switch (lightingIndex) {
            case 0:
                lightingRadio1.setChecked(true);
                s = "内照明 ";
                break;
            case 1:
                lightingRadio2.setChecked(true);
                s = "外照明";
                break;
            case 2:
                lightingRadio3.setChecked(true);
                s = "无照明";
                break;
        }
        return s;
    }

    /**
     * Maps stored status codes 0 to 2 with the same table as onClick and checks the matching
     * button. Other codes give an empty label.
     */
    private String getMediaStatus(int statusIndex) {
        String s = "";
        switch (statusIndex) {
            case 0:
                statusRadio1.setChecked(true);
                s = "已售";
                break;
            case 1:
                statusRadio2.setChecked(true);
                s = "待售";
                break;
            case 2:
                statusRadio3.setChecked(true);
                s = "即可上画";
                break;
        }
        return s;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen left while uploading takes its progress dialog with it.
        mProgressDialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // On Back, the draft prompt is shown only when something was entered, and then the key
            // is consumed so the screen stays open for the choice; otherwise the default handling
            // closes it.
            case KeyEvent.KEYCODE_BACK:  //返回键
                if (checkSaveDraft()) {
                    initPublishCheck();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
