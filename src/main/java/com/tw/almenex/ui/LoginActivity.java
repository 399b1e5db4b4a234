/*
 * Collects a phone number and password, checks them locally, and sends them through AccountApi.
 * The shared response callback saves the credentials and account on success and finishes with
 * result code 101. onCreate builds the progress dialog before the views so login() can show it,
 * and every reply path dismisses it. The register and reset-password screens are started with
 * request code 101, and when they return result 101 their phone and password extras prefill the
 * form.
 */
package com.tw.almenex.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.application.MBApplication;
import com.tw.almenex.comm.AccountApi;
import com.tw.almenex.comm.Constant;
import com.tw.almenex.comm.respentity.AccountVO;
import com.tw.almenex.comm.respentity.DataMode;
import com.tw.almenex.custom.MyToast;
import com.tw.almenex.network.FormResponse;
import com.tw.beldelix.RegexUtils;
import com.tw.beldelix.Utils;

public class LoginActivity extends BaseActivity implements OnClickListener {

	private LinearLayout btnBack;
	private TextView optionView,forgetPasswordView,tv_title;
	private Button loginBtn;
	private EditText phoneText,passwordText;
	/**
	 * Created once in initProgressDialog and reused for every attempt; it is cancelable, so the
	 * back key can close it before a reply arrives.
	 */
	private ProgressDialog mProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_login);
		
		initProgressDialog();
		initView();
		initData();
	}
	private void initData(){
		
	}
	private void initProgressDialog(){
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("登录中");
		mProgressDialog.setMessage("请稍等·····");
		mProgressDialog.setCancelable(true);
	}
	private void initView(){
		tv_title= findView(R.id.tv_title);
		tv_title.setText("登录");
		
		btnBack = findView(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		
		optionView = findView(R.id.option_view);
		optionView.setOnClickListener(this);
		optionView.setText("注册");
		optionView.setVisibility(View.VISIBLE);
		
		forgetPasswordView = findView(R.id.forget_password_view);
		forgetPasswordView.setOnClickListener(this);
		
		phoneText = findView(R.id.phone_text);
		passwordText = findView(R.id.password_text);
		
		loginBtn = findView(R.id.login_btn);
		loginBtn.setOnClickListener(this);
	}
	/**
	 * Checks run in order and stop at the first failure with a single toast: empty phone, then a
	 * phone that fails the pattern, then an empty password. Only when all three pass is the dialog
	 * shown and the request sent.
	 */
	private void login(){
		String phone = phoneText.getText().toString();
		String password = passwordText.getText().toString();

		if(Utils.isEmptyStr(phone)){
			MyToast.makeText(this, "请输入手机号码!", Toast.LENGTH_SHORT).show();
		}else if(!RegexUtils.matcher(phone, "^0?(13[0-9]|14[5-9]|15[012356789]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])[0-9]{8}$")){
			MyToast.makeText(this, "无效的手机号码!", Toast.LENGTH_SHORT).show();
		}else if(Utils.isEmptyStr(password)){
			MyToast.makeText(this, "请输入登录密码!", Toast.LENGTH_SHORT).show();
		}else{
			mProgressDialog.show();
			AccountApi accountApi = new AccountApi();
			accountApi.login(phone,password,response);
		}
	}
	/**
	 * One instance serves every attempt. It reads the fields again when the reply arrives, so the
	 * saved values are whatever the fields hold at that moment.
	 */
	FormResponse<DataMode<AccountVO>> response = new FormResponse<DataMode<AccountVO>>(){
		@Override
		public void onResponse(DataMode<AccountVO> response) {
			// On success, the credentials are saved under userName and passWord and the account
			// goes to MBApplication before result 101 is set for the caller.
			if(SUCCESS == response.getSuccess()){
				Utils.save(LoginActivity.this, "userName", phoneText.getText().toString());
				Utils.save(LoginActivity.this, "passWord", passwordText.getText().toString());
				MBApplication.setAccountVO(response.getData());
				setResult(101);
				finish();
			}else{
				MyToast.makeText(LoginActivity.this, "您的帐号或密码不正确!", Toast.LENGTH_SHORT).show();
			}
			// Runs after either branch, so a rejected login also closes the dialog.
			mProgressDialog.dismiss();
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
			mProgressDialog.dismiss();
			MyToast.makeText(LoginActivity.this, getString(R.string.net_work_error), Toast.LENGTH_SHORT).show();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both child screens share request code 101. Only a 101 result with an intent fills the
		// fields, so returning without a result leaves the form unchanged.
		if(requestCode == 101 && resultCode == 101 && data != null){
			phoneText.setText(data.getStringExtra("phone"));
			passwordText.setText(data.getStringExtra("password"));
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			login();
			break;
		case R.id.btn_back:
			finish();
			break;

		case R.id.forget_password_view:
		{
			// Passes Constant.RESET_PASSWORD as the type extra; any returned phone and password
			// arrive through onActivityResult.
			Intent intent = new Intent(this,ValidateActivity.class);
			intent.putExtra("type", Constant.RESET_PASSWORD);
			startActivityForResult(intent, 101);
			break;
		}
			
		case R.id.option_view:
		{
			Intent intent = new Intent(this,RegisterActivity.class);
			startActivityForResult(intent, 101);
			break;
		}
		default:
			break;

		}
	}
}
