/*
 * Shows a title bar with a back button and a text view that gives the coordinates passed in the
 * starting intent; pressing back finishes the screen.
 */
package com.tw.almenex.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;

/**
 * Stand-in for the map SDK's panorama view: shows the point ("lat", "lon" doubles) it was opened
 * for on a plain area.
 */
public class PanoramaActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout btnBack;
	private TextView tv_title;
	private TextView panoramaView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_panorama);
		initView();
	}

	private void initView() {
		tv_title = findView(R.id.tv_title);
		tv_title.setText("全景");

		btnBack = findView(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		// Missing extras read as 0, so an intent without them shows 0.0, 0.0.
		double lat = getIntent().getDoubleExtra("lat", 0);
		double lon = getIntent().getDoubleExtra("lon", 0);
		panoramaView = findView(R.id.panorama_view);
		// Doubles print in Java's default form: 31.2397 and 121.4998 read "31.2397, 121.4998"
		// after the heading.
		panoramaView.setText("全景 " + lat + ", " + lon);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
}
