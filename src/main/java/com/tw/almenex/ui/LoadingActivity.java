/*
 * Splash and first-run guide screen that decides how the app starts. A flag saved under "isLoad"
 * picks the path. On later launches a splash image shows for 2 seconds and then either opens
 * MainActivity directly or, when a user name and password are stored, logs in through AccountApi
 * and opens MainActivity from the response callback. On the first launch the flag is saved and
 * four guide pages are shown in a ViewPager, and tapping the last page opens MainActivity. Every
 * path starts MainActivity with the same transition and finishes this activity.
 */
package com.tw.almenex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.application.MBApplication;
import com.tw.almenex.comm.AccountApi;
import com.tw.almenex.comm.respentity.AccountVO;
import com.tw.almenex.comm.respentity.DataMode;
import com.tw.almenex.network.FormResponse;
import com.tw.beldelix.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎界面
 */
public class LoadingActivity extends BaseActivity 
{
    /**
     * Holds the delayed splash runnable so that onDestroy can remove it.
     */
    private Handler handler = new Handler();
    private ViewPager viewPager; // ViewPager
    private List<View> pageViews;// 左右滑动的View集合
    private ImageView initImage;// 初始化的图片
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);  
        initView();
    }

    @Override
    protected void onDestroy()
    {
        // 离开欢迎界面（如按返回键）时取消还未执行的延时跳转
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    private void initView()
    {
        String isLoad = Utils.load(LoadingActivity.this,"isLoad");
        // Only the exact string "true" counts as seen; any other stored value, or none, shows the
        // guide.
        if("true".equals(isLoad))
        {
            initImage = findView(R.id.init_image);
            initImage.setVisibility(View.VISIBLE);
            // Runs after 2000 ms on the main thread, and the stored credentials are read at that
            // point, not when the screen is created.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    String usreName = Utils.load(LoadingActivity.this,"userName");
                    String passoword = Utils.load(LoadingActivity.this,"passWord");
                    
                    // If either value is missing, login is skipped and MainActivity opens without
                    // an account.
                    if(Utils.isEmptyStr(usreName) || Utils.isEmptyStr(passoword))
                    {
                        Intent intent = new Intent(LoadingActivity.this,MainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.list_view_show, R.anim.init_view_hide);
                        finish();
                    }
                    else
                    {//自动登录,调取登录接口
                        AccountApi accountApi = new AccountApi();
                        // The outcome is handled in response, which opens MainActivity on both
                        // success and error.
                        accountApi.login(usreName, passoword, response);
                    }
                }
            }, 2000);
        }
        else
        {
            // The flag is saved before the guide is shown, so the guide appears only once even if
            // the user leaves before reaching the last page.
            Utils.save(LoadingActivity.this,"isLoad","true");
            viewPager = findView(R.id.guidePages);
            viewPager.setVisibility(View.VISIBLE);
            pageViews = new ArrayList<View>();
            pageViews.add(View.inflate(this, R.layout.viewpager_one, null));
            pageViews.add(View.inflate(this, R.layout.viewpager_two, null));
            pageViews.add(View.inflate(this, R.layout.viewpager_three, null));
            View view = View.inflate(this, R.layout.viewpager_four, null);
            pageViews.add(view);
            
            // Only the fourth page has a click listener, so the earlier pages can only be swiped
            // past.
            view.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(LoadingActivity.this,MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.list_view_show, R.anim.init_view_hide);
                    finish();
                }
            });
            viewPager.setAdapter( new ViewPagerAdapter(pageViews));
            viewPager.setCurrentItem(0);     
            viewPager.setOnPageChangeListener(new MyOnPageChangeListener());       
        }
    }
    
    FormResponse<DataMode<AccountVO>> response = new FormResponse<DataMode<AccountVO>>()
    {
        @Override
        public void onResponse(DataMode<AccountVO> response)
        {
            if(SUCCESS == response.getSuccess())
            {
                // Only a successful login stores the account; a failed one still continues to
                // MainActivity and leaves MBApplication unchanged.
                MBApplication.setAccountVO(response.getData());
            }
            Intent intent = new Intent(LoadingActivity.this,MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.list_view_show, R.anim.init_view_hide);
            finish();
        }

        
        @Override
        public void onErrorResponse(VolleyError error)
        {
            // Network errors show no message; the app simply continues to MainActivity.
            Intent intent = new Intent(LoadingActivity.this,MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.list_view_show, R.anim.init_view_hide);
            finish();
        }
    };
    
    /**
     * 自定义ViewPagerAdapter
     * 
     */
    protected class ViewPagerAdapter extends PagerAdapter
    {
        /**
         * Pages are inflated once in initView and reused by position, never recreated.
         */
        List<View> myList_view;// 各页面的View
        

        public ViewPagerAdapter(List<View> list_view)
        {
            this.myList_view = list_view;
        }
        
        @Override
        public int getCount()
        {
            return myList_view.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            ViewPager pViewPager = ((ViewPager) container);
            // Removes the same view that instantiateItem added for this position, so it can be
            // added again when the page comes back into range.
            pViewPager.removeView(myList_view.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position)
        {
            ViewPager pViewPager = ((ViewPager) container);
            pViewPager.addView(myList_view.get(position));
            return myList_view.get(position);
        }
    }
    
    /**
     * 自定义ViewPager页面切换监听
     * 
     */
    protected class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrollStateChanged(int state)
        {
            
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
            
        }

        @Override
        public void onPageSelected(int position)
        {
            
        }

    }
}
