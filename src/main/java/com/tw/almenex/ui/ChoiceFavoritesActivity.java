/*
 * Lets the user put one advert into one or more of their own favorite folders. On start it reads
 * the advert from the "advertiseMentVO" extra and loads the account's folders into a selectable
 * list. It shows an empty or error panel instead when there are no folders or loading fails. "完成"
 * collects the selected folders and adds the advert to them one request at a time through
 * addItemsResponse, closing the screen once every request has succeeded. Creating a folder opens
 * another screen, and the list reloads when that screen returns result 101.
 */
package com.tw.almenex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.adapter.ChoiceFavoritesListAdapter;
import com.tw.almenex.application.MBApplication;
import com.tw.almenex.comm.FavoriteApi;
import com.tw.almenex.comm.respentity.AdvertiseMentVO;
import com.tw.almenex.comm.respentity.CodeModel;
import com.tw.almenex.comm.respentity.FavoriteVO;
import com.tw.almenex.comm.respentity.ListMode;
import com.tw.almenex.custom.MyToast;
import com.tw.almenex.network.FormResponse;

import java.util.ArrayList;
import java.util.List;

public class ChoiceFavoritesActivity extends BaseActivity implements OnClickListener {
	
	private LinearLayout btnBack;
	private TextView tv_title;
	private TextView optionView;
	
	private LinearLayout createGroup;
	private LinearLayout noDataView;
	private TextView noDataText;
	
	private ListView advertList;

	private ChoiceFavoritesListAdapter adapter;
	private List<FavoriteVO> list;
	/**
	 * Folders still waiting for their add request. submit fills it and addItemsResponse removes
	 * each one as it succeeds, so its first element is always the folder whose request is in
	 * flight.
	 */
	private List<FavoriteVO> favoriteList;
	/**
	 * Ids sent with every add request: at most the one advert from the intent, and empty when that
	 * extra is missing.
	 */
	private List<Integer> advertiseIdList;
	private AdvertiseMentVO advertiseMentVO;
	
	FormResponse<ListMode<FavoriteVO>> response = new FormResponse<ListMode<FavoriteVO>>() {

		@Override
		public void onResponse(ListMode<FavoriteVO> response) {
			if (response.getData() != null) {
				// Refills list in place rather than replacing it, because the adapter was built on
				// this same list in initView.
				list.clear();
				list.addAll(response.getData());
				if (!list.isEmpty()) {
					adapter.setDatas(list);
					adapter.notifyDataSetChanged();
					advertList.setVisibility(View.VISIBLE);
					noDataView.setVisibility(View.GONE);
				} else {
					// The empty panel keeps whatever text noDataText last had; only the failure
					// branches set its text.
					advertList.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
				}
			} else {
				// A reply with null data counts as a load failure.
				advertList.setVisibility(View.GONE);
				noDataText.setText(R.string.load_error);
				noDataView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {
			advertList.setVisibility(View.GONE);
			noDataText.setText(R.string.net_work_error);
			noDataView.setVisibility(View.VISIBLE);
		}
	};
	
	OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long arg3) {
			// Opens FavoritesAdvertActivity with no extras, whichever row was tapped.
			Intent intent = new Intent(ChoiceFavoritesActivity.this,
					FavoritesAdvertActivity.class);
			startActivity(intent);
		}
	};

	// Adds the adverts to each selected favorite one after another, then closes
	FormResponse<CodeModel> addItemsResponse = new FormResponse<CodeModel>() {
		public void onResponse(CodeModel response) {
			// For a selection [A, B, C], submit sends A; each success removes the head and sends
			// the next, and after C the list is empty, so the success message shows and the screen
			// closes. If B fails, the chain stops with [B, C] left, and the addition to A stands.
			if (response.getSuccess() == SUCCESS) {
				favoriteList.remove(0);
				if (!favoriteList.isEmpty()) {
					FavoriteApi favoriteApi = new FavoriteApi();
					favoriteApi.addItems(favoriteList.get(0).getId(),
							advertiseIdList, addItemsResponse);
				} else {
					MyToast.makeText(ChoiceFavoritesActivity.this, "收藏成功!",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			} else {
				MyToast.makeText(ChoiceFavoritesActivity.this, "收藏失败!",
						Toast.LENGTH_SHORT).show();
			}
		}

		// A network error also stops the chain and leaves the screen open.
		public void onErrorResponse(VolleyError error) {
			MyToast.makeText(ChoiceFavoritesActivity.this, getString(R.string.net_work_error), Toast.LENGTH_SHORT).show();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_favorites);
		
		initView();
		initData();
	}

	private void initData(){
		// Runs again after a folder is created, so advertiseIdList is rebuilt from the intent and
		// the folders are queried again.
		advertiseMentVO=(AdvertiseMentVO) getIntent().getSerializableExtra("advertiseMentVO");
		advertiseIdList=new ArrayList<Integer>();
		if(advertiseMentVO!=null)
			advertiseIdList.add(advertiseMentVO.getId());
		FavoriteApi favoriteApi= new FavoriteApi();
		favoriteApi.queryFavoritesByCreater(MBApplication.getAccountVO().getAccountId(), response);
	}
	
	private void initView() {
		tv_title = findView(R.id.tv_title);
		tv_title.setText("选择收藏夹");

		btnBack = findView(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		
		optionView= findView(R.id.option_view);
		optionView.setText("完成");
		optionView.setVisibility(View.VISIBLE);
		optionView.setOnClickListener(this);
		
		createGroup= findView(R.id.create_group);
		createGroup.setOnClickListener(this);
		
		noDataView= findView(R.id.no_data);
		noDataText= findView(R.id.no_data_text);
		
		advertList = findView(R.id.advert_list);
		// Created before the adapter and before initData, since both the adapter and the load
		// response work on this list.
		list = new ArrayList<FavoriteVO>();
	
		adapter = new ChoiceFavoritesListAdapter(this, list);
	
		advertList.setAdapter(adapter);
		
		advertList.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_group:
			Intent intent=new Intent(ChoiceFavoritesActivity.this,CreateFavoritesActivity.class);
			startActivityForResult(intent, 101);
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.option_view:
			submit();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 101 from the creation screen triggers a reload; any other result leaves the
		// list as it is.
		if(101==requestCode){
			if(resultCode==101)
				initData();
		}
	}
	
	public void submit() {
		// Sends only the first folder's request here; addItemsResponse sends the rest. An empty
		// selection shows a prompt and sends nothing.
		favoriteList = adapter.getSelectItems();
		if (!favoriteList.isEmpty()) {
			FavoriteApi favoriteApi = new FavoriteApi();
			favoriteApi.addItems(favoriteList.get(0).getId(), advertiseIdList,
					addItemsResponse);
		} else {
			MyToast.makeText(ChoiceFavoritesActivity.this, "请选择收藏夹",
					Toast.LENGTH_SHORT).show();
		}
	}
}
