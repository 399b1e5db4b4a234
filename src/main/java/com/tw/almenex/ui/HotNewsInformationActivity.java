/*
 * Paged list of hot news with pull-to-refresh and a load-more footer. PageRequest ties pageLoader,
 * which turns a page number into an offset and calls NewsApi.queryByType, to pageResponse, which
 * fills the shared list. Pulling down calls PageRequest.init; pulling up, reaching the last row or
 * tapping the footer goes through LoadMoreView. currentPage is written by the loader and read by
 * the response to choose between replacing and appending rows. Tapping a row opens the details
 * screen with the item and the HOT_NEWS type.
 */
package com.tw.almenex.ui;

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
import com.tw.almenex.adapter.NewsListAdapter;
import com.tw.almenex.comm.Constant;
import com.tw.almenex.comm.NewsApi;
import com.tw.almenex.comm.respentity.NewsVO;
import com.tw.almenex.comm.respentity.PageModel;
import com.tw.almenex.network.FormResponse;
import com.tw.beldelix.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门资讯列表
 */
public class HotNewsInformationActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout noDataView;
	private TextView noDataText;
	private PullToRefreshListView mPullToRefreshListView;
	private PageRequest<NewsVO> mPageRequest;
	private LoadMoreView mMoreView;
	private List<NewsVO> list;
	private NewsListAdapter adapter;
	/**
	 * Page last passed to pageLoader; pageResponse clears the list only when it is 1.
	 */
	private int currentPage;
	private ListView advertList;
	private View include_loading;
	/**
	 * Rows per page; also used to compute the offset sent to the server.
	 */
	private int pageSize = 10;
	private View.OnClickListener mLoadMoreListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// When paging has ended no request is made, and the refresh indicator is closed after
			// a 3 second delay.
			if (mPageRequest.isEnd())
			{
				v.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						mPullToRefreshListView.onRefreshComplete();
					}
				}, 3 * 1000);
			} else
			{
				mPageRequest.next();
			}
		}

	};

	private FormResponse<PageModel<NewsVO>> pageResponse = new FormResponse<PageModel<NewsVO>>()
	{
		@Override
		public void onResponse(final PageModel<NewsVO> response)
		{
			// The footer is set to its end or finished state before the result is checked, so it
			// leaves its loading state on both success and failure replies.
			if (mPageRequest.isEnd())
			{
				mMoreView.end();
			} else
			{
				mMoreView.finish();
			}

			if (response.getSuccess() == SUCCESS)
			{
				// Page 1 replaces the rows, later pages append, so a pull down does not duplicate
				// earlier items.
				if (currentPage == 1)
				{
					list.clear();
				}
				list.addAll(response.getData());
				if (!list.isEmpty())
				{
					adapter.setDatas(list);
					adapter.notifyDataSetChanged(); 
					mPullToRefreshListView.setVisibility(View.VISIBLE);
					advertList.setVisibility(View.VISIBLE);
					noDataView.setVisibility(View.GONE);
				} else
				{
					// An empty list after a successful reply hides the whole pull-to-refresh view
					// and shows the no-data view.
					mPullToRefreshListView.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
				}

			} else
			{
				// A non-success reply hides the list and shows the load error text.
				mPullToRefreshListView.setVisibility(View.GONE);
				noDataText.setText(R.string.load_error);
				noDataView.setVisibility(View.VISIBLE);
			}
			// Hides the loading view that refreshListView shows before the first request.
			include_loading.setVisibility(View.GONE);
			mPullToRefreshListView.onRefreshComplete();
		}

		@Override
		public void onErrorResponse(VolleyError error)
		{
			// Network failure shows the network error text in the no-data view.
			advertList.setVisibility(View.GONE);
			noDataText.setText(R.string.net_work_error);
			noDataView.setVisibility(View.VISIBLE);
			include_loading.setVisibility(View.GONE);
			// The footer leaves its loading state, so a later pull or tap can ask for the page again.
			mMoreView.finish();
			mPullToRefreshListView.onRefreshComplete();
		}
	};

	private PageRequest.DoRequest<NewsVO> pageLoader = new PageRequest.DoRequest<NewsVO>()
	{
		@Override
		public void doRequest(int page, FormResponse<PageModel<NewsVO>> response)
		{
			NewsApi newsApi = new NewsApi(); 
			currentPage = page;
			// Pages start at 1: page 1 gives offset 0, page 2 gives 10, page 3 gives 20. The first
			// argument 0 is the news type queried.
			int currentFirstIndex = pageSize * (page - 1);
			newsApi.queryByType(0, currentFirstIndex, pageSize, response);
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>()
	{

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			// Pull down restarts paging through PageRequest.init, so the next reply is handled as
			// page 1.
			mPageRequest.init();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			// Pull up takes the same path as reaching the last visible row.
			mMoreView.loadData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_news_information);
		initView();
		initData();
	}

	private void initView()
	{
		noDataView = findView(R.id.no_data);
		noDataText = findView(R.id.no_data_text);
		include_loading = findView(R.id.include_loading);
		// Created before any listener that uses it, since the footer tap, refresh and
		// refreshListView all go through mPageRequest.
		mPageRequest = new PageRequest<NewsVO>(pageLoader, pageResponse);
		mMoreView = new LoadMoreView(this);
		mMoreView.setOnClickListener(mLoadMoreListener);
		mPullToRefreshListView = findView(R.id.advert_list); 
		list = new ArrayList<NewsVO>();
		adapter = new NewsListAdapter(this, list);
		advertList = mPullToRefreshListView.getRefreshableView();
		advertList.setAdapter(adapter);
		advertList.setOnItemClickListener(itemClickListener);
		// The footer view belongs to mMoreView, whose end and finish states pageResponse sets
		// after each reply.
		advertList.addFooterView(mMoreView.getView());
		mPullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
		mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
		{
			@Override
			public void onLastItemVisible()
			{
				mMoreView.loadData();
			}
		});
		int width = Utils.getDisplayMetrics().widthPixels;
		final int heigth = width / 2;
	}
	/**
	 * Hides the list and shows the loading view, then restarts paging; the reply hides the loading
	 * view again.
	 */
	public void refreshListView()
	{
		mPullToRefreshListView.setVisibility(View.GONE);
		include_loading.setVisibility(View.VISIBLE);
		mPageRequest.init();
	}

	private void initData()
	{
		refreshListView();
	}
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Intent intent = new Intent(HotNewsInformationActivity.this, NewsInformationDetailsActivity.class);
			Bundle bundle = new Bundle();
			// 下拉刷新列表带有一个头部视图，位置需减一
			bundle.putSerializable("newInfo", list.get(position-1));
			// The type HOT_NEWS is passed to the details screen together with the selected item.
			intent.putExtra("type", Constant.HOT_NEWS);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	@Override
	public void onClick(View v) {
	} 
}
