/*
 * Binds a new email address to the signed-in account using two rounds of server calls. Tapping the
 * send-code view validates the typed address and asks the server whether it is free. Only if it is
 * free does the code record the address in sendCodeEmail, start a 60-second countdown and request
 * a code for it. Submitting sends the account id, that same address and the typed code; on success
 * the cached user info is updated and the address is returned to the calling screen. The countdown
 * thread changes the send-code view only through the two Handlers, so the label and enabled state
 * change on the main thread.
 */
package com.tw.almenex.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.tw.almenex.comm.UserInfoApi;
import com.tw.almenex.comm.respentity.CodeModel;
import com.tw.almenex.comm.respentity.DataMode;
import com.tw.almenex.custom.MyToast;
import com.tw.almenex.network.FormResponse;
import com.tw.beldelix.RegexUtils;
import com.tw.beldelix.Utils;

public class BindingEmailActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Address the last code was requested for, set only after the server reports it free. submit
	 * refuses any other address, so editing the field after requesting a code forces a new
	 * request. It stays null until a code has been requested, and until then every submit stops at
	 * the address check.
	 */
	private String sendCodeEmail;

	private LinearLayout btnBack;
	private TextView tv_title;

	private EditText emailText;
	private EditText identifyingCodeText;
	private TextView identifyingCodeView;
	private Button submitButton;

	private Thread countDownThread;

	FormResponse<CodeModel> response = new FormResponse<CodeModel>() {
		public void onResponse(CodeModel response) {
			if (SUCCESS == response.getSuccess()) {
				MyToast.makeText(BindingEmailActivity.this, "邮箱绑定成功!", Toast.LENGTH_SHORT).show();
				// Updates the in-memory account, so a later checkEmail on this screen or elsewhere
				// treats this address as the current one.
				MBApplication.getAccountVO().getUserInfo().setEmail(sendCodeEmail);
				Intent intent = new Intent();
				intent.putExtra("email", sendCodeEmail);
				// Hands the bound address back under "email" with result code 101 to the screen
				// that started this one.
				setResult(101, intent);
				finish();
			} else {
				// 验证码由服务器核对
				MyToast.makeText(BindingEmailActivity.this, "验证码输入错误!", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			MyToast.makeText(BindingEmailActivity.this, getString(R.string.net_work_error), Toast.LENGTH_SHORT).show();
		}

	};

	FormResponse<CodeModel> checkEmailResponse = new FormResponse<CodeModel>() {
		public void onResponse(CodeModel response) {
			if (SUCCESS == response.getSuccess()) {
				// The address is free, so only now is it recorded, the countdown started and a
				// code requested.
				getValidateCodeByEmail();
			} else {
				MyToast.makeText(BindingEmailActivity.this, "该邮箱已被绑定!", Toast.LENGTH_SHORT).show();
				// Re-enables the send-code view that checkEmail disabled, since no countdown was
				// started; the error path below does the same.
				identifyingCodeView.setEnabled(true);
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			identifyingCodeView.setEnabled(true);
			MyToast.makeText(BindingEmailActivity.this, getString(R.string.net_work_error), Toast.LENGTH_SHORT).show();
		}

	};
	
	FormResponse<DataMode<String>> codeResponse = new FormResponse<DataMode<String>>() {
		public void onResponse(DataMode<String> response) {
			if (SUCCESS == response.getSuccess()) {
				MyToast.makeText(BindingEmailActivity.this, "验证码发送成功请查收", Toast.LENGTH_SHORT).show();
			} else {
				// Interrupting the countdown makes the thread send its closing messages at once,
				// so the view is relabelled and re-enabled immediately instead of after a minute.
				// countDownThread is never null here, because getValidateCodeByEmail starts it
				// before sending the code request.
				countDownThread.interrupt();
				MyToast.makeText(BindingEmailActivity.this, "验证码发送失败!", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			countDownThread.interrupt();
			MyToast.makeText(BindingEmailActivity.this, getString(R.string.net_work_error), Toast.LENGTH_SHORT).show();
		}

	};

	@SuppressLint("HandlerLeak")
	Handler handlerSetEnable = new Handler() {
		// what 0 disables the send-code view at the start of a countdown and what 1 re-enables it
		// at the end; other values change nothing.
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				identifyingCodeView.setEnabled(false);
			} else if (msg.what == 1) {
				identifyingCodeView.setEnabled(true);
			}
			super.handleMessage(msg);
		};
	};

	@SuppressLint("HandlerLeak")
	Handler handlerSetText = new Handler() {
		public void handleMessage(Message msg) {
			// what carries the seconds left, 59 down to 0, so -1, which the countdown never
			// reaches, marks its end and switches the label to the resend text.
			if (msg.what == -1) {
				identifyingCodeView.setText("重新发送验证码");
			} else {
				identifyingCodeView.setText("发送验证码(" + msg.what + "秒)");
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_email);

		initView();
	}

	private void initView() {
		tv_title = findView(R.id.tv_title);
		tv_title.setText("绑定邮箱");

		btnBack = findView(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		
		emailText = findView(R.id.email_text);
		identifyingCodeText = findView(R.id.identifying_code_text);
		
		identifyingCodeView = findView(R.id.identifying_code_view);
		identifyingCodeView.setOnClickListener(this);
		
		submitButton = findView(R.id.submit_button);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.identifying_code_view:
			checkEmail();
			break;
		case R.id.submit_button:
			submit();
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void submit(){
		String email = emailText.getText().toString();
		String currentCode = identifyingCodeText.getText().toString();
		if(Utils.isEmptyStr(email)){
			MyToast.makeText(BindingEmailActivity.this, "请输入邮箱号!", Toast.LENGTH_SHORT).show();
		}
		else if(!RegexUtils.matcher(email, "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$")){
			MyToast.makeText(BindingEmailActivity.this, "请输入正确的邮箱号!", Toast.LENGTH_SHORT).show();
		}
		else if(!email.equals(sendCodeEmail)){
			MyToast.makeText(BindingEmailActivity.this, "请输入正确的邮箱号!", Toast.LENGTH_SHORT).show();
		}
		else if(Utils.isEmptyStr(currentCode)){
			MyToast.makeText(BindingEmailActivity.this, "请输入验证码!", Toast.LENGTH_SHORT).show();
		}
		else{
			UserInfoApi userInfoApi=new UserInfoApi();
			userInfoApi.modifyEmail(MBApplication.getAccountVO().getAccountId(),email,currentCode,response);
		}
	}
	
	private void checkEmail(){
		// Disabled before any check so repeated taps can't start parallel checks while one is
		// pending. Every rejecting branch below and both failure paths of checkEmailResponse
		// enable it again.
		identifyingCodeView.setEnabled(false);
		String email=emailText.getText().toString();
		if(Utils.isEmptyStr(email)){
			identifyingCodeView.setEnabled(true);
			MyToast.makeText(BindingEmailActivity.this, "请输入邮箱号!", Toast.LENGTH_SHORT).show();
		}
		else if(!RegexUtils.matcher(email, "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$")){
			identifyingCodeView.setEnabled(true);
			MyToast.makeText(BindingEmailActivity.this, "请输入正确的邮箱号!", Toast.LENGTH_SHORT).show();
		}
		else if(email.equals(MBApplication.getAccountVO().getUserInfo().getEmail())){
			identifyingCodeView.setEnabled(true);
			MyToast.makeText(BindingEmailActivity.this, "请输入新的邮箱号!", Toast.LENGTH_SHORT).show();
		}
		else{
			UserInfoApi userInfoApi=new UserInfoApi();
			userInfoApi.isValidEmail(email,checkEmailResponse);
		}
	}
	
	private void getValidateCodeByEmail(){
		String email=emailText.getText().toString();
		// Reads the field again when the availability reply arrives rather than taking the checked
		// value, so sendCodeEmail is whatever the field holds at that moment.
		sendCodeEmail=email;
		// The countdown starts before the code request, so the view stays disabled while the
		// request is in flight; codeResponse interrupts it on failure.
		startThread();
		AccountApi accountApi=new AccountApi();
		accountApi.captcha(email, codeResponse);
	}
	
	// Disables the send-code button and counts down 60 seconds before re-enabling it; an interrupt
	// (the code wasn't sent, or the screen is gone) ends the count at once
	private void startThread() {
		countDownThread = new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 0;
				handlerSetEnable.sendMessage(msg);
				// Each pass sleeps one second and then posts the seconds left, so the label reads
				// 59 after the first second and 0 after sixty.
				for (int i = 59; i >= 0; i--) {
					try {
						Thread.sleep(1000);
						Message msg1 = new Message();
						msg1.what = i;
						handlerSetText.sendMessage(msg1);
					} catch (InterruptedException e) {
						// An interrupt during the sleep ends the loop early, and the closing
						// messages below are then sent straight away.
						break;
					}
				}
				// Sent after both a full count and an interrupt: the resend label first, then the
				// re-enable message.
				Message msg1 = new Message();
				msg1.what = -1;
				handlerSetText.sendMessage(msg1);

				Message msg2 = new Message();
				msg2.what = 1;
				handlerSetEnable.sendMessage(msg2);
			}
		});
		countDownThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when no code was ever requested. Otherwise the interrupt wakes a sleeping countdown
		// so the thread ends instead of running out its minute.
		if (countDownThread != null) {
			countDownThread.interrupt();
		}
	}
}
