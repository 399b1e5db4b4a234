/*
 * Drives the first step of password recovery or reset: the user enters a mobile number, requests a
 * code, then types the code and moves on. Requesting a code first checks the number with the
 * server. A SUCCESS reply is handled as an unregistered number; any other reply sends the code and
 * starts a 60-second countdown on the request button. A worker thread runs the countdown and
 * reports each tick through two main-thread handlers, because it cannot touch views itself. The
 * number and code go to ForgetPasswordActivity, and its result code 101 is passed back to this
 * screen's caller.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.comm.AccountApi;
import com.tw.almenex.comm.Constant;
import com.tw.almenex.comm.respentity.CodeModel;
import com.tw.almenex.comm.respentity.DataMode;
import com.tw.almenex.custom.MyToast;
import com.tw.almenex.network.FormResponse;
import com.tw.beldelix.RegexUtils;
import com.tw.beldelix.Utils;

/**
 * 忘记密码
 */
public class ValidateActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout btnBack;
	private TextView tv_title;
	private Button nextBtn;

	private EditText phoneEditText;
	private EditText identifyingCodeText;
	private TextView identifyingCodeView;

	/**
	 * Mode taken from the launching intent's "type" extra, or 0 if that extra is absent; it picks
	 * the title and is forwarded to the next screen.
	 */
	private int type;

	/**
	 * Number the last code was requested for; it is set only after the registration check passes.
	 */
	private String sendCodePhone;
	/**
	 * Countdown worker; interrupting it ends the countdown early and still re-enables the button.
	 */
	private Thread countDownThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validate);
		type = getIntent().getIntExtra("type", 0);

		initView();
	}

	private void initView() {
		initTitle();

		btnBack = findView(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		nextBtn = findView(R.id.next_btn);
		nextBtn.setOnClickListener(this);

		phoneEditText = findView(R.id.phone_edit_text);
		identifyingCodeText = findView(R.id.identifying_code_text);
		identifyingCodeView = findView(R.id.identifying_code_view);
		identifyingCodeView.setOnClickListener(this);
	}

	private void initTitle() {
		tv_title = findView(R.id.tv_title);
		// Any other type leaves the layout's default title text.
		switch (type) {
		case Constant.FORGET_PASSWORD:
			tv_title.setText("找回密码");
			break;
		case Constant.RESET_PASSWORD:
			tv_title.setText("重置密码");
			break;
		default:

			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.identifying_code_view:
			getValidateCodeByPhone();
			break;
		case R.id.next_btn:
			nextStpe();
			break;
		}
	}

	private void nextStpe() {
		// Checks run in order: non-empty number, then the mobile pattern (an optional leading 0,
		// then an 11-digit number starting with one of the listed three-digit prefixes), then a
		// non-empty code. The first failing check shows its toast and stops.
		String mobilePhone = phoneEditText.getText().toString();
		String currentCode = identifyingCodeText.getText().toString();
		if (Utils.isEmptyStr(mobilePhone)) {
			MyToast.makeText(this, "请输入手机号码!", Toast.LENGTH_SHORT).show();
		} else if (!RegexUtils.matcher(mobilePhone, "^0?(13[0-9]|14[5-9]|15[012356789]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])[0-9]{8}$")) {
			MyToast.makeText(this, "无效的手机号码!", Toast.LENGTH_SHORT).show();
		} else if (Utils.isEmptyStr(currentCode)) {
			MyToast.makeText(this, "请输入验证码!", Toast.LENGTH_SHORT).show();
		} else {
			// 验证码随新密码提交，由服务器核对
			Intent intent = new Intent(this, ForgetPasswordActivity.class);
			intent.putExtra("type", type);
			// The phone extra is the number recorded when the code was requested, not the field's
			// current text; it is null if no code was requested on this screen.
			intent.putExtra("phone", sendCodePhone);
			intent.putExtra("captcha", currentCode);
			// Request code 101 is matched in onActivityResult.
			startActivityForResult(intent, 101);
		}
	}

	FormResponse<CodeModel> checkPhoneResponse = new FormResponse<CodeModel>() {
		@Override
		public void onResponse(CodeModel response) {
			// On SUCCESS: toast and re-enable the button. Otherwise: record the number, start the
			// countdown (which keeps the button disabled) and request the code.
			if (SUCCESS == response.getSuccess()) {
				MyToast.makeText(ValidateActivity.this, "该手机号未注册！", Toast.LENGTH_SHORT).show();
				identifyingCodeView.setEnabled(true);
				return;
			} else {
				String mobilePhone = phoneEditText.getText().toString();
				sendCodePhone = mobilePhone;
				// The countdown starts before the captcha call, so countDownThread is already set
				// when codeResponse runs.
				startThread();
				AccountApi accountApi = new AccountApi();
				accountApi.captcha(mobilePhone, codeResponse);
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// The button was disabled in getValidateCodeByPhone, so every path that does not start
			// the countdown must re-enable it.
			identifyingCodeView.setEnabled(true);
			MyToast.makeText(ValidateActivity.this, getString(R.string.net_work_error), Toast.LENGTH_SHORT).show();
		}

	};

	/**
	 * Code-send reply. On failure or network error it interrupts the countdown, so the button
	 * returns to its resend state at once instead of after 60 seconds.
	 */
	FormResponse<DataMode<String>> codeResponse = new FormResponse<DataMode<String>>() {
		@Override
		public void onResponse(DataMode<String> response) {
			if (SUCCESS == response.getSuccess()) {
				MyToast.makeText(ValidateActivity.this, "验证码发送成功请查收", Toast.LENGTH_SHORT).show();
			} else {
				countDownThread.interrupt();
				MyToast.makeText(ValidateActivity.this, "验证码发送失败!", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			countDownThread.interrupt();
			MyToast.makeText(ValidateActivity.this, getString(R.string.net_work_error), Toast.LENGTH_SHORT).show();
		}

	};

	private void getValidateCodeByPhone() {
		// Disabled first so repeated taps cannot start overlapping checks. Each validation failure
		// re-enables it, and a valid number goes to the server check.
		identifyingCodeView.setEnabled(false);
		String mobilePhone = phoneEditText.getText().toString();
		if (Utils.isEmptyStr(mobilePhone)) {
			MyToast.makeText(ValidateActivity.this, "请输入手机号码!", Toast.LENGTH_SHORT).show();
			identifyingCodeView.setEnabled(true);
		} else if (!RegexUtils.matcher(mobilePhone, "^0?(13[0-9]|14[5-9]|15[012356789]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])[0-9]{8}$")) {
			MyToast.makeText(ValidateActivity.this, "无效的手机号码!", Toast.LENGTH_SHORT).show();
			identifyingCodeView.setEnabled(true);
		} else {
			AccountApi accountApi = new AccountApi();
			accountApi.isValidPhone(mobilePhone, checkPhoneResponse);
		}

	}

	private void startThread() {
		countDownThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// A new Message is built for every send because a Message already handed to a
				// queue must not be sent again.
				Message msg = new Message();
				msg.what = 0;
				handlerSetEnable.sendMessage(msg);
				// Sixty one-second ticks show 59 down to 0. The sleep comes before each send, so
				// the first number appears one second after the start.
				for (int i = 59; i >= 0; i--) {
					try {
						Thread.sleep(1000);
						msg = new Message();
						msg.what = i;
						handlerSetText.sendMessage(msg);
					} catch (InterruptedException e) {
						// 停止倒计时：发送失败或离开页面
						break;
					}
				}
				// Reached after the full count or after an interrupt, so the text resets and the
				// button re-enables either way.
				msg = new Message();
				msg.what = -1;
				handlerSetText.sendMessage(msg);
				msg = new Message();
				msg.what = 1;
				handlerSetEnable.sendMessage(msg);
			}
		});
		countDownThread.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting stops a running countdown instead of letting it sleep on after the screen
		// is gone; its final messages are still sent.
		if (countDownThread != null) {
			countDownThread.interrupt();
		}
	}

	/**
	 * Built during construction on the main thread, so the no-argument Handler binds to the main
	 * looper and handleMessage runs on the UI thread. A what of 0 disables the button and 1
	 * enables it.
	 */
	@SuppressLint("HandlerLeak")
	Handler handlerSetEnable = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				identifyingCodeView.setEnabled(false);
			} else if (msg.what == 1) {
				identifyingCodeView.setEnabled(true);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * A what of -1 shows the resend label; any other value is shown as seconds left, e.g. 42 gives
	 * "发送验证码(42秒)".
	 */
	@SuppressLint("HandlerLeak")
	Handler handlerSetText = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				identifyingCodeView.setText("重新发送验证码");
			} else {
				identifyingCodeView.setText("发送验证码(" + msg.what + "秒)");
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 101 for request 101 closes this screen and passes 101 on to its own caller;
		// any other result leaves the user here.
		if (requestCode == 101 && resultCode == 101) {
			setResult(101);
			finish();
		}
	}

}
