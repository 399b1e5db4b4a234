package com.tw.almenex.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.adapter.NewsViewPagerAdapter;
import com.tw.almenex.comm.AdvertisementApi;
import com.tw.almenex.comm.respentity.AdvertiseMentVO;
import com.tw.almenex.comm.respentity.ListMode;
import com.tw.almenex.network.FormResponse;
import com.tw.almenex.ui.AdvertDetailsActivity;
import com.tw.beldelix.Utils;

import java.util.ArrayList;

/**
 * Home's banner: loads the top adverts itself, shows the first picture of each and turns the
 * page every few seconds until stopPlay(). A tap opens that advert's details.
 */
public class SlideShowView extends FrameLayout {
	private static final int PLAY_DELAY = 4000;
	private ViewPager viewPager;
	private ArrayList<View> pages = new ArrayList<View>();
	private Handler handler = new Handler();
	private boolean stopped;

	private Runnable playTask = new Runnable() {
		@Override
		public void run() {
			viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
			handler.postDelayed(this, PLAY_DELAY);
		}
	};

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		new AdvertisementApi().queryTop(response);
	}

	FormResponse<ListMode<AdvertiseMentVO>> response = new FormResponse<ListMode<AdvertiseMentVO>>() {

		@Override
		public void onResponse(ListMode<AdvertiseMentVO> response) {
			if (BaseActivity.SUCCESS != response.getSuccess() || stopped) {
				return;
			}
			for (AdvertiseMentVO advertiseMentVO : response.getData()) {
				if (!Utils.isEmptyStr(advertiseMentVO.getImage())) {
					pages.add(createPage(advertiseMentVO));
				}
			}
			viewPager.setAdapter(new NewsViewPagerAdapter(pages));
			if (pages.size() > 1) {
				handler.postDelayed(playTask, PLAY_DELAY);
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};

	private View createPage(final AdvertiseMentVO advertiseMentVO) {
		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(R.drawable.default_icon);
		Utils.displayImageTwo(advertiseMentVO.getImage().split(";")[0], imageView);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), AdvertDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("advertiseMentVO", advertiseMentVO);
				intent.putExtras(bundle);
				getContext().startActivity(intent);
			}
		});
		return imageView;
	}

	/** Stops the page turning for good; a reply that comes later no longer starts it. */
	public void stopPlay() {
		stopped = true;
		handler.removeCallbacks(playTask);
	}
}
