/*
 * Shows the adverts stored in one favorites group, which arrives as a serialized FavoriteVO. The
 * group's name becomes the title and its remark appears below the list. onCreate must run initView
 * before initData, because initData fills the views and the list that initView creates. Tapping an
 * advert opens its detail screen. Removing one through removeItem marks the result 101, so
 * FavoritesActivity reloads when this screen closes.
 */
package com.tw.almenex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.adapter.CollectAdvertListAdapter;
import com.tw.almenex.comm.respentity.AdvertiseMentVO;
import com.tw.almenex.comm.respentity.FavoriteVO;
import com.tw.almenex.custom.SlidingListView;

import java.util.ArrayList;
import java.util.List;

public class FavoritesAdvertActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout btnBack;
	
	private TextView tv_title;
	private LinearLayout noDataView;
	private TextView noDataText;
	
	private TextView favoritesRemark;
	
	private SlidingListView advertList;
	private CollectAdvertListAdapter adapter;
	private List<AdvertiseMentVO> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites_advert);
		initView();
		initData();
	}

	private void initData() {
		// Reads the key written by FavoritesActivity; a missing extra gives null and leads to the
		// error branch below.
		favoriteVO = (FavoriteVO) getIntent().getSerializableExtra("favoriteVO");
		if(favoriteVO != null){
			tv_title.setText(favoriteVO.getName());
			
			list.clear();
			list.addAll(favoriteVO.getAdvertisements());
			// The adapter and the click listener are attached only when there is at least one
			// advert, so an empty group gets no list behaviour.
			if (!list.isEmpty()) {
				adapter.setDatas(list);
				advertList.setAdapter(adapter);
				
				advertList.setOnItemClickListener(itemClickListener);
				
				adapter.notifyDataSetChanged();
			} else {
				advertList.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			}
			
			// The remark is joined to the label as it is, with no empty check.
			favoritesRemark.setText("备注:"+favoriteVO.getRemark());
		}else{
			advertList.setVisibility(View.GONE);
			noDataText.setText(R.string.net_work_error);
			noDataView.setVisibility(View.VISIBLE);
		}
		
		
	}

	private void initView() {
		tv_title = findView(R.id.tv_title);
		
		btnBack = findView(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		
		noDataView = findView(R.id.no_data);
		noDataText = findView(R.id.no_data_text);
		
		favoritesRemark = findView(R.id.favorites_remark);
		
		list = new ArrayList<AdvertiseMentVO>();
		adapter = new CollectAdvertListAdapter(this, list);
		advertList = findView(R.id.advert_list);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			if(itemRemoved){
				setResult(101);
			}
			this.finish();
			break;

		}
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(FavoritesAdvertActivity.this,
					AdvertDetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("advertiseMentVO", list.get(position));
			intent.putExtras(bundle);
			startActivity(intent);

		}
	};

	
	/**
	 * Set by removeItem and checked by the back button, so the caller learns that adverts were
	 * removed.
	 */
	boolean itemRemoved = false;
	public void removeItem(int index) {
		itemRemoved = true;
		// Setting the result here also covers leaving with the system back key, not only with
		// btn_back.
		setResult(101);
		list.remove(index);
		adapter.notifyDataSetChanged();
	}
	
	private FavoriteVO favoriteVO;
	/**
	 * Returns the group read from the intent; it is null until initData has run, or when the extra
	 * was absent.
	 */
	public FavoriteVO getFavoriteVO() {
		return favoriteVO;
	}

}
