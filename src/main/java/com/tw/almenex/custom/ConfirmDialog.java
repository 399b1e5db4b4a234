/*
 * A themed confirmation dialog that shows a message with confirm and cancel buttons and reports
 * taps to an OnConfirmClickListener. Views are looked up in onCreate, so labels and text are
 * applied only when the dialog is first created. Confirm always calls the listener with an empty
 * string and closes. Cancel closes and calls the listener with "1" only when type is 3.
 */
package com.tw.almenex.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tw.almenex.R;
import com.tw.beldelix.Utils;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private TextView cancelBtn;
	private TextView confirmBtn;
	private TextView contentInfoView;
	private OnConfirmClickListener listener;
	private String cancel;
	private String confirm;
	private String title;
	/**
	 * Stays 0 unless the second constructor sets it; only the value 3 changes cancel's behaviour.
	 */
	private int type;

	public ConfirmDialog(Context context, int theme, OnConfirmClickListener onConfirmClickListener, String title) {
		super(context, theme);
		this.context = context;
		this.listener = onConfirmClickListener;
		this.title = title;
	}

	public ConfirmDialog(Context context, int theme, OnConfirmClickListener onConfirmClickListener, String title, int type) {
		super(context, theme);
		this.context = context;
		this.listener = onConfirmClickListener;
		this.title = title;
		this.type = type;
	}

	public ConfirmDialog(Context context, int theme, OnConfirmClickListener onConfirmClickListener, String title, String cancelString,
			String confirmString) {
		super(context, theme);
		this.context = context;
		this.listener = onConfirmClickListener;
		this.title = title;
		this.cancel = cancelString;
		this.confirm = confirmString;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_dialog);
		initView();
		initData();
	}

	private void initView() {
		confirmBtn = (TextView) findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(this);
		cancelBtn = (TextView) findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(this);
		contentInfoView = (TextView) findViewById(R.id.content_info_view);
	}

	private void initData() {
		// Custom labels are applied only when a cancel text is given, and the confirm text is set
		// together with it, so the third constructor supplies both.
		if (!Utils.isEmptyStr(cancel)) {
			cancelBtn.setText(cancel);
			confirmBtn.setText(confirm);
		}
		contentInfoView.setText(title);
	}

	@Override
	public void onClick(View v) {
		if (v == confirmBtn) {
			// The listener must not be null, or a confirm tap throws here before the dialog is
			// dismissed.
			listener.onClick("");
			dismiss();
		} else if (v == cancelBtn) {
			if (type == 3)
				listener.onClick("1");
			dismiss();
		}

	}
}
