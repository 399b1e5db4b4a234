/*
 * Shows two news lists as swipeable pages under two tabs. A LocalActivityManager starts the hot
 * and industry news activities, and their decor views become the ViewPager's pages. Tab clicks
 * select a page, and the page-change listener recolours the tabs and indicators while tracking the
 * shown page in currentPage.
 */
package com.tw.almenex.ui;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.adapter.NewsViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewsInformationActivity extends BaseActivity implements View.OnClickListener{
	//主界面
	private LinearLayout btnBack;
	private TextView tv_title;
	//viewpage
	private ViewPager viewPage;
	private List<TextView> viewList;
	private List<ImageView> imgList;
	private NewsViewPagerAdapter mAdapter;
	private ArrayList<View> list_view;
	private LocalActivityManager activityManager;

	/**
	 * Static, so it outlives an instance; onCreate resets it to 0 so each new screen opens on the
	 * first page with tab state to match.
	 */
	private static int currentPage = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_information);
		activityManager = new LocalActivityManager(this, true);
		// The manager must receive the saved state before initViewPage starts any embedded
		// activity in it.
		activityManager.dispatchCreate(savedInstanceState);
		currentPage = 0;
		initView();
	}

	@Override
	protected void onDestroy() {
		// 页面关闭时一并销毁嵌入的两个列表页
		activityManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}
	/**
	 * 初始化界面
	 */
	private void initView(){
		tv_title = findView(R.id.tv_title);
		tv_title.setText("资讯");
		btnBack = findView(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		
		initViewPage();
	}
	
	/**
	 * 加载viewpage
	 */
	private void initViewPage() {
		viewList = new ArrayList<TextView>();
		imgList = new ArrayList<ImageView>();
		viewList.add(findView(R.id.tab_1));
		viewList.add(findView(R.id.tab_2));
		imgList.add(findView(R.id.tab_img_1));
		imgList.add(findView(R.id.tab_img_2));
		for (int i = 0; i < viewList.size(); i++) {
			viewList.get(i).setOnClickListener(this);
		}
		list_view = new ArrayList<View>();
		Intent intent0 = new Intent(this,
				HotNewsInformationActivity.class);
		// The ids "0" and "1" name the embedded activities within the manager and follow the page
		// order.
		list_view.add(getView("0", intent0));
		Intent intent1 = new Intent(this,
				IndustryNewsInformationActivity.class);
		list_view.add(getView("1", intent1));
		mAdapter = new NewsViewPagerAdapter(list_view);
		viewPage = findView(R.id.vp_pollingManagement);
		viewPage.setAdapter(mAdapter);
		viewPage.setCurrentItem(currentPage);
		viewPage.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tab_1:
			// Clicking the tab of the page already shown does nothing; otherwise the page change
			// fires the listener, which updates the tabs.
			if (currentPage != 0) {
				viewPage.setCurrentItem(0);
			}
			break;
		case R.id.tab_2:
			if (currentPage != 1) {
				viewPage.setCurrentItem(1);
			}
			break;
		}
	}
	
	/**
	 * 容器切换
	 */
	protected class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int position) {
			changeTitle(position);
		}

	}
	
	/**
	 * 初始化viewpage的页面
	 * @param id
	 * @param intent
	 * @return 页面的视图
	 */
	private View getView(String id, Intent intent) {
		return activityManager.startActivity(id, intent).getDecorView();
	}
	
	/**
	 * 头部切换折换
	 * @param pageId
	 */
	private void changeTitle(int pageId) {
		// currentPage is read before it is overwritten. Moving from page 0 to 1 turns tab 0 grey
		// with the unselected icon and tab 1 blue with the selected icon, then sets currentPage to
		// 1.
		viewList.get(currentPage).setTextColor(Color.parseColor("#8996A6"));
		viewList.get(pageId).setTextColor(Color.parseColor("#01AFF4"));

		imgList.get(currentPage).setBackgroundDrawable(
				getResources().getDrawable(R.drawable.icon_wxuanz));
		imgList.get(pageId).setBackgroundDrawable(
				getResources().getDrawable(R.drawable.icon_xuanz));
		currentPage = pageId;
	}
}
