/*
 * Lists the favorites groups created by the current account and opens either the create screen or
 * a group's detail screen. initData shows a progress dialog and queries FavoriteApi. The shared
 * response callback fills the list that backs the adapter and switches between the list and the
 * empty/error view. Both child screens are started for result, and a 101 result from either runs
 * initData again, so the list shows new or changed groups. removeItem edits the same list
 * directly.
 */
package com.tw.almenex.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.adapter.FavoritesListAdapter;
import com.tw.almenex.application.MBApplication;
import com.tw.almenex.comm.FavoriteApi;
import com.tw.almenex.comm.respentity.FavoriteVO;
import com.tw.almenex.comm.respentity.ListMode;
import com.tw.almenex.custom.SlidingListView;
import com.tw.almenex.network.FormResponse;

import java.util.ArrayList;
import java.util.List;

public class FavoritesActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout btnBack;
	private TextView tv_title;
	private ProgressDialog mProgressDialog;
	private LinearLayout noDataView;
	private TextView noDataText;
	private ImageView addBtn;

	private SlidingListView advertList;
	private FavoritesListAdapter adapter;
	private List<FavoriteVO> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);
		initView();
		// The dialog must exist before initData runs, because initData shows it at once.
		initProgressDialog();
		initData();
	}

	private void initProgressDialog() {
		mProgressDialog = new ProgressDialog(this); // 这里this为上下文对象
		mProgressDialog.setTitle("数据加载");
		mProgressDialog.setMessage("请稍等·····");
		mProgressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
	}

	private void initData() {
		mProgressDialog.show();
		FavoriteApi favoriteApi = new FavoriteApi();
		// The answer arrives later through response; the dialog stays up until one of its two
		// methods dismisses it.
		favoriteApi.queryFavoritesByCreater(MBApplication.getAccountVO().getAccountId(), response);
	}

	private void initView() {
		tv_title = findView(R.id.tv_title);
		tv_title.setText("收藏夹");

		btnBack = findView(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		
		addBtn = findView(R.id.add_btn);
		addBtn.setVisibility(View.VISIBLE);
		addBtn.setOnClickListener(this);

		noDataView = findView(R.id.no_data);
		noDataText = findView(R.id.no_data_text);

		// The same list instance goes to the adapter here and again through setDatas, so changes
		// to list appear once notifyDataSetChanged is called.
		list = new ArrayList<FavoriteVO>();
		adapter = new FavoritesListAdapter(this, list);
		advertList = findView(R.id.advert_list);
		advertList.setAdapter(adapter);
		
		advertList.setOnItemClickListener(itemClickListener);
	}
	
	
	
	FormResponse<ListMode<FavoriteVO>> response = new FormResponse<ListMode<FavoriteVO>>() {

		@Override
		public void onResponse(ListMode<FavoriteVO> response) {
			if (SUCCESS == response.getSuccess()) {
				// Clearing before adding makes a reload replace the old rows instead of appending
				// duplicates.
				list.clear();
				list.addAll(response.getData());
				if (!list.isEmpty()) {
					adapter.setDatas(list);
					adapter.notifyDataSetChanged();
					advertList.setVisibility(View.VISIBLE);
					noDataView.setVisibility(View.GONE);
				} else {
					advertList.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
				}
			} else {
				advertList.setVisibility(View.GONE);
				noDataText.setText(R.string.load_error);
				noDataView.setVisibility(View.VISIBLE);
			}
			// Dismissed on every path, so the dialog never outlives a finished request.
			mProgressDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			advertList.setVisibility(View.GONE);
			noDataText.setText(R.string.net_work_error);
			noDataView.setVisibility(View.VISIBLE);
			mProgressDialog.dismiss();
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.add_btn:
			Intent intent = new Intent(this, CreateFavoritesActivity.class);
			startActivityForResult(intent, 101);
			break;
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 101 is the create screen and 202 a group's detail screen. A 101 result from
		// either means the data changed, for example a new group was created or an advert was
		// removed, so the list is fetched again. Any other result, such as backing out with no
		// change, leaves the list as it is.
		if(requestCode == 101 && resultCode == 101){
			initData();
		}else if(requestCode == 202 && resultCode == 101){
			initData();
		}
		
	}

	/**
	 * index must be a valid position in list, otherwise List.remove throws.
	 */
	public void removeItem(int index) {
		list.remove(index);
		adapter.notifyDataSetChanged();
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(FavoritesActivity.this,
					FavoritesAdvertActivity.class);
			Bundle bundle = new Bundle();
			// The chosen group travels as a serializable extra under "favoriteVO", the key
			// FavoritesAdvertActivity reads.
			bundle.putSerializable("favoriteVO", list.get(position));
			intent.putExtras(bundle);
			startActivityForResult(intent, 202);

		}
	};
}
