/*
 * Shows a local image scaled to the screen width and turns the view a further 90 degrees with each
 * tap. On confirm it returns the original path together with the accumulated angle to the caller
 * as RESULT_OK. Only the view's rotation changes here; the caller receives the angle to apply.
 */
package com.tw.almenex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nineoldandroids.view.ViewHelper;
import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.beldelix.BitmapUtil;

public class RotateImageActivity extends BaseActivity implements View.OnClickListener {
	
	private Button mBtnAffirm;//确定按钮
	private Button mBtnRotateImge;//顺时针90度
	private ImageView mImgRotate;//显示图片
	
	private String imagePath; // 预览图片路径
	/**
	 * Grows by 90 per tap without wrapping; only the returned value is reduced.
	 */
	private int mRotateAngle; //旋转角度
	
	//单次点击旋转角度
	private static final int ROTATE_STEP = 90;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rotate_image_activity);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			imagePath = bundle.getString("image");
		}
		
		mImgRotate = findView(R.id.img_rotate);
		mBtnAffirm = findView(R.id.btn_affirm);
		mBtnRotateImge = findView(R.id.btn_rotate_imge);
		mBtnAffirm.setOnClickListener(this);
		mBtnRotateImge.setOnClickListener(this);
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		if (imagePath != null && !imagePath.equals("")) {
			BitmapUtil.displayNativeImageView(imagePath, mImgRotate,
					screenWidth, 0, false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_affirm: {
				Intent intent = new Intent();
				intent.putExtra("image", imagePath);
				// Reduced modulo 360, e.g. five taps give 450 and return 90.
				intent.putExtra("angle", mRotateAngle % 360);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
			case R.id.btn_rotate_imge:
				mRotateAngle += ROTATE_STEP;
				// Passes the unwrapped total, so each tap adds another 90 degrees on screen.
				ViewHelper.setRotation(mImgRotate, mRotateAngle);
				break;
			default:
				break;
		}
	}
}
