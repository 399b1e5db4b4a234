/*
 * Sets a new password for the phone number and captcha handed in by the previous screen, under a
 * title chosen by the type extra. submit checks the password and its confirmation locally, then
 * calls AccountApi.modifyPassword. On success the stored account is cleared, result 101 is set and
 * the screen closes.
 */
package com.tw.almenex.ui;

import android.os.Bundle;
import android.view.View;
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
import com.tw.almenex.comm.respentity.CodeModel;
import com.tw.almenex.custom.MyToast;
import com.tw.almenex.network.FormResponse;
import com.tw.beldelix.Utils;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout btnBack;
	private TextView tv_title;
	
	private EditText passwordText;
	private EditText confirmPasswordText;
	private Button submitButton;
	
	
	private String phone;
	private String captcha;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		// initData must run first, because initTitle, called from initView, switches on type.
		initData();
		initView();
	}

	private void initData() {
		// type is 0 when the extra is absent; a value matching neither constant below leaves the
		// title unset.
		type = getIntent().getIntExtra("type", 0);
		phone = getIntent().getStringExtra("phone");
		captcha = getIntent().getStringExtra("captcha");
	}

	private void initView() {
		initTitle();
		btnBack = findView(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		
		passwordText = findView(R.id.password_text);
		confirmPasswordText = findView(R.id.confirm_password_text);
		submitButton = findView(R.id.submit_button);
		submitButton.setOnClickListener(this);
	}
	
	private void initTitle(){
		tv_title = findView(R.id.tv_title);
		switch (type) {
		case Constant.FORGET_PASSWORD:
			tv_title.setText("找回密码");
			break;
		case Constant.RESET_PASSWORD:
			tv_title.setText("重置密码");
			break;
		}
	}
	
	private void submit(){
		String passwor = passwordText.getText().toString();
		String confirmPassword = confirmPasswordText.getText().toString();
		if(Utils.isEmptyStr(passwor)){
			MyToast.makeText(this, "请输入新密码!",Toast.LENGTH_SHORT).show();
			return;
		}else if (passwor.length()<6||passwor.length()>18) {
			MyToast.makeText(this, "密码长度6-18位，建议数字、字母、下线组成",Toast.LENGTH_SHORT).show();
			submitButton.setEnabled(true);
			return;
		}
		if(Utils.isEmptyStr(confirmPassword)){
			MyToast.makeText(this, "请输入确认密码!",Toast.LENGTH_SHORT).show();
			return;
		}else if(!passwor.equals(confirmPassword)){
			MyToast.makeText(this, "两次密码输入不一致!",Toast.LENGTH_SHORT).show();
			return;
		}
		AccountApi accountApi = new AccountApi();
		// phone and captcha are passed on from the intent unchanged; nothing here checks them.
		accountApi.modifyPassword(phone, passwor, captcha, response);
	}
	
	FormResponse<CodeModel> response = new FormResponse<CodeModel>() {

		@Override
		public void onResponse(CodeModel response) {
			if(SUCCESS == response.getSuccess()){
				MyToast.makeText(ForgetPasswordActivity.this, "密码重置成功!",Toast.LENGTH_SHORT).show();
				// Clearing the stored account means the old login is not kept once the password
				// has changed.
				MBApplication.setAccountVO(null);
				setResult(101);
				finish();
			}else{
				// Every non-success code reaches this branch, not only a wrong captcha.
				MyToast.makeText(ForgetPasswordActivity.this, "密码重置失败，请检查验证码!",Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			MyToast.makeText(ForgetPasswordActivity.this, getString(R.string.net_work_error),Toast.LENGTH_SHORT).show();
		}
		
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_button:
			submit();
			break;
		case R.id.btn_back:
			this.finish();
			break;
		}
	}
	
}
