/*
 * Base activity offering a typed findViewById, one reusable progress dialog, and a switch among
 * three states: a loading view, a load-failure view and a list. initProgressBar must run before
 * showProgressBar, dismissProgressBar or isShowingProgressBar, because it creates the dialog they
 * all use. Likewise, initLayout must run before showLayout, because it stores the three views that
 * showLayout toggles. Subclasses call these helpers around their own data loads.
 */
package com.tw.almenex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

public class BaseActivity extends Activity {
    private View include_loading; // 加载页面

    private View include_loadfail; // 加载失败页面

    /**
     * Success code compared with a server reply's success field, as the favorites delete handler
     * does, to decide whether a request worked.
     */
    public static int SUCCESS = 1;

    private ProgressDialog mProgressDialog;

    private ListView mListView;

    /**
     * 对Activity中findViewById的封装
     * 
     * @param res
     */
    protected <T> T findView(int res) {
        // The cast is unchecked, so the caller's target type decides T; a wrong type fails with
        // ClassCastException where the result is assigned, not here.
        return (T) findViewById(res);
    }

    /**
     * 初始化等待的progressbar
     * 
     * @param context
     *            上下文环境
     * @param title
     *            进度条标题
     * @param message
     *            进度条显示的信息
     * @param isCancelable
     *            是否可取消
     */
    protected void initProgressBar(Context context, String title, String message, boolean isCancelable) {
        // Each call builds a new dialog and drops the reference to the previous one, so call it
        // once before showing.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(isCancelable);
        // When the dialog cannot be cancelled, Back closes the whole activity instead; context
        // must therefore be an Activity, or the cast in onKey throws.
        if (!isCancelable) {
            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ((Activity) context).finish();
                    }
                    // Returning false leaves the key event unconsumed.
                    return false;
                }
            });
        }
    }

    /**
     * 显示等待的进度条
     */
    protected void showProgressBar() {
        mProgressDialog.show();
    }

    /**
     * 关闭等待的progressbar
     */
    protected void dismissProgressBar() {
        mProgressDialog.dismiss();
    }

    /**
     * 判断进度条是否正在显示
     * 
     * @return
     */
    protected boolean isShowingProgressBar() {
        return mProgressDialog.isShowing();
    }

    /**
     * 初始化数据加载的布局
     * 
     * @param include_loading2
     * @param include_loadfail2
     * @param listView
     */
    protected void initLayout(View include_loading2, View include_loadfail2, ListView listView) {
        include_loading = include_loading2;
        include_loadfail = include_loadfail2;
        mListView = listView;
    }

    /**
     * 显示布局
     *
     * @param position
     */
    protected void showLayout(int position) {
        // Case 0 shows only the loading view, 1 only the list and 2 only the failure view; any
        // other value changes nothing.
        switch (position) {
        case 0:
            include_loading.setVisibility(View.VISIBLE);
            include_loadfail.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            break;
        case 1:
            include_loading.setVisibility(View.GONE);
            include_loadfail.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            break;
        case 2:
            include_loading.setVisibility(View.GONE);
            include_loadfail.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }
}
