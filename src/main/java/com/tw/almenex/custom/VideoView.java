package com.tw.almenex.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tw.almenex.R;
import com.tw.almenex.comm.Constant;
import com.tw.beldelix.UnitUtil;
import com.tw.beldelix.Utils;

/**
 * A row of video pictures. A tap opens that video on the app's video page.
 */
public class VideoView extends LinearLayout {

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void addPicUrl(String imageUrl, final String videoId) {
		ImageView imageView = new ImageView(getContext());
		// 3:2 tiles, 120 x 80 dip, 10 dip apart.
		LayoutParams params = new LayoutParams(UnitUtil.dipToPx(120, getResources()), UnitUtil.dipToPx(80, getResources()));
		params.rightMargin = UnitUtil.dipToPx(10, getResources());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(R.drawable.default_icon);
		Utils.displayImage(imageUrl, imageView);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.RequestUrl.VIDEO_URL + "?videoId=" + videoId));
				getContext().startActivity(intent);
			}
		});
		addView(imageView, params);
	}
}
