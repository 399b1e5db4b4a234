/*
 * Drives a phone-number registration screen through two request chains. Tapping the code label
 * checks the number locally, asks the server whether it is free, and only then requests a
 * verification code. Meanwhile a background countdown thread keeps the label disabled for about 60
 * seconds and posts tick messages to two main-thread Handlers. Tapping submit checks every field
 * and sends the registration; on success the entered phone and password go back to the caller with
 * result code 101. sendCodePhone and countDownThread are the shared state that link the code
 * request to the later submit check and to cancellation.
 */
package com.tw.almenex.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.comm.AccountApi;
import com.tw.almenex.comm.respentity.CodeModel;
import com.tw.almenex.comm.respentity.DataMode;
import com.tw.almenex.custom.MyToast;
import com.tw.almenex.network.FormResponse;
import com.tw.beldelix.RegexUtils;
import com.tw.beldelix.Utils;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	
	private Button btnBack;
	private TextView tv_title;
	private TextView optionView;
	private EditText phoneEditText;
	private EditText identifyingCodeText;
	private TextView identifyingCodeView;
	private EditText passwordText;
	private Button submitButton;
	
	/**
	 * Set just before the code request is sent, so submitRegister can reject a different number;
	 * stays unset until a code has been requested.
	 */
	private String sendCodePhone; //发送验证码的手机号
	/**
	 * Replaced on every code request; interrupting it ends the countdown early, and the tail of
	 * run() still resets and re-enables the code label.
	 */
	private Thread countDownThread; //发送验证码后的倒计时
	/**
	 * A non-success reply means the number cannot be used, so no code is requested and the label
	 * disabled in checkPhone is re-enabled here; on success the label stays disabled and the
	 * countdown takes over.
	 */
	FormResponse<CodeModel> checkPhoneResponse = new FormResponse<CodeModel>(){
		@Override
		public void onResponse(CodeModel response) {
			if(SUCCESS == response.getSuccess()) {
				getValidateCodeByPhone();
			}else{
				identifyingCodeView.setEnabled(true);
				MyToast.makeText(RegisterActivity.this, "该手机号已注册！", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onErrorResponse(VolleyError error) {
			identifyingCodeView.setEnabled(true);
			MyToast.makeText(RegisterActivity.this, getString(R.string.net_work_error), Toast.LENGTH_SHORT).show();
		}
	};
	FormResponse<DataMode<String>> codeResponse = new FormResponse<DataMode<String>>(){
		@Override
		public void onResponse(DataMode<String> response) {
			if(SUCCESS == response.getSuccess()) {
				MyToast.makeText(RegisterActivity.this, "验证码发送成功请查收", Toast.LENGTH_SHORT).show();
			}else{
				// startThread runs before captcha is sent, so the field is set when this fires;
				// the interrupt stops the sleep loop so the label returns to its resend text
				// without waiting out the countdown.
				countDownThread.interrupt();
				MyToast.makeText(RegisterActivity.this, "验证码发送失败!", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onErrorResponse(VolleyError error) {
			countDownThread.interrupt();
			MyToast.makeText(RegisterActivity.this, getString(R.string.net_work_error), Toast.LENGTH_SHORT).show();
		}
	};
	// activity调用volley请求后的回调
	FormResponse<CodeModel> response = new FormResponse<CodeModel>() {
		@Override
		public void onResponse(CodeModel response) {
			if(response.getSuccess() == SUCCESS){
				MyToast.makeText(RegisterActivity.this, "恭喜您注册成功", Toast.LENGTH_SHORT).show();
				// Phone and password are re-read from the fields when the reply arrives and passed
				// back under the keys phone and password with result code 101.
				String mobilePhone = phoneEditText.getText().toString();
	        	String password = passwordText.getText().toString();
	        	
				Intent intent = new Intent();
				intent.putExtra("phone", mobilePhone);
				intent.putExtra("password", password);
				setResult(101, intent);
				finish();
			}else{
				// 验证码由服务器核对
				MyToast.makeText(RegisterActivity.this, "验证码输入错误!", Toast.LENGTH_SHORT).show();
			}
			// Re-enabled after either outcome because submitRegister disabled it to block
			// duplicate submissions while the request was in flight.
			submitButton.setEnabled(true);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			submitButton.setEnabled(true);
			MyToast.makeText(RegisterActivity.this, getString(R.string.net_work_error), Toast.LENGTH_SHORT).show();
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler handlerSetEnable  = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				identifyingCodeView.setEnabled(false);
			} else if(msg.what == 1){
				identifyingCodeView.setEnabled(true);
			}
			super.handleMessage(msg);
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler handlerSetText  = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the remaining seconds, e.g. what 42 shows 发送验证码(42秒); -1 is
			// reserved for the end of the countdown and restores the resend text.
			if (msg.what == -1) {
				identifyingCodeView.setText("重新发送验证码");
			} else{
				identifyingCodeView.setText("发送验证码("+ msg.what +"秒)");
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	private void initView() {
		tv_title = findView(R.id.tv_title);
		tv_title.setText("注册");
		btnBack = findView(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
    	btnBack.setOnClickListener(this);
    	
    	optionView = findView(R.id.option_view);
		optionView.setOnClickListener(this);
		optionView.setText("登录");
		optionView.setVisibility(View.VISIBLE);
		
		phoneEditText = findView(R.id.phone_edit_text);
		identifyingCodeText = findView(R.id.identifying_code_text);
		identifyingCodeView = findView(R.id.identifying_code_view);
		identifyingCodeView.setOnClickListener(this);
		passwordText = findView(R.id.password_text);
		
		submitButton = findView(R.id.submit_button);
		submitButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.identifying_code_view:
				checkPhone();
				break;
			case R.id.submit_button:
				submitRegister();
				break;
			case R.id.btn_back:
				finish();
				break;
			case R.id.option_view:
				finish();
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * Checks run in a fixed order and stop at the first failure, showing one toast and re-enabling
	 * the button; only when all pass does the request go out, leaving the button disabled until a
	 * response callback runs.
	 */
	private void submitRegister() {
		submitButton.setEnabled(false);
		String mobilePhone = phoneEditText.getText().toString();
    	String currentCode = identifyingCodeText.getText().toString();
    	String password = passwordText.getText().toString();
    	    	
    	if (Utils.isEmptyStr(mobilePhone)) {
    		MyToast.makeText(this, "请输入手机号码!", Toast.LENGTH_SHORT).show();
    		submitButton.setEnabled(true);
    	}else if (!RegexUtils.matcher(mobilePhone, "^0?(13[0-9]|14[5-9]|15[012356789]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])[0-9]{8}$")) {
    		MyToast.makeText(this, "无效的手机号码!", Toast.LENGTH_SHORT).show();
    		submitButton.setEnabled(true);
    	}else if (!mobilePhone.equals(sendCodePhone) && !Utils.isEmptyStr(sendCodePhone)) {
    		MyToast.makeText(this, "请输入获取验证码手机号!", Toast.LENGTH_SHORT).show();
    		submitButton.setEnabled(true);
    	} else if(Utils.isEmptyStr(currentCode)){
    		MyToast.makeText(this, "请输入验证码!", Toast.LENGTH_SHORT).show();
    		submitButton.setEnabled(true);
    	}else if (Utils.isEmptyStr(password)) {
    		MyToast.makeText(this, "请输入密码!", Toast.LENGTH_SHORT).show();
    		submitButton.setEnabled(true);
    	} else if (password.length() < 6 || password.length() > 18 ) {
    		MyToast.makeText(this, "密码长度6-18位，建议数字、字母、下线组成", Toast.LENGTH_SHORT).show();
    		submitButton.setEnabled(true);
    	} else {
    		AccountApi accountApi = new AccountApi();
    		accountApi.regist(mobilePhone, password, currentCode, response);
    	}
	}
	
	//检查手机号码是否已注册
	private void checkPhone(){
		// Disabled at once so repeated taps cannot send several availability checks; each failing
		// branch here and the checkPhoneResponse failures re-enable it, while on success the
		// countdown does.
		identifyingCodeView.setEnabled(false);
		String mobilePhone = phoneEditText.getText().toString();
		if (Utils.isEmptyStr(mobilePhone)) {
    		MyToast.makeText(this, "请输入手机号码!", Toast.LENGTH_SHORT).show();
    		identifyingCodeView.setEnabled(true);
    	}else if (!RegexUtils.matcher(mobilePhone, "^0?(13[0-9]|14[5-9]|15[012356789]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])[0-9]{8}$")) {
    		MyToast.makeText(this, "无效的手机号码!", Toast.LENGTH_SHORT).show();
    		identifyingCodeView.setEnabled(true);
    	}else{
    		AccountApi accountApi = new AccountApi();
    		accountApi.isValidPhone(mobilePhone, checkPhoneResponse);
    	}
	}
	/**
	 * 获取验证码
	 */
	private void getValidateCodeByPhone(){
		String mobilePhone = phoneEditText.getText().toString();
		// Recorded before sending so submitRegister compares against the number the code went to,
		// even if the field is edited later.
		sendCodePhone = mobilePhone;
		// The countdown is started before the request so codeResponse always has a thread to
		// interrupt on failure.
		startThread();
		
		AccountApi accountApi = new AccountApi();
		accountApi.captcha(mobilePhone, codeResponse);
	}
	
	/**
	 * 开启倒计时线程
	 */
	private void startThread() {
		countDownThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// 使按钮不可用
				Message msg = new Message();
				// Keeps the label disabled for the whole countdown, whatever state checkPhone left
				// it in.
				msg.what = 0;
				handlerSetEnable.sendMessage(msg);
				// Each tick sleeps first, so 59 appears one second after the start and the loop
				// ends about 60 seconds in, after showing 0.
				for (int i = 59; i >= 0; i--) {
					try {
						Thread.sleep(1000);
						Message msg2 = new Message();
						msg2.what = i;
						handlerSetText.sendMessage(msg2);
					} catch (InterruptedException e) {
						// 停止倒计时：发送失败或离开页面
						break;
					}
				}
				// Reached both on normal completion and after an interrupt, so the label always
				// gets its resend text back and is re-enabled.
				Message msg3 = new Message();
				msg3.what = -1;
				handlerSetText.sendMessage(msg3);
				Message msg4 = new Message();
				msg4.what = 1;
				handlerSetEnable.sendMessage(msg4);
			}
		});
		countDownThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when no code was ever requested; otherwise the interrupt ends the countdown loop
		// early.
		if (countDownThread != null) {
			countDownThread.interrupt();
		}
	}
}
