/*
 * Pages a fixed list of prebuilt Views in a ViewPager, using each View as its own page object.
 * instantiateItem adds the View to the pager and destroyItem removes it, which is why
 * isViewFromObject can compare references.
 */
package com.tw.almenex.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class NewsViewPagerAdapter extends PagerAdapter{
	 
	//界面列表
	ArrayList<View> myList_view ; 
	
	public NewsViewPagerAdapter(ArrayList<View> list_view ) {
		 myList_view = list_view;
	}

	@Override
	public int getCount() {
		return myList_view.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ViewPager viewPager = (ViewPager) container;
		viewPager.removeView(myList_view.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ViewPager viewPager = (ViewPager) container;
		viewPager.addView(myList_view.get(position));
		
		return myList_view.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This matches because instantiateItem returns the very View it added to the pager.
		return view == object;
	}

}
