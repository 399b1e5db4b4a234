/*
 * Shows one news item in a web view. onCreate reads the news type for the title and the NewsVO
 * from the "newInfo" extra, sets up the views, then loads the item's page by its id from the news
 * details URL.
 */
package com.tw.almenex.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.comm.Constant;
import com.tw.almenex.comm.respentity.NewsVO;

public class NewsInformationDetailsActivity extends BaseActivity implements View.OnClickListener{
	//头部返回
	private LinearLayout btnBack;
	private TextView tv_title;
	// 1、热点资讯 2、行业资讯
	private int type;
	private TextView newsTitleView;
	private TextView newsSourceView;
	private TextView newsTimeVew;
	private ImageView newsImgView;
	private TextView newsContentView;
	private WebView newWebview;
	
	//数据
	private NewsVO newsVO;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_information_details);
		// The type only picks the title; a value other than the two news constants leaves the
		// title as laid out.
		type=getIntent().getIntExtra("type", 0);
		//获取传递的新闻实体类
		newsVO = (NewsVO) getIntent().getSerializableExtra("newInfo");
		// initView must come first, because initData uses the web view that initView finds.
		initView();
		initData();
	}
	
	/**
	 * 界面加载
	 */
	private void initData(){
		// Without a NewsVO nothing is loaded and the web view stays blank.
		if(newsVO!=null){
			newWebview.getSettings().setJavaScriptEnabled(true);
			newWebview.getSettings().setBuiltInZoomControls(false);
			// 让WebView和Widget大小一样
			newWebview.getSettings().setUseWideViewPort(false);
			// The page is addressed only by the item's id; for example, an id of 7 requests
			// NEW_DETAILS + "?v=1&vo.id=7".
			newWebview.loadUrl(Constant.RequestUrl.NEW_DETAILS + "?v=1&vo.id="+newsVO.getId());
		}
	}
	
	/**
	 * 初始化界面显示
	 */
	private void initView(){
		initTitle();
		btnBack = findView(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		newWebview = findView(R.id.new_webview);
	}
	/**
	 * 头部显示
	 */
	private void initTitle(){
		tv_title = findView(R.id.tv_title);
		switch (type) {
		case Constant.HOT_NEWS:
			tv_title.setText("热点资讯");
			break;
		case Constant.INDUSTRY_NEWS:
			tv_title.setText("行业资讯");
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
