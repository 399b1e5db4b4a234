/*
 * A static about screen with a title, a back button and a tappable contact row. Tapping the row
 * opens a confirm dialog. Confirming starts the system dialer with the number filled in, and the
 * user still places the call.
 */
package com.tw.almenex.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.custom.ConfirmDialog;
import com.tw.almenex.custom.OnConfirmClickListener;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title;

	private LinearLayout btnBack;

	private LinearLayout callTelLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);

		initView();
	}

	private void initView() {

		tv_title = findView(R.id.tv_title);
		tv_title.setText("关于我们");

		btnBack = findView(R.id.btn_back);
		// The shared title bar is reused here, so the back button has to be made visible
		// explicitly.
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		callTelLayout = findView(R.id.call_tel_layout);
		callTelLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.call_tel_layout:
			// The arguments are the style, the confirm listener, the text shown, and the cancel
			// and confirm labels; the text passed to onClick is ignored.
			ConfirmDialog confirmDialog = new ConfirmDialog(this,
					R.style.confirmDialog, new OnConfirmClickListener() {

						@Override
						public void onClick(String text) {
							// ACTION_DIAL only pre-fills the dialer, so no CALL_PHONE permission
							// is needed.
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:4000-000-000"));
							startActivity(intent);
						}
					}, "4000-000-000", "取消", "呼叫");
			confirmDialog.show();
			break;
		}

	}

}
