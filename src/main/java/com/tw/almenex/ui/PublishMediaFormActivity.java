/*
 * Shows the media forms loaded from MediaTypeApi in a list and lets the user pick up to three of
 * them, handing the picks back to the calling activity. onCreate binds the views, creates the
 * backing list and adapter, and builds the progress dialog. It then reads any earlier picks from
 * the "list" extra and starts the request, whose callback fills the list or shows the no-data
 * view. The picks live in selectList, which checkSelect, addMediaType and removeMediaType read and
 * change by id. confirm checks the size of selectList and sends it back as the result.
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
import com.tw.almenex.adapter.PublishMediaFormListAdapter;
import com.tw.almenex.comm.MediaTypeApi;
import com.tw.almenex.comm.respentity.ListMode;
import com.tw.almenex.comm.respentity.MediaTypeVO;
import com.tw.almenex.custom.MyToast;
import com.tw.almenex.network.FormResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 选择媒体形式活动
 */
public class PublishMediaFormActivity extends BaseActivity implements View.OnClickListener {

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
    private List<MediaTypeVO> list;
    // 列表适配器
    private PublishMediaFormListAdapter adapter;
    // 选择列表数据
    private List<MediaTypeVO> selectList;

    private ProgressDialog mProgressDialog;

    /**
     * Handles the reply of queryAll. A reply marked successful replaces the list contents. Any
     * other getSuccess value, or a network error, hides the list and shows the no-data view with
     * the matching message, and every path closes the dialog.
     */
    FormResponse<ListMode<MediaTypeVO>> response = new FormResponse<ListMode<MediaTypeVO>>() {
        @Override
        public void onResponse(ListMode<MediaTypeVO> response) {
            if (SUCCESS == response.getSuccess()) {
                // Clearing first keeps a repeated reply from appending a second copy of the items;
                // list is the same object the adapter was built with.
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
     * initView must run before initData, because the reply handler uses list, adapter and the
     * views. initProgressDialog must also run first, since initData shows the dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_media_form);
        initView();
        initProgressDialog();
        initData();
    }

    /**
     * 初始化进度
     */
    private void initProgressDialog() {
        mProgressDialog = new ProgressDialog(PublishMediaFormActivity.this);
        mProgressDialog.setTitle("数据加载");
        mProgressDialog.setMessage("请稍等·····");
        // Cancelable lets the user close the dialog with back while the request keeps running; the
        // later dismiss in the callback does nothing on a dialog that is no longer showing.
        mProgressDialog.setCancelable(true);
    }

    /**
     * 初始化数据
     */
    @SuppressWarnings("unchecked")
    private void initData() {
        // Earlier picks passed by the caller, or null when the intent has no "list" extra; the
        // selection methods below treat null as nothing picked.
        selectList = (List<MediaTypeVO>) getIntent().getSerializableExtra("list");
        mProgressDialog.show();
        MediaTypeApi mediaTypeApi = new MediaTypeApi();
        mediaTypeApi.queryAll(response);
    }

    /**
     * 判断是否已选择
     */
    public boolean checkSelect(MediaTypeVO mediaTypeVO) {
        boolean tempFlag = false;
        if (selectList != null) {
            if (selectList.size() > 0) {
                for (MediaTypeVO vo : selectList) {
                    if (vo.getId().equals(mediaTypeVO.getId())) {
                        tempFlag = true;
                        break;
                    }
                }
            }
        }
        return tempFlag;
    }

    /**
     * 添加媒体形式
     */
    public void addMediaType(MediaTypeVO vo) {
        if (selectList == null) {
            selectList = new ArrayList<MediaTypeVO>();
        }
        if (!selectList.isEmpty()) {
            for (MediaTypeVO mTypeVO : selectList) {
                if (vo.getId().equals(mTypeVO.getId())) {
                    return;
                }
            }
            selectList.add(vo);
        } else {
            selectList.add(vo);
        }

    }

    /**
     * 移除媒体形式
     */
    public void removeMediaType(MediaTypeVO vo) {
        if (selectList != null) {
            for (int i = 0; i < selectList.size(); i++) {
                MediaTypeVO mTypeVO = selectList.get(i);
                if (vo.getId().equals(mTypeVO.getId())) {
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
        tv_title.setText("选择媒体形式");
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
        list = new ArrayList<MediaTypeVO>();
        adapter = new PublishMediaFormListAdapter(this, list);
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
                    MyToast.makeText(PublishMediaFormActivity.this, "媒体形式不能超过3个!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", (Serializable) selectList);
                    intent.putExtras(bundle);
                    setResult(101, intent);
                    this.finish();
                }

            } else {
                MyToast.makeText(PublishMediaFormActivity.this, "请选择媒体形式!", Toast.LENGTH_SHORT).show();
            }
        } else {
            MyToast.makeText(PublishMediaFormActivity.this, "请选择媒体形式!", Toast.LENGTH_SHORT).show();
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
        }
    };


}
