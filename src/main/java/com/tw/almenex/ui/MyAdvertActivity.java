/*
 * Lists the adverts in one release state, for the signed-in user or for a creator passed in the
 * intent. onCreate reads the state and creator from the intent, builds the views, then sends one
 * query. That query's FormResponse callback refills the shared list, switches between the list and
 * a no-data panel, and closes the progress dialog on every outcome. Tapping a row opens the
 * details screen with that advert.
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
import com.tw.almenex.application.MBApplication;
import com.tw.almenex.comm.AdvertisementApi;
import com.tw.almenex.comm.Constant;
import com.tw.almenex.comm.reqentity.ReqAdvertisConditions;
import com.tw.almenex.comm.respentity.AdvertiseMentVO;
import com.tw.almenex.comm.respentity.PageModel;
import com.tw.almenex.network.FormResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告申请列表
 * @filename MyAdvertActivity.java
 *
 */
public class MyAdvertActivity extends BaseActivity implements View.OnClickListener{
	//返回
	private LinearLayout btnBack;
	//广告列表
	private ListView advertList;
	//错误提示
	private LinearLayout noDataView;
	/**
	 * Explains why the list is hidden; only the failure paths set its text, so an empty result
	 * keeps whatever text it already has.
	 */
	private TextView noDataText;
	
	/**
	 * The adapter holds this same instance, and the response callback refills it in place, so row
	 * clicks can index into it directly.
	 */
	private List<AdvertiseMentVO> list;
	private AdvertListAdapter adapter;
	
	//操作view
	private TextView optionView;
	//标题
	private TextView tv_title;
	//创建者id，为0时使用当前账号
	private int reUid;
	// 类型  0：草稿箱中广告，待发布广告  1：审核中广告   2：审核未通过   3：已发布广告
	private int advertType;
	//数据加载
	private ProgressDialog mProgressDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_advert);
		advertType=getIntent().getIntExtra("advert_type", 0);
		reUid=getIntent().getIntExtra("reUid", 0);
		// initView and initProgressDialog must run before initData, because initData shows the
		// dialog and its reply writes to the list, adapter and views.
		initView();
		initProgressDialog();
		initData();
	}
	
	/**
	 * 提示框
	 */
	private void initProgressDialog(){
		mProgressDialog = new ProgressDialog(MyAdvertActivity.this);
		mProgressDialog.setTitle("数据加载");
		mProgressDialog.setMessage("请稍等·····");
		mProgressDialog.setCancelable(true);
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		mProgressDialog.show();
		AdvertisementApi api = new AdvertisementApi();
		ReqAdvertisConditions entity =new ReqAdvertisConditions();
		entity.setReleaseState(advertType);
		// A reUid of 0 means no creator was passed, so the current account's id is used instead.
		if(reUid!=0){
			entity.setCreatedBy(reUid);
		}else{
			entity.setCreatedBy(MBApplication.getAccountVO().getAccountId());
		}
		api.queryByCreater(entity, response);
	}
	
	private void initView(){
		initTitle();
		btnBack = findView(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		noDataView = findView(R.id.no_data);
		noDataText = findView(R.id.no_data_text);
		
		advertList = findView(R.id.advert_list);
		list = new ArrayList<AdvertiseMentVO>();
		adapter = new AdvertListAdapter(MyAdvertActivity.this, list);
		advertList.setAdapter(adapter);
		advertList.setOnItemClickListener(itemClickListener);
	}
	/**
	 * 头部显示
	 */
	private void initTitle(){
		tv_title = findView(R.id.tv_title);
		// Only the draft state gets the extra option button; any unknown state leaves the title as
		// laid out.
		switch (advertType) {
		case Constant.DRAFT_ADVERT:
			optionView= findView(R.id.option_view);
			optionView.setOnClickListener(this);
			optionView.setText("清空");
			optionView.setVisibility(View.VISIBLE);
			tv_title.setText("草稿箱");
			break;
		case Constant.AUDIT_ADVERT:
			tv_title.setText("审核中广告");
			break;
		case Constant.NO_PASS_ADVERT:
			tv_title.setText("审核未通过");
			break;
		case Constant.RELEASED_ADVERT:
			tv_title.setText("已发布广告");
			break;
		default:
			break;
		}
	}
	FormResponse<PageModel<AdvertiseMentVO>> response = new FormResponse<PageModel<AdvertiseMentVO>>() {

		@Override
		public void onResponse(PageModel<AdvertiseMentVO> response) {
			// On success, the old rows are replaced by the returned page. An empty page hides the
			// list and shows the no-data panel instead.
			if(SUCCESS==response.getSuccess()){
				list.clear();
				list.addAll(response.getData());
				if(!list.isEmpty()){
					adapter.setDatas(list);
					adapter.notifyDataSetChanged();
					advertList.setVisibility(View.VISIBLE);
					noDataView.setVisibility(View.GONE);
				}else {
					advertList.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
				}
			}else{
				advertList.setVisibility(View.GONE);
				noDataText.setText(R.string.load_error);
				noDataView.setVisibility(View.VISIBLE);
			}
			// Dismissed here and in onErrorResponse, so both outcomes of the request close the
			// dialog.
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
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(MyAdvertActivity.this,
					AdvertDetailsActivity.class);
			Bundle bundle = new Bundle();
			// The position indexes the same list the adapter shows, so the tapped advert is passed
			// whole as a serializable extra.
			bundle.putSerializable("advertiseMentVO", list.get(position));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 加载中离开时关闭提示框
		mProgressDialog.dismiss();
	}

}
