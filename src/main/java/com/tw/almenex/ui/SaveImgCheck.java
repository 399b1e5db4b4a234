/*
 * Popup window with a cancel button and a photo button. The photo button reports the fixed choice
 * "1" to the listener given at construction and then closes; cancel only closes.
 */
package com.tw.almenex.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.tw.almenex.BasePopupWindow;
import com.tw.almenex.R;

public class SaveImgCheck extends BasePopupWindow implements View.OnClickListener{

	private View popupView;
	private Context mContext;
	private LayoutInflater layoutInflater;
	private Button cancelBtn;
	private Button photoBtn;
	private OnPublishClickListener mListener;

	public SaveImgCheck(Context context,View parent,
 OnPublishClickListener listener) {
		// The parent view goes to BasePopupWindow; the context is kept for inflating the layout
		// and for setPopupAttribute.
		super(parent);
		this.mContext = context;
		this.mListener = listener;
		initView();
	}
	
	private void initView(){
		layoutInflater = LayoutInflater.from(mContext);
		popupView = layoutInflater.inflate(R.layout.save_img_check, null);
		setContentView(popupView);
		setPopupAttribute(mContext);
		cancelBtn = (Button) popupView.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(this);
		photoBtn = (Button) popupView.findViewById(R.id.photo_btn);
		photoBtn.setOnClickListener(this);
		// A fixed height of 280, set after the content and attributes, rather than one measured
		// from the layout.
		setHeight(280);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			dismiss();
			break;
		case R.id.photo_btn:
			// The listener is called before dismiss and must be non-null, since the constructor
			// stores it unchecked.
			mListener.onClick("1");
			dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Receives the chosen option as a string; this popup only ever sends "1".
	 */
	public interface OnPublishClickListener {
		void onClick(String choice);
	}
}
