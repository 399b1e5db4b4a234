/*
 * Lists the district types loaded from DistrictTypeApi and returns the one the user taps to the
 * calling activity. onCreate binds the views and the adapter over list, prepares the progress
 * dialog, then sends the request. The reply handler fills list or shows the no-data view with a
 * load or network error message. There is no confirm button: a tap picks and closes the screen,
 * and back closes it without setting a result.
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
import com.tw.almenex.adapter.RegionalMedialListAdapter;
import com.tw.almenex.comm.DistrictTypeApi;
import com.tw.almenex.comm.respentity.DistrictTypeVO;
import com.tw.almenex.comm.respentity.ListMode;
import com.tw.almenex.network.FormResponse;

import java.util.ArrayList;
import java.util.List;

/***
 * 媒体区域选择列表
 */
public class RegionalMediaActivity extends BaseActivity implements View.OnClickListener {

    // 控件
    private TextView tv_title;
    // 返回按钮
    private LinearLayout btnBack;

    //没有数据显示
    private LinearLayout noDataView;
    //没有数据文字提示
    private TextView noDataText;

    /*广告列表*/
    private ListView advertList;
    // 列表数据
    private List<DistrictTypeVO> list;
    // 列表适配器
    private RegionalMedialListAdapter adapter;

    private ProgressDialog mProgressDialog;

    /**
     * A reply counted as successful replaces list in place, and the adapter built over that same
     * list is refreshed. Any other success value hides the list behind the load-error text, and a
     * network failure shows the network-error text.
     */
    FormResponse<ListMode<DistrictTypeVO>> response = new FormResponse<ListMode<DistrictTypeVO>>() {
        @Override
        public void onResponse(ListMode<DistrictTypeVO> response) {
            if (SUCCESS == response.getSuccess()) {
                list.clear();
                list.addAll(response.getData());
                // 判断加载数据的大小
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

    /**
     * Views and list are set up before initData so the reply handler never meets null fields, and
     * the dialog exists before initData shows it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regional_medial);
        initView();
        initProgressDialog();
        initData();
    }

    /**
     * 初始化进度
     */
    private void initProgressDialog() {
        mProgressDialog = new ProgressDialog(RegionalMediaActivity.this);
        mProgressDialog.setTitle("数据加载");
        mProgressDialog.setMessage("请稍等·····");
        // Back can close the dialog early without stopping the request; the dismiss in the
        // callback then has nothing to close.
        mProgressDialog.setCancelable(true);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mProgressDialog.show();
        DistrictTypeApi districtTypeApi = new DistrictTypeApi();
        districtTypeApi.queryAll(response);
    }

    /**
     * description: 初始化控件
     */
    private void initView() {
        tv_title = findView(R.id.tv_title);
        tv_title.setText("选择区域属性");
        btnBack = findView(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        noDataView = findView(R.id.no_data);
        noDataText = findView(R.id.no_data_text);
        advertList = findView(R.id.advert_list);
        list = new ArrayList<DistrictTypeVO>();
        adapter = new RegionalMedialListAdapter(this, list);
        advertList.setAdapter(adapter);
        advertList.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Finishing here without setResult leaves the caller with the default cancelled
            // result.
            case R.id.btn_back:
                this.finish();
                break;
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
            // position indexes list directly because the adapter was built over it; the tapped
            // entry goes back under key "districtTypeVO" with result code 101.
            DistrictTypeVO districtTypeVO = list.get(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("districtTypeVO", districtTypeVO);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(101, intent);
            RegionalMediaActivity.this.finish();
        }
    };

}
