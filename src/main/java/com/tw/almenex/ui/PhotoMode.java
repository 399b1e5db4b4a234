/*
 * Popup shown from the bottom of a screen that offers camera, album and cancel buttons. Camera
 * reports "1" and album reports "2" to the listener given at construction. In both cases the
 * callback runs before the popup is dismissed, and cancel only dismisses it.
 */
package com.tw.almenex.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.tw.almenex.BasePopupWindow;
import com.tw.almenex.R;

/**
 * 拍照/相册选择弹出列表
 */
public class PhotoMode extends BasePopupWindow implements View.OnClickListener {
    private Button cancelBtn;
    private Button photoBtn;
    private Button albumBtn;
    private View popupView;
    private Context mContext;
    private LayoutInflater layoutInflater;
    private OnPublicCommentClickListener mListener;

    public PhotoMode(Context context, View parent, OnPublicCommentClickListener listener) {
        super(parent);
        mContext = context;
        mListener = listener;
        // initView reads mContext and binds buttons that call mListener, so both must be assigned
        // before it runs.
        initView();
    }

    private void initView() {
        layoutInflater = LayoutInflater.from(mContext);
        popupView = layoutInflater.inflate(R.layout.photo_mode, null);
        setContentView(popupView);
        // Applies the base popup attributes after the content view is set.
        setPopupAttribute(mContext);
        cancelBtn = (Button) popupView.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);
        photoBtn = (Button) popupView.findViewById(R.id.photo_btn);
        photoBtn.setOnClickListener(this);
        albumBtn = (Button) popupView.findViewById(R.id.album_btn);
        albumBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.photo_btn:
                // The listener is called with a bare code string rather than the button.
                mListener.onClick("1");
                dismiss();
                break;
            case R.id.album_btn:
                mListener.onClick("2");
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 选项点击回调接口
     */

    public interface OnPublicCommentClickListener {
        void onClick(String comment);
    }
}
