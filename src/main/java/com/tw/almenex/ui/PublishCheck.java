/*
 * Popup that inflates the publish_check layout and reports a choice to the listener passed in. The
 * save-draft button is looked up by the photo_btn id and reports "1"; the discard button uses
 * album_btn and reports "2". Cancel only dismisses the popup. For either choice the callback runs
 * before dismiss.
 */
package com.tw.almenex.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.tw.almenex.BasePopupWindow;
import com.tw.almenex.R;

/**
 * 弹出选择列表
 */
public class PublishCheck extends BasePopupWindow implements View.OnClickListener {
    private Button cancelBtn;
    private Button saveDraftBtn;
    private Button discardBtn;
    private View popupView;
    private Context mContext;
    private LayoutInflater layoutInflater;
    private OnPublishClickListener mListener;

    public PublishCheck(Context context, View parent, OnPublishClickListener listener) {
        super(parent);
        mContext = context;
        mListener = listener;
        // Runs last because initView needs mContext and the buttons' clicks reach mListener.
        initView();
    }

    private void initView() {
        layoutInflater = LayoutInflater.from(mContext);
        popupView = layoutInflater.inflate(R.layout.publish_check, null);
        setContentView(popupView);
        setPopupAttribute(mContext);
        cancelBtn = (Button) popupView.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);
        // Layout ids are shared with the photo popup, so onClick's cases match photo_btn and
        // album_btn.
        saveDraftBtn = (Button) popupView.findViewById(R.id.photo_btn);
        saveDraftBtn.setOnClickListener(this);
        discardBtn = (Button) popupView.findViewById(R.id.album_btn);
        discardBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.photo_btn:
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

    public interface OnPublishClickListener {
        void onClick(String comment);
    }
}
