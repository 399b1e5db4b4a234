/*
 * Builds a three-tab main screen in which each tab hosts a separate activity, and recolors the tab
 * indicators as the selection changes. onCreate measures the display first, because createTabView
 * sizes each indicator to a third of the screen width; it then adds the tabs and runs
 * CheckAppUtil.check. Each indicator is a vertical layout holding an icon and then a label, and
 * setTabState relies on that child order. currentTab records which indicator is drawn as selected,
 * so tabChange only repaints the old and the new one.
 */
package com.tw.almenex.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.tw.almenex.R;
import com.tw.almenex.comm.Constant;
import com.tw.almenex.down.CheckAppUtil;
import com.tw.beldelix.Utils;

public class MainActivity extends TabActivity {
	private TabHost tabHost;
	/**
	 * Starts at 0 because the first tab is added already drawn as selected.
	 */
	private int currentTab = 0;

	/**
	 * Both icon arrays are indexed by tab position, so their order must follow the order in which
	 * addTab adds the tabs.
	 */
	private int[] tabSelectIcon = {R.drawable.home_click,R.drawable.user_center_click,R.drawable.setting_click};
	private int[] tabUnselectIcon = {R.drawable.home,R.drawable.user_center,R.drawable.setting};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// An exception in any step skips the remaining ones. initDisplayMetrics must run before
		// addTab because createTabView reads the display width.
		try {
			Utils.initDisplayMetrics(MainActivity.this);
			Utils.getBarHeight(MainActivity.this);
			addTab();
			CheckAppUtil.check(MainActivity.this);
		} catch (Exception e) {

		}
	}

	private void addTab() {
		tabHost = getTabHost();
		tabHost.setOnTabChangedListener(onTabChangeListener);

		Intent firstIntent = new Intent(MainActivity.this, HomeAcivity.class);
		TabSpec firstSpec = tabHost.newTabSpec("first");
		firstSpec.setContent(firstIntent);// 设置跳转到那个界面

		Intent secondIntent = new Intent(MainActivity.this, PersonalCenterActivity.class);
		TabSpec secondSpec = tabHost.newTabSpec("second");
		secondSpec.setContent(secondIntent);// 设置跳转到那个界面

		Intent thirdIntent = new Intent(MainActivity.this,SettingsActivity.class);
		TabSpec thirdSpec = tabHost.newTabSpec("third");
		thirdSpec.setContent(thirdIntent);// 设置跳转到那个界面

		// Only the first indicator starts with its selected icon and color, matching the initial
		// currentTab of 0.
		firstSpec.setIndicator(createTabView("首页",tabSelectIcon[0], true));
		secondSpec.setIndicator(createTabView("个人中心",tabUnselectIcon[1], false));
		thirdSpec.setIndicator(createTabView("设置",tabUnselectIcon[2], false));

		tabHost.addTab(firstSpec);
		tabHost.addTab(secondSpec);
		tabHost.addTab(thirdSpec);
	}

	private View createTabView(String title,int tabIcon, boolean select) {
		// Three equal slots: on a screen 1080 pixels wide, each indicator is 360 pixels wide.
		int width = Utils.getDisplayMetrics().widthPixels/3;
		LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams linearLayoutParams = new LayoutParams(width,
				LayoutParams.MATCH_PARENT);
		linearLayout.setLayoutParams(linearLayoutParams);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);

		ImageView tabView = new ImageView(this);
		LinearLayout.LayoutParams tabViewParams = new LinearLayout.LayoutParams(Utils.dipToPx(24),Utils.dipToPx(24));
		tabView.setLayoutParams(tabViewParams);
		linearLayout.addView(tabView);

		TextView textView = new TextView(this);
		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(textViewParams);
		textView.setText(title);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		linearLayout.addView(textView);
		setTabState(linearLayout, tabIcon, select);

		return linearLayout;
	}

	/**
	 * Expects child 0 to be the ImageView and child 1 the TextView, as createTabView adds them.
	 * The caller chooses which icon array to use; this method sets that icon and picks the
	 * selected or unselected text color.
	 */
	private void setTabState(ViewGroup tabView, int tabIcon, boolean select) {
		ImageView iconView = (ImageView)tabView.getChildAt(0);
		TextView textView = (TextView) tabView.getChildAt(1);
		if(select){
			iconView.setImageResource(tabIcon);
			textView.setTextColor(Color.parseColor("#00B0F6"));
		}else{
			iconView.setImageResource(tabIcon);
			textView.setTextColor(Color.parseColor("#798C9D"));
		}
	}

	private TabHost.OnTabChangeListener onTabChangeListener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {
			tabChange(tabId);
		}
	};


	/**
	 * Maps the tab id to a position through Constant.HOME, CENTER and SETTING. That position is
	 * used both as the tab widget child index and as the icon array index.
	 */
	public void tabChange(String tabId) {
		int selectedTab = -1;
		if ("first".equals(tabId)) {
			selectedTab = Constant.HOME;
		} else if ("second".equals(tabId)) {
			selectedTab = Constant.CENTER;
		} else if ("third".equals(tabId)) {
			selectedTab = Constant.SETTING;
		}

		// Skipping an unchanged selection keeps the current indicator from being repainted as
		// unselected. For example, moving from position 0 to position 2 paints child 2 with
		// tabSelectIcon[2] and child 0 with tabUnselectIcon[0], then records 2.
		if (selectedTab != currentTab) {
			View selectedView = getTabWidget().getChildTabViewAt(selectedTab);
			View currentView = getTabWidget().getChildTabViewAt(currentTab);
			setTabState((ViewGroup)selectedView, tabSelectIcon[selectedTab], true);
			setTabState((ViewGroup)currentView, tabUnselectIcon[currentTab], false);
			currentTab = selectedTab;
		}

	}

	/**
	 * tabHost is assigned in addTab, so this only works after onCreate has built the tabs. A real
	 * change fires onTabChanged, so the indicators are repainted as they would be for a tap.
	 */
	public void setCurrentTab(int id) {
		tabHost.setCurrentTab(id);
	}
}
