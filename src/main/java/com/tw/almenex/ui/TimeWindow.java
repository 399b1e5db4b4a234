/*
 * Date picker popup. It inflates view_time, builds a WheelMain over that view, starts the wheels
 * at today's date, and on confirm passes wheelMain.getTime() to the listener before dismissing.
 * initView must run before initData, because WheelMain is built on popupView. The listener
 * interface is package-private, so only callers in this package can implement it.
 */
package com.tw.almenex.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tw.almenex.BasePopupWindow;
import com.tw.almenex.R;
import com.tw.almenex.custom.time.WheelMain;
import com.tw.beldelix.TimeUtil;
import com.tw.beldelix.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeWindow extends BasePopupWindow implements View.OnClickListener
{
    private View popupView;
    
    private TextView cancelView;
    
    private TextView confirmView;
    
    private Context mContext;
    
    private OnPublicCommentClickListener mListener;
    
    private WheelMain wheelMain;
    
    private LayoutInflater layoutInflater;
    
    public TimeWindow(Context ctx, View parent, OnPublicCommentClickListener listener)
    {
        super(parent);
        mContext = ctx;
        mListener = listener;
        initView();
        initData();
    }
    
    private void initData()
    {
        DateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
        wheelMain = new WheelMain(popupView, false);
        // The wheel is given the screen height in pixels from the display metrics.
        wheelMain.screenheight = Utils.getDisplayMetrics().heightPixels;
        Calendar calendar = Calendar.getInstance();
        // The Calendar starts at the device's current instant. The TimeUtil string is parsed only
        // if it matches yyyy-MM-dd, and a parse failure is just logged, leaving that instant in
        // place.
        if (Utils.isDate(TimeUtil.getCurTime(), "yyyy-MM-dd"))
        {
            try
            {
                calendar.setTime(curFormater.parse(TimeUtil.getCurTime()));
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so in March initDateTimePicker receives 2. DATE is the day
        // of the month.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        wheelMain.initDateTimePicker(year, month, day);
    }
    
    private void initView()
    {
        layoutInflater = LayoutInflater.from(mContext);
        popupView = layoutInflater.inflate(R.layout.view_time, null);
        setContentView(popupView);
        setPopupAttribute(mContext);
        cancelView = (TextView)popupView.findViewById(R.id.cancel_view);
        cancelView.setOnClickListener(this);
        confirmView = (TextView)popupView.findViewById(R.id.confirm_view);
        confirmView.setOnClickListener(this);
    }
    
    interface OnPublicCommentClickListener
    {
        public void onClick(String time);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.cancel_view:
                dismiss();
                break;
            case R.id.confirm_view:
                // Confirm reports the picked time and then dismisses. Cancel dismisses without
                // calling the listener at all.
                mListener.onClick(wheelMain.getTime());
                dismiss();
                break;
        }
    }
}
