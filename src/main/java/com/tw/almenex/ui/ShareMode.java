/*
 * Popup window that inflates the share_mode layout, applies the base popup attributes and then
 * sets its height to 330. It stores a listener whose onClick takes a string flag. Its own click
 * handler has no cases yet.
 */
package com.tw.almenex.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.tw.almenex.BasePopupWindow;
import com.tw.almenex.R;

public class ShareMode extends BasePopupWindow implements View.OnClickListener
{
    private View popupView;
    private Context mContext;
    private OnPublicCommentClickListener mListener;
    private LayoutInflater layoutInflater;
    
    public ShareMode(Context ctx, View parent, OnPublicCommentClickListener listener)
    {
        super(parent);
        mContext = ctx;
        mListener = listener;
        initView();
        // The height is set after initView, so it replaces any height that setPopupAttribute may
        // have applied.
        setHeight(330);
    }
    
    private void initView()
    {
        layoutInflater = LayoutInflater.from(mContext);
        // Inflating with a null root means the layout root's layout_ attributes are not applied.
        // The popup's size comes from the calls that follow instead.
        popupView = layoutInflater.inflate(R.layout.share_mode, null);
        setContentView(popupView);
        setPopupAttribute(mContext);
    }
    
    public interface OnPublicCommentClickListener
    {
        public void onClick(String flag);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        }
    }
}
