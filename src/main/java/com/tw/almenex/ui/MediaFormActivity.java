/*
 * Lists the media types fetched from the server and returns the chosen one to the calling screen.
 * onCreate builds the views, then the progress dialog, then starts the request, which shows the
 * dialog. The response listener refills the list shared with the adapter and shows either the list
 * or the no-data view. On success, on a failure flag and on a network error alike, it dismisses
 * the dialog. An item tap sends that item back and closes the screen.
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
import com.tw.almenex.adapter.MediaFormListAdapter;
import com.tw.almenex.comm.MediaTypeApi;
import com.tw.almenex.comm.respentity.ListMode;
import com.tw.almenex.comm.respentity.MediaTypeVO;
import com.tw.almenex.network.FormResponse;

import java.util.ArrayList;
import java.util.List;

public class MediaFormActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout noDataView;
	private TextView noDataText;
	private ListView advertList;
	private List<MediaTypeVO> list;
	private MediaFormListAdapter adapter;
	private LinearLayout btnBack;
	private TextView tv_title;

	private ProgressDialog mProgressDialog;// 数据加载loading提示

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_form);

		initView();
		initProgressDialog();
		// Must come after initProgressDialog, since initData shows the dialog.
		initData();
	}

	// 初始化数据加载loading
	private void initProgressDialog() {

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("数据加载");
		mProgressDialog.setMessage("请稍等·····");
		// Cancelable, so the user can close the loading dialog with back.
		mProgressDialog.setCancelable(true);

	}

	// 加载服务器数据
	private void initData() {
		// 显示数据加载loading
		mProgressDialog.show();

		MediaTypeApi mediaTypeApi = new MediaTypeApi();
		mediaTypeApi.queryAll(response);
	}

	// 从XML中查找组件
	private void initView() {

		tv_title = findView(R.id.tv_title);

		tv_title.setText("选择媒体形式");

		btnBack = findView(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		noDataView = findView(R.id.no_data);
		noDataText = findView(R.id.no_data_text);

		advertList = findView(R.id.advert_list);
		// The adapter and the item click listener use this same list instance, so positions in the
		// ListView index straight into it.
		list = new ArrayList<MediaTypeVO>();
		adapter = new MediaFormListAdapter(this, list);
		advertList.setAdapter(adapter);
		advertList.setOnItemClickListener(itemClickListener);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	FormResponse<ListMode<MediaTypeVO>> response = new FormResponse<ListMode<MediaTypeVO>>() {

		@Override
		public void onResponse(ListMode<MediaTypeVO> response) {
			if (BaseActivity.SUCCESS == response.getSuccess()) {
				// The list is cleared and refilled in place rather than replaced, so the adapter
				// and the click listener keep seeing the current data.
				list.clear();
				list.addAll(response.getData());
				if (!list.isEmpty()) {
					adapter.setDatas(list);
					adapter.notifyDataSetChanged();
					advertList.setVisibility(View.VISIBLE);
					noDataView.setVisibility(View.GONE);
				} else {
					// An empty but successful reply shows the no-data view without setting its
					// text.
					advertList.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
				}
			} else {
				// A reply not flagged SUCCESS shows the load_error text, while a network failure
				// below shows net_work_error instead.
				advertList.setVisibility(View.GONE);
				noDataText.setText(R.string.load_error);
				noDataView.setVisibility(View.VISIBLE);
			}
			// 取消数据加载loading
			mProgressDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			advertList.setVisibility(View.GONE);
			noDataText.setText(R.string.net_work_error);
			noDataView.setVisibility(View.VISIBLE);

			// 取消数据加载loading
			mProgressDialog.dismiss();
		}
	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			MediaTypeVO mediaTypeVO = list.get(position);
			Bundle bundle = new Bundle();
			bundle.putSerializable("mediaTypeVO", mediaTypeVO);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			// The chosen item goes back in the result under "mediaTypeVO" with result code 101.
			setResult(101, intent);
			finish();
		}
	};
}
