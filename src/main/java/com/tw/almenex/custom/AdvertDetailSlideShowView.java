package com.tw.almenex.custom;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tw.almenex.R;
import com.tw.almenex.adapter.NewsViewPagerAdapter;
import com.tw.almenex.ui.BrowsePic;
import com.tw.beldelix.Utils;

import java.util.ArrayList;

/**
 * The advert's pictures, one page each. A tap opens them all full screen in BrowsePic at the
 * tapped one.
 */
public class AdvertDetailSlideShowView extends FrameLayout {
	private ViewPager viewPager;

	public AdvertDetailSlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Empty entries are skipped. */
	public void initData(String[] imageUrls) {
		final ArrayList<String> images = new ArrayList<String>();
		ArrayList<View> pages = new ArrayList<View>();
		for (String url : imageUrls) {
			if (Utils.isEmptyStr(url)) {
				continue;
			}
			final int position = images.size();
			images.add(url);
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageResource(R.drawable.default_icon);
			Utils.displayImage(url, imageView);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), BrowsePic.class);
					intent.putStringArrayListExtra("images", images);
					intent.putExtra("position", position);
					getContext().startActivity(intent);
				}
			});
			pages.add(imageView);
		}
		viewPager.setAdapter(new NewsViewPagerAdapter(pages));
	}
}
