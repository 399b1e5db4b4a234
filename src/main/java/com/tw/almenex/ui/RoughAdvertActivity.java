/*
 * Lists the adverts created by the logged-in account for one release state, taken from the
 * advert_type extra, so one screen serves drafts, pending, rejected and published adverts.
 * onCreate reads the type, builds views around a list that the adapter shares, then queries the
 * server. The response callback refills that list and switches between the list and an empty or
 * error view. Tapping an item opens PublishAdvertActivity for it, and a 101 result reloads the
 * list. In draft mode a title action clears all drafts in one server call after confirmation.
 */
package com.tw.almenex.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.adapter.RoughAdvertListAdapter;
import com.tw.almenex.application.MBApplication;
import com.tw.almenex.comm.AdvertisementApi;
import com.tw.almenex.comm.Constant;
import com.tw.almenex.comm.reqentity.ReqAdvertisConditions;
import com.tw.almenex.comm.respentity.AdvertiseMentVO;
import com.tw.almenex.comm.respentity.CodeModel;
import com.tw.almenex.comm.respentity.PageModel;
import com.tw.almenex.custom.ConfirmDialog;
import com.tw.almenex.custom.LinearSlidingLayout;
import com.tw.almenex.custom.MyToast;
import com.tw.almenex.custom.OnConfirmClickListener;
import com.tw.almenex.custom.SlidingListView;
import com.tw.almenex.network.FormResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告发布-草稿箱、审核中广告、审核未通过广告、已发布广告list
 */
public class RoughAdvertActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_title;
	private ProgressDialog mProgressDialog;
	private LinearLayout btnBack;// 返回按钮
	private TextView optionView;// 选项按钮
	private LinearLayout noDataView;
	private TextView noDataText;// 数据异常显示
	private SlidingListView advertList;// 广告list
	private RoughAdvertListAdapter adapter;
	/**
	 * The same instance is handed to the adapter in initView, so the callbacks clear and refill it
	 * in place rather than replacing it.
	 */
	private List<AdvertiseMentVO> list;
	private int advertType;// 广告类型 0草稿箱 1审核中广告 2审核未通过 3已发布广告

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rough_advert);

		Intent intent = getIntent();
		// A missing extra falls back to 0, the draft state according to the field comment.
		advertType = intent.getIntExtra("advert_type", 0);
		initView();
		// The dialog must exist before initData, which shows it at once.
		initProgressDialog();
		initData();
	}

	private void initProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("数据加载");
		mProgressDialog.setMessage("请稍等·····");
		mProgressDialog.setCancelable(true);
	}

	/**
	 * 加载当前账户创建的广告列表
	 */
	private void initData() {
		mProgressDialog.show();
		AdvertisementApi advertisementApi = new AdvertisementApi();
		ReqAdvertisConditions reqAdvertisConditions = new ReqAdvertisConditions();
		// The list type is also the server's release-state filter, combined with the current
		// account as creator.
		reqAdvertisConditions.setReleaseState(advertType);
		reqAdvertisConditions.setCreatedBy(MBApplication.getAccountVO().getAccountId());
		advertisementApi.queryByCreater(reqAdvertisConditions, response);
	}

	FormResponse<PageModel<AdvertiseMentVO>> response = new FormResponse<PageModel<AdvertiseMentVO>>() {
		@Override
		public void onResponse(PageModel<AdvertiseMentVO> resp) {
			// Three outcomes share the dismissal at the end: data shows the list, an empty success
			// shows the no-data view, and a non-success reply shows that view with the load-error
			// text.
			if (SUCCESS == resp.getSuccess()) {
				list.clear();
				list.addAll(resp.getData());
				if(!list.isEmpty()){
					adapter.setDatas(list);
					adapter.notifyDataSetChanged();
					advertList.setVisibility(View.VISIBLE);
					noDataView.setVisibility(View.GONE);
				}else{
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

	private void initView() {
		initTitle();
		btnBack = findView(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		noDataView = findView(R.id.no_data);
		noDataText = findView(R.id.no_data_text);
		advertList = findView(R.id.advert_list);
		list = new ArrayList<AdvertiseMentVO>();
		adapter = new RoughAdvertListAdapter(this, list);
		advertList.setAdapter(adapter);
		advertList.setOnItemClickListener(itemClickListener);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long arg3) {
			Intent intent = new Intent(RoughAdvertActivity.this,
					PublishAdvertActivity.class);
			Bundle bundle = new Bundle();
			// position indexes the shared list directly; the item is passed serialized under
			// advertiseMentVO, and request code 101 is matched in onActivityResult.
			bundle.putSerializable("advertiseMentVO", list.get(position));
			intent.putExtras(bundle);
			startActivityForResult(intent, 101);
		}

	};
	
	public void removeItem(int position){
		// getChildAt only covers rows on screen, so the adapter position is shifted by the first
		// visible one, e.g. position 12 with first visible 10 is child 2; an off-screen row gives
		// null and skips the scroll call.
		LinearSlidingLayout selectView = (LinearSlidingLayout) advertList.getChildAt(position - advertList.getFirstVisiblePosition());
		if(selectView != null){
			selectView.scrollWithoutDelay();
		}
		list.remove(position);
		adapter.notifyDataSetChanged();
	}

	/** 初始化标题栏 */
	private void initTitle() {
		tv_title = findView(R.id.tv_title);
		switch (advertType) {
		// optionView is looked up, bound and shown only for drafts, so its clear action exists
		// only in that mode.
		case Constant.DRAFT_ADVERT:
			//草稿箱
			optionView = findView(R.id.option_view);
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
	
	FormResponse<CodeModel> removeResponse = new FormResponse<CodeModel>(){
		@Override
		public void onResponse(CodeModel response) {
			// A success clears all rows locally without reloading, matching remove(), which sends
			// the ids of the whole list; a non-success reply changes nothing and shows no message.
			if(SUCCESS == response.getSuccess()){
				list.clear();
				adapter.notifyDataSetChanged();
			}
		}
		@Override
		public void onErrorResponse(VolleyError error) {
			MyToast.makeText(RoughAdvertActivity.this, getString(R.string.net_work_error), Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.option_view:
			remove();
			break;
		default:
			break;
		}
	}

	public void remove() {
		ConfirmDialog dialog = new ConfirmDialog(this, R.style.confirmDialog,
				new OnConfirmClickListener() {

					@Override
					public void onClick(String tag) {
						// An empty list sends no request, so confirming on an empty draft box does
						// nothing.
						if (list != null && list.size() > 0) {
							String ids = "";
							// Builds a comma-separated id string, e.g. ids 3, 7 and 9 give
							// "3,7,9"; the first id is added without a separator.
							for (AdvertiseMentVO vo : list) {
								if ("".equals(ids)) {
									ids = ids + vo.getId();
								} else {
									ids = ids + "," + vo.getId();
								}
							}
							AdvertisementApi advertisementApi = new AdvertisementApi();
							advertisementApi.remove(ids,removeResponse);
						}
					}
				}, "是否清空草稿箱?");
		dialog.show();

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a 101 request answered with result 101 reloads; any other result leaves the list as
		// it was.
		if(requestCode == 101 && resultCode == 101){
			initData();
		}
	} 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 加载中离开时关闭提示框
		mProgressDialog.dismiss();
	}
}
