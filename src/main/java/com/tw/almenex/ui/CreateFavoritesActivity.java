/*
 * Collects a group name and an optional remark, and asks FavoriteApi to create a favorites group
 * under the current account. Tapping the "完成" option view runs submit, which validates the input
 * and sends the request. The shared response callback shows the outcome. On success it returns
 * result code 101 and closes, and FavoritesActivity uses that code to reload its list.
 */
package com.tw.almenex.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.application.MBApplication;
import com.tw.almenex.comm.FavoriteApi;
import com.tw.almenex.comm.respentity.CodeModel;
import com.tw.almenex.custom.MyToast;
import com.tw.almenex.network.FormResponse;
import com.tw.beldelix.Utils;

public class CreateFavoritesActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout btnBack;
	private TextView tv_title;
	
	private TextView optionView;
	private EditText groupNameText;
	private EditText remarkText;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_favorites);
		initView();
	}

	private void initView() {
		tv_title = findView(R.id.tv_title);
		tv_title.setText("新建组");
		
		optionView = findView(R.id.option_view);
		optionView.setText("完成");
		optionView.setVisibility(View.VISIBLE);
		optionView.setOnClickListener(this);
		
		btnBack = findView(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		
		
		groupNameText = findView(R.id.group_name_text);
		remarkText = findView(R.id.remark_text);
	}
	
	/**
	 * The option view is disabled while a request may be pending, so repeated taps cannot send
	 * duplicate create calls; every exit path below turns it back on.
	 */
	private void submit(){
		optionView.setEnabled(false);
		String groupName = groupNameText.getText().toString();
		String remark = remarkText.getText().toString();
		// An empty name stops here without calling the server; the remark may be empty.
		if(Utils.isEmptyStr(groupName)){
			optionView.setEnabled(true);
			MyToast.makeText(this, "请输入组名!",Toast.LENGTH_SHORT).show();
			return;
		}
		FavoriteApi favoriteApi = new FavoriteApi();
		// The account id is read from MBApplication at the moment of submitting, not when the
		// screen opened.
		favoriteApi.create(groupName, remark, MBApplication.getAccountVO().getAccountId(), response);
	}
	
	FormResponse<CodeModel> response = new FormResponse<CodeModel>() {

		@Override
		public void onResponse(CodeModel response) {
			// Only a success code closes the screen; a failure keeps the entered text so the user
			// can try again.
			if (response.getSuccess() == SUCCESS) {
				MyToast.makeText(CreateFavoritesActivity.this, "创建成功!",Toast.LENGTH_SHORT).show();
				// 101 is the result code FavoritesActivity checks, under request code 101, before
				// it reloads.
				setResult(101);
				finish();
			} else {
				MyToast.makeText(CreateFavoritesActivity.this, "创建失败!",Toast.LENGTH_SHORT).show();
			}
			optionView.setEnabled(true);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			optionView.setEnabled(true);
			MyToast.makeText(CreateFavoritesActivity.this, getString(R.string.net_work_error),Toast.LENGTH_SHORT).show();
		}
		
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;

		case R.id.option_view:
			submit();
			break;
		}
	}

}
