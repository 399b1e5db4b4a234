/*
 * Sends a phone number and feedback text to SuggestionApi. The phone field is prefilled from the
 * logged-in account. submit checks the fields in order and stops with a toast at the first
 * problem. The shared response callback closes the screen only when the server reports success.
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
import com.tw.almenex.comm.SuggestionApi;
import com.tw.almenex.comm.respentity.AccountVO;
import com.tw.almenex.comm.respentity.CodeModel;
import com.tw.almenex.custom.MyToast;
import com.tw.almenex.network.FormResponse;
import com.tw.beldelix.RegexUtils;
import com.tw.beldelix.Utils;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout btnBack;
	private TextView tv_title;
	
	private EditText phoneText;
	private EditText suggestText;
	private Button submitButton;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
		initData();
	}

	private void initData() {
		AccountVO accountVO = MBApplication.getAccountVO();
		// With no stored account the field stays empty, and the user must type a number.
		if(accountVO != null){
			phoneText.setText(accountVO.getAccount());
		}
		
	}

	private void initView() {
		tv_title = findView(R.id.tv_title);
		tv_title.setText("意见反馈");
		
		btnBack = findView(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		
		
		phoneText = findView(R.id.phone_text);
		suggestText = findView(R.id.suggest_text);
		submitButton = findView(R.id.submit_button);
		submitButton.setOnClickListener(this);
	}
	
	private void submit(){
		String phone = phoneText.getText().toString();
		String suggest = suggestText.getText().toString();
		if(Utils.isEmptyStr(phone)){
			MyToast.makeText(this, "请输入手机号码!",Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The pattern accepts an optional leading 0, then 1, a second and third digit from the
		// listed sets, then exactly eight more digits. For example, 13812345678 has eleven digits
		// and matches, while 12812345678 fails because 12 is not a listed prefix.
		if (!RegexUtils.matcher(phone, "^0?(13[0-9]|14[5-9]|15[012356789]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])[0-9]{8}$")) {
			MyToast.makeText(this, "无效的手机号码!",Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Checked after the phone, so each tap shows at most one toast.
		if(Utils.isEmptyStr(suggest)){
			MyToast.makeText(this, "请输入您的反馈意见!",Toast.LENGTH_SHORT).show();
			return;
		}
		SuggestionApi suggestionApi = new SuggestionApi();
		suggestionApi.suggest(phone, suggest, response);
	}
	
	FormResponse<CodeModel> response = new FormResponse<CodeModel>() {

		@Override
		public void onResponse(CodeModel response) {
			if(SUCCESS == response.getSuccess()){
				MyToast.makeText(FeedbackActivity.this, "反馈成功!",Toast.LENGTH_SHORT).show();
				// A failure keeps the screen open with the input intact, so the user can retry.
				finish();
			}else{
				MyToast.makeText(FeedbackActivity.this, "反馈失败!",Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// A network error likewise leaves the screen and the typed text in place.
			MyToast.makeText(FeedbackActivity.this, getString(R.string.net_work_error),Toast.LENGTH_SHORT).show();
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
