/*
 * Shows a paged, pull-to-refresh list of news items and opens a detail screen when one is tapped.
 * PageRequest ties together two callbacks. pageLoader turns a page number into a NewsApi query,
 * and pageResponse fills list and switches between the list and the no-data view. Pull-down and
 * initData restart paging through init. Reaching the last item or pulling up goes through the
 * LoadMoreView footer, whose click listener asks PageRequest for the next page until isEnd.
 * currentPage, set in pageLoader before each request, tells pageResponse whether to replace the
 * items or append to them.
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
 * 业界资讯
 */
public class IndustryNewsInformationActivity extends BaseActivity implements View.OnClickListener
{
    private PullToRefreshListView mPullToRefreshListView;
    private PageRequest<NewsVO> mPageRequest;
    private LoadMoreView mMoreView;
    /**
     * Set by pageLoader before each request and read by pageResponse; a value of 1 clears list
     * before the results are added.
     */
    private int currentPage;
    /**
     * Items per request; also used to compute the start offset in pageLoader.
     */
    private int pageSize = 10;
    private NewsListAdapter adapter;
    private List<NewsVO> list;
    private ListView advertList;
    private LinearLayout noDataView;
    private TextView noDataText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_industry_news_information);
        initView();
        initData();
    }

    private void initData()
    {
        refreshListView();
    }

    private void initView()
    {
        noDataView = findView(R.id.no_data);
        noDataText = findView(R.id.no_data_text);
        // Both callbacks are field initialisers, so they already exist when onCreate builds the
        // PageRequest here.
        mPageRequest = new PageRequest<NewsVO>(pageLoader, pageResponse);
        mMoreView = new LoadMoreView(this);
        mMoreView.setOnClickListener(mLoadMoreListener);// 设置监听加载操作
        mPullToRefreshListView = findView(R.id.advert_list);
        list = new ArrayList<NewsVO>();
        adapter = new NewsListAdapter(this, list);
        advertList = mPullToRefreshListView.getRefreshableView();
        advertList.setAdapter(adapter);
        advertList.setOnItemClickListener(itemClickListener);
        // onLastItemVisible and onPullUpToRefresh both call loadData on this footer, and its click
        // listener decides whether another page is requested.
        advertList.addFooterView(mMoreView.getView());
        mPullToRefreshListView.setOnRefreshListener(mOnRefreshListener);// 供用于外部监听PullToRefreshListView正在刷新事件
        mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
        {
            public void onLastItemVisible()
            {
                mMoreView.loadData();// 加载操作
            }
        });
        int width = Utils.getDisplayMetrics().widthPixels;
        int height = width / 2;
    }

    private View.OnClickListener mLoadMoreListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // When no more pages remain, no request is made and the pull indicator is closed after
            // 3000 ms, so the refresh animation does not stay open.
            if (mPageRequest.isEnd())
            {
                v.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        mPullToRefreshListView.onRefreshComplete();
                    }
                }, 3000);
            }
            else
                mPageRequest.next();
        }
    };

    private FormResponse<PageModel<NewsVO>> pageResponse = new FormResponse<PageModel<NewsVO>>()
    {
        @Override
        public void onResponse(PageModel<NewsVO> response)
        {
            // The footer state is set before success is checked, so it switches to the end text or
            // back to loadable even when the request failed.
            if (mPageRequest.isEnd())
            {
                mMoreView.end(); // 没有可加载的更多数据时显示文字提示，并取消操作
            }
            else
            {
                mMoreView.finish();
            }
            if (response.getSuccess() == SUCCESS)
            {
                // Page 1 replaces the contents so a pull-down refresh does not duplicate items;
                // later pages append.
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
                }
                else
                {
                    mPullToRefreshListView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                mPullToRefreshListView.setVisibility(View.GONE);
                noDataText.setText(R.string.load_error);
                noDataView.setVisibility(View.VISIBLE);
            }
            // Always closes the pull indicator, whether or not data came back.
            mPullToRefreshListView.onRefreshComplete();
        }

        @Override
        public void onErrorResponse(VolleyError error)
        {
            // Only the inner list is hidden here, and noDataText gets the network error text; the
            // footer returns to loadable so a later pull can retry.
            advertList.setVisibility(View.GONE);
            noDataText.setText(R.string.net_work_error);
            noDataView.setVisibility(View.VISIBLE);
            mMoreView.finish(); // 加载失败，底部恢复为可加载，之后上拉可再次请求
            mPullToRefreshListView.onRefreshComplete();
        }
    };

    /* 请求数据的具体实现 */
    private PageRequest.DoRequest<NewsVO> pageLoader = new PageRequest.DoRequest<NewsVO>()
    {
        @Override
        public void doRequest(int page, FormResponse<PageModel<NewsVO>> response)
        {
            currentPage = page;
            NewsApi newsApi = new NewsApi();
            // Converts the page number to an item offset, e.g. page 3 with pageSize 10 starts at
            // 20.
            int startIndex = pageSize * (page - 1);
            newsApi.queryByType(1, startIndex, pageSize, response);
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>()
    {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            mPageRequest.init();
        }

        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            mMoreView.loadData(); // 加载操作
        }
    };

    /** 刷新页面 **/
    public void refreshListView()
    {
        mPageRequest.init();
    }

    @Override
    public void onClick(View v)
    {

    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
        {
            Intent intent = new Intent(IndustryNewsInformationActivity.this, NewsInformationDetailsActivity.class);
            Bundle bundle = new Bundle();
            // The clicked position is shifted by one before indexing list, so position 1 opens the
            // first news item.
            bundle.putSerializable("newInfo", list.get(position - 1));
            intent.putExtra("type", Constant.INDUSTRY_NEWS);
            intent.putExtras(bundle);
            startActivity(intent);

        }
    };

}
