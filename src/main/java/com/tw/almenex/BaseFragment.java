/*
 * Fragment counterpart of the activity base class: it looks up views in the host activity and
 * switches among a loading view, a failure view and a list. initLayout must be called before
 * showLayout, because it stores the three views that showLayout toggles.
 */
package com.tw.almenex;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

public class BaseFragment extends Fragment {

    private View include_loading; // 加载页面

    private View include_loadfail; // 加载失败页面

    private ListView mListView;

    /**
     * 对所在Activity中findViewById的封装
     * 
     * @param res
     */
    protected <T> T findView(int res) {
        // Searches the host activity's whole view tree, not this fragment's own view, so it works
        // only while the fragment is attached (getActivity() is null otherwise) and can match ids
        // outside the fragment.
        return (T) getActivity().findViewById(res);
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
        // Same states as the activity version: 0 is loading, 1 is the list, 2 is failure, and
        // anything else is ignored.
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
