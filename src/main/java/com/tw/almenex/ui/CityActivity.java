/*
 * Shows a city list and returns the tapped entry to the caller; the back button leaves without
 * setting any result. No adapter is set here, and tapping an entry both sets the result and
 * finishes the screen.
 */
package com.tw.almenex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;

/**
 * Lists the cities of R.array.city_list. Tapping one returns its name under "city" with result
 * code 101.
 */
public class CityActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout btnBack;
	private TextView tv_title;
	private ListView cityList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		initView();
	}

	private void initView() {
		tv_title = findView(R.id.tv_title);
		tv_title.setText("选择城市");

		btnBack = findView(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		cityList = findView(R.id.city_list_view);
		cityList.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Finishing without calling setResult gives the caller the default canceled result.
			finish();
			break;
		default:
			break;
		}
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Intent intent = new Intent();
			// The list item's toString becomes the extra, so the caller receives the entry's text.
			intent.putExtra("city", parent.getItemAtPosition(position).toString());
			// The code is 101 rather than RESULT_OK, so the caller must compare against 101.
			setResult(101, intent);
			finish();
		}
	};
}
