/*
 * Shows the list of top media fetched once when the screen opens. onCreate builds the views and
 * progress dialog, then initData shows the dialog and calls AdvertisementApi.queryTop with the
 * response callback. The callback refills the list shared with the adapter, switches between the
 * list and the no-data view, and dismisses the dialog. Tapping a row opens AdvertDetailsActivity
 * with that item as a serializable extra.
 */
package com.tw.almenex.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.adapter.AdvertListAdapter;
import com.tw.almenex.comm.AdvertisementApi;
import com.tw.almenex.comm.respentity.AdvertiseMentVO;
import com.tw.almenex.comm.respentity.ListMode;
import com.tw.almenex.network.FormResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门媒体列表
 */
public class HotAdvertListActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_title;
	private LinearLayout btnBack;
	private ListView advertList;
	private LinearLayout noDataView;
	private TextView noDataText;
	private ProgressDialog mProgressDialog;
	/**
	 * Same list instance is handed to the adapter and refilled by the response callback, so both
	 * always see the same rows.
	 */
	private List<AdvertiseMentVO> list;
	private AdvertListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_advert_list);
		initView();
		// The dialog must exist before initData, which calls show() on it.
		initProgressDialog();
		initData();
	}

	private void initData()
	{
		mProgressDialog.show();
		AdvertisementApi advertisementApi = new AdvertisementApi();
		advertisementApi.queryTop(response);
	}

	private void initView()
	{
		tv_title = findView(R.id.tv_title);
		tv_title.setText("热门媒体");
		btnBack = findView(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		noDataView = findView(R.id.no_data);
		noDataText = findView(R.id.no_data_text);
		advertList = findView(R.id.advert_list);
		list = new ArrayList<AdvertiseMentVO>();
		adapter = new AdvertListAdapter(this, list);
		advertList.setAdapter(adapter);
		advertList.setOnItemClickListener(itemClickListener);
	}
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Intent intent = new Intent(HotAdvertListActivity.this, AdvertDetailsActivity.class);
			Bundle bundle = new Bundle();
			// This list has no header, so position indexes list directly.
			bundle.putSerializable("advertiseMentVO", list.get(position));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	private void initProgressDialog()
    {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("数据加载");
        mProgressDialog.setMessage("请稍等·····");
        // Cancelable, so the user can close the dialog with back while the query is still running.
        mProgressDialog.setCancelable(true);
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
	
	FormResponse<ListMode<AdvertiseMentVO>> response = new FormResponse<ListMode<AdvertiseMentVO>>() {

		@Override
		public void onResponse(ListMode<AdvertiseMentVO> response) {
			// On success the list is replaced, not appended, so repeated loads do not duplicate
			// rows.
			if (SUCCESS == response.getSuccess()) {
				list.clear();
				list.addAll(response.getData());
				if (!list.isEmpty()) {
					adapter.setDatas(list);
					adapter.notifyDataSetChanged();
					advertList.setVisibility(View.VISIBLE);
					noDataView.setVisibility(View.GONE);
				} else {
					// An empty result shows the no-data view with whatever text the layout already
					// holds, since noDataText is not set here.
					advertList.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
				}
				
			} else {
				// A non-success reply shows the load error text in the no-data view.
				advertList.setVisibility(View.GONE);
				noDataText.setText(R.string.load_error);
				noDataView.setVisibility(View.VISIBLE);
			}
			// Reached on both success branches and the failure branch, so the dialog always closes
			// once a reply arrives.
			mProgressDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Network failure shows the network error text; the list keeps any earlier rows but
			// stays hidden.
			advertList.setVisibility(View.GONE);
			noDataText.setText(R.string.net_work_error);
			noDataView.setVisibility(View.VISIBLE);
			mProgressDialog.dismiss();
		}
	};
}
