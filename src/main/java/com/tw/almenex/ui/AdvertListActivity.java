/*
 * Shows a paged list of adverts that match the search conditions passed in the launching intent,
 * and opens a details screen for a tapped row. A PageRequest joins pageLoader, which sends the
 * request for a page number, to pageResponse, which renders the reply into the list, the no-data
 * view or an error text. Pulling down calls init on the PageRequest. Pulling up, reaching the last
 * row or tapping the footer goes through the LoadMoreView. The field currentPage is shared state:
 * pageLoader sets it, and pageResponse reads it to decide whether to replace the list or extend
 * it.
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
import com.handmark.pulltorefresh.library.LoadMoreView;
import com.handmark.pulltorefresh.library.PageRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.adapter.AdvertListAdapter;
import com.tw.almenex.comm.AdvertisementApi;
import com.tw.almenex.comm.reqentity.ReqSearchConditions;
import com.tw.almenex.comm.respentity.AdvertiseMentVO;
import com.tw.almenex.comm.respentity.PageModel;
import com.tw.almenex.network.FormResponse;

import java.util.ArrayList;
import java.util.List;

public class AdvertListActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout btnBack;
	private TextView tv_title;
	private LinearLayout noDataView;
	private TextView noDataText;
	private View include_loading;
	private List<AdvertiseMentVO> list;
	/**
	 * Page number last passed to pageLoader; when it is 1, the next successful reply replaces the
	 * list instead of appending to it.
	 */
	private int currentPage;
	private LoadMoreView mMoreView;
	private PageRequest<AdvertiseMentVO> mPageRequest;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView advertList;
	private AdvertListAdapter adapter;
	/**
	 * Rows per page; page n starts at row 10 * (n - 1), so page 3 starts at row 20.
	 */
	private int pageSize = 10;
	private ReqSearchConditions reqConditions;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advert_list);
		initView();
		initProgressDialog();
		initData();
	}

	private void initProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("数据加载");
		mProgressDialog.setMessage("请稍等·····");
		mProgressDialog.setCancelable(true);
	}

	private void initView() {
		tv_title = findView(R.id.tv_title);
		tv_title.setText("媒友");
		btnBack = findView(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		noDataView = findView(R.id.no_data);
		noDataText = findView(R.id.no_data_text);
		include_loading = findView(R.id.include_loading);

		// pageLoader sends the request for a page, and pageResponse renders the reply.
		mPageRequest = new PageRequest<AdvertiseMentVO>(
				pageLoader, pageResponse);
		mMoreView = new LoadMoreView(this);
		mMoreView.setOnClickListener(mLoadMoreListener);
		mPullToRefreshListView = findView(R.id.advert_list);
		list = new ArrayList<AdvertiseMentVO>();
		adapter = new AdvertListAdapter(this, list);
		advertList = mPullToRefreshListView.getRefreshableView();
		advertList.setAdapter(adapter);
		advertList.setOnItemClickListener(itemClickListener);
		advertList.addFooterView(mMoreView.getView());
		mPullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
		mPullToRefreshListView
		.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				mMoreView.loadData();
			}
		});
	}

	/**
	 * Hides the list and shows the loading view until pageResponse or its error callback hides the
	 * loading view again.
	 */
	public void refreshListView() {

		mPullToRefreshListView.setVisibility(View.GONE);
		include_loading.setVisibility(View.VISIBLE);
		mPageRequest.init();
	}

	private void initData() {
		refreshListView();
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

	private View.OnClickListener mLoadMoreListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
			// When no pages remain, no request is sent, and the refresh indicator is closed after
			// 3000 ms.
			if (mPageRequest.isEnd()) {
				view.postDelayed(new Runnable() {
					public void run() {
						mPullToRefreshListView.onRefreshComplete();
					}
				}, 3000);
			} else {
				mPageRequest.next();
			}
		}
	};

	private FormResponse<PageModel<AdvertiseMentVO>> pageResponse = new FormResponse<PageModel<AdvertiseMentVO>>() {
		@Override
		public void onResponse(PageModel<AdvertiseMentVO> response) {

			// The footer is updated before the success check, so it changes state even for a
			// failed reply.
			if (mPageRequest.isEnd()) {
				mMoreView.end();
			} else {
				mMoreView.finish();
			}
			if (SUCCESS == response.getSuccess()) {
				if (currentPage == 1) {
					list.clear();
				}
				list.addAll(response.getData());
				// A successful first page with no rows shows the no-data view instead of an empty
				// list.
				if (!list.isEmpty()) {

					adapter.setDatas(list);
					adapter.notifyDataSetChanged();
					mPullToRefreshListView.setVisibility(View.VISIBLE);
					noDataView.setVisibility(View.GONE);
				} else {

					mPullToRefreshListView.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
				}
			} else {
				// A reply that is not SUCCESS shows the load-error text but keeps the rows already
				// in the list.
				mPullToRefreshListView.setVisibility(View.GONE);
				noDataText.setText(R.string.load_error);
				noDataView.setVisibility(View.VISIBLE);
			}
			include_loading.setVisibility(View.GONE);
			mPullToRefreshListView.onRefreshComplete();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mPullToRefreshListView.setVisibility(View.GONE);
			noDataText.setText(R.string.net_work_error);
			noDataView.setVisibility(View.VISIBLE);
			mProgressDialog.dismiss();
			include_loading.setVisibility(View.GONE);
			mPullToRefreshListView.onRefreshComplete();
		}
	};

	private PageRequest.DoRequest<AdvertiseMentVO> pageLoader = new PageRequest.DoRequest<AdvertiseMentVO>() {

		@Override
		public void doRequest(int currentPage,
				FormResponse<PageModel<AdvertiseMentVO>> response) {
			AdvertListActivity.this.currentPage = currentPage;
			// For page 2 with pageSize 10, startIndex is 10.
			int startIndex = pageSize * (currentPage - 1);
			int endIndex = pageSize * currentPage;
			// The conditions are read from the intent again for each page, so a missing
			// "reqConditions" extra fails at setStartIndex.
			reqConditions = (ReqSearchConditions) getIntent().getSerializableExtra("reqConditions");
			reqConditions.setStartIndex(startIndex);
			reqConditions.setEndIndex(pageSize);
			AdvertisementApi advertisementApi = new AdvertisementApi();
			advertisementApi.queryByConditions(reqConditions, response);

		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			mPageRequest.init();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			mMoreView.loadData();
		}
	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			Intent intent = new Intent(AdvertListActivity.this,
					AdvertDetailsActivity.class);
			Bundle bundle = new Bundle();
			// The clicked position is reduced by one before indexing the list, so position 1 opens
			// list.get(0).
			bundle.putSerializable("advertiseMentVO",
					list.get(position - 1));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

}
