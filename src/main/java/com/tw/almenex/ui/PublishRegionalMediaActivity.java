/*
 * Loads the district types from DistrictTypeApi into a list and lets the user pick up to three,
 * returning them to the caller. onCreate sets up the views and the adapter over list, prepares the
 * progress dialog, then reads earlier picks from the "list" extra before sending the request. The
 * reply handler either refills list or shows the no-data view with a load or network error text,
 * and always closes the dialog. selectList holds the current picks; checkSelect, addDistrictType
 * and removeDistrictType work on it by id, and confirm validates its size before returning it.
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
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.adapter.PublishRegionalMedialListAdapter;
import com.tw.almenex.comm.DistrictTypeApi;
import com.tw.almenex.comm.respentity.DistrictTypeVO;
import com.tw.almenex.comm.respentity.ListMode;
import com.tw.almenex.custom.MyToast;
import com.tw.almenex.network.FormResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 选择媒体广告区域活动
 */
public class PublishRegionalMediaActivity extends BaseActivity implements View.OnClickListener {

    // 控件
    private TextView tv_title;
    // 返回按钮
    private LinearLayout btnBack;
    // 确定按钮
    private TextView optionView;

    //没有数据显示
    private LinearLayout noDataView;
    //没有数据文字提示
    private TextView noDataText;

    /*广告列表*/
    private ListView advertList;
    // 列表数据
    private List<DistrictTypeVO> list;
    // 列表适配器
    private PublishRegionalMedialListAdapter adapter;
    // 选择列表数据
    private List<DistrictTypeVO> selectList;

    /**
     * Opened by initData when the request goes out and closed by whichever callback runs, so the
     * spinner ends with every reply.
     */
    private ProgressDialog mProgressDialog;

    /**
     * A reply with the success flag refills list in place and refreshes the adapter built over it.
     * A non-success reply shows the load-error text, and a transport failure shows the
     * network-error text, both hiding the list.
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
                    // An empty but successful reply leaves noDataText untouched, unlike the two
                    // failure paths, which set their own message.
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
     * The order matters: the reply handler reads list, adapter and the views, and initData shows
     * the dialog, so both setup calls come before the request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_regional_medial);
        initView();
        initProgressDialog();
        initData();
    }

    /**
     * 初始化进度
     */
    private void initProgressDialog() {
        mProgressDialog = new ProgressDialog(PublishRegionalMediaActivity.this);
        mProgressDialog.setTitle("数据加载");
        mProgressDialog.setMessage("请稍等·····");
        mProgressDialog.setCancelable(true);
    }

    /**
     * 初始化数据
     */
    @SuppressWarnings("unchecked")
    private void initData() {
        // Holds the caller's earlier picks, or null when no "list" extra was sent; every method
        // that reads selectList checks for null first.
        selectList = (List<DistrictTypeVO>) getIntent().getSerializableExtra("list");
        mProgressDialog.show();
        DistrictTypeApi districtTypeApi = new DistrictTypeApi();
        districtTypeApi.queryAll(response);
    }

    /**
     * 判断是否已选择
     */
    public boolean checkSelect(DistrictTypeVO districtTypeVO) {
        boolean tempFlag = false;
        if (selectList != null) {
            if (selectList.size() > 0) {
                for (DistrictTypeVO vo : selectList) {
                    if (vo.getId().equals(districtTypeVO.getId())) {
                        tempFlag = true;
                        break;
                    }
                }
            }
        }
        return tempFlag;
    }

    /**
     * 添加媒体区域属性
     */
    public void addDistrictType(DistrictTypeVO vo) {
        if (selectList == null) {
            selectList = new ArrayList<DistrictTypeVO>();
        }
        if (!selectList.isEmpty()) {
            for (DistrictTypeVO districtVO : selectList) {
                if (vo.getId().equals(districtVO.getId())) {
                    return;
                }
            }
            selectList.add(vo);
        } else {
            selectList.add(vo);
        }

    }

    /**
     * 移除媒体区域属性
     */
    public void removeDistrictType(DistrictTypeVO vo) {
        if (selectList != null) {
            for (int i = 0; i < selectList.size(); i++) {
                DistrictTypeVO districtVO = selectList.get(i);
                if (vo.getId().equals(districtVO.getId())) {
                    selectList.remove(i);
                    return;
                }
            }
        }

    }

    /**
     * description: 初始化控件
     */
    private void initView() {
        tv_title = findView(R.id.tv_title);
        tv_title.setText("选择媒体区域");
        optionView = findView(R.id.option_view);
        optionView.setText("确定");
        optionView.setVisibility(View.VISIBLE);
        optionView.setOnClickListener(this);
        btnBack = findView(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        noDataView = findView(R.id.no_data);
        noDataText = findView(R.id.no_data_text);
        advertList = findView(R.id.advert_list);
        list = new ArrayList<DistrictTypeVO>();
        adapter = new PublishRegionalMedialListAdapter(this, list);
        advertList.setAdapter(adapter);
        advertList.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.option_view:
                confirm();
                break;
        }
    }

    /**
     * 确定
     */
    public void confirm() {
        if (selectList != null) {
            if (selectList.size() > 0) {
                if (selectList.size() > 3) {
                    MyToast.makeText(PublishRegionalMediaActivity.this, "区域属性不能超过3个!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", (Serializable) selectList);
                    intent.putExtras(bundle);
                    setResult(101, intent);
                    this.finish();
                }

            } else {
                MyToast.makeText(PublishRegionalMediaActivity.this, "请选择区域属性!", Toast.LENGTH_SHORT).show();
            }
        } else {
            MyToast.makeText(PublishRegionalMediaActivity.this, "请选择区域属性!", Toast.LENGTH_SHORT).show();
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
        }
    };


}
