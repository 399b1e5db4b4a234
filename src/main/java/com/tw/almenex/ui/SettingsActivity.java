/*
 * Settings screen with feedback, about-us, logout and version-check entries. initView wires the
 * click handlers once in onCreate. initData runs on every onResume, so the logout button's
 * visibility and the shown latest version follow the current MBApplication state, for example
 * after coming back from login. Logout clears the saved credentials and the cached account, then
 * opens LoginActivity. The back key needs two presses within 3000 ms to end the process.
 */
package com.tw.almenex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.application.MBApplication;
import com.tw.almenex.custom.MyToast;
import com.tw.almenex.down.CheckAppUtil;
import com.tw.beldelix.Utils;

/**
 * 设置
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * 标题
     */
    private TextView tv_title;
    
    /**
     * 退出登录
     */
    private Button loginOutBtn;
    
    /**
     * 关于我们
     */
    private LinearLayout aboutUsLayout;
    
    /**
     * 意见反馈
     */
    private LinearLayout feedBackLayout;
    
    /**
     * 最新版本
     */
    private LinearLayout lastVersionLayout;
    
    /**
     * 最新版本号
     */
    private TextView lastVerisonView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initView();
    }
    
    private void initData()
    {
        // The logout button is visible only while an account is cached in MBApplication.
        if (MBApplication.getAccountVO() == null)
        {
            loginOutBtn.setVisibility(View.GONE);
        }
        else
        {
            loginOutBtn.setVisibility(View.VISIBLE);
        }
        lastVerisonView.setText(MBApplication.lastVersion);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        initData();
    }
    
    private void initView()
    {
        tv_title = findView(R.id.tv_title);
        tv_title.setText("设置");
        
        feedBackLayout = findView(R.id.feed_back_layout);
        feedBackLayout.setOnClickListener(this);
        aboutUsLayout = findView(R.id.about_us_layout);
        aboutUsLayout.setOnClickListener(this);
        loginOutBtn = findView(R.id.login_out_btn);
        loginOutBtn.setOnClickListener(this);
        
        lastVerisonView = findView(R.id.last_verison_view);
        lastVersionLayout = findView(R.id.last_version_layout);
        lastVersionLayout.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.feed_back_layout:
                Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.about_us_layout:
                Intent intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.login_out_btn:
            {
                // The saved credentials are overwritten with empty strings and the cached account
                // is dropped before the login screen opens, so the next login starts with nothing
                // stored.
                Utils.save(this, "userName", "");
                Utils.save(this, "passWord", "");
                MBApplication.setAccountVO(null);
                Intent i = new Intent(this, LoginActivity.class);
                startActivityForResult(i, 101);
                // The button is hidden at once. On return, onResume runs initData, which shows it
                // again only if login cached a new account.
                loginOutBtn.setVisibility(View.GONE);
                break;
            }
            case R.id.last_version_layout:
            {
                // The update check runs only when the installed version name differs from the
                // latest one known to MBApplication. Equal strings show the "already latest" toast
                // instead.
                if (!MBApplication.mVersionName.equals(MBApplication.lastVersion))
                {
                    CheckAppUtil.check(this);
                }
                else
                {
                    MyToast.makeText(this, "当前软件已是最新版本", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
        
    }
    
    /**
     * Time of the back press that last showed the exit toast. It starts at 0, so the first press
     * always finds a gap far above 3000 ms.
     */
    private long firstBackTimeMills = 0;
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                long currentTimeMills = System.currentTimeMillis();
                // Example: a press at t=10000 shows the toast, stores 10000 and consumes the key.
                // A second press at t=12500 gives 2500 < 3000 and exits. A press at t=14000 would
                // give 4000 instead, so the toast shows again and the window restarts.
                long betweenTime = currentTimeMills - firstBackTimeMills;
                if (betweenTime < 3000)
                {
                    // System.exit does not return, so the break and the super call are reached
                    // only for keys other than back.
                    System.exit(0);
                }
                else
                {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    firstBackTimeMills = currentTimeMills;
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * The override is empty, so the login result started with request 101 is not read here. The
     * refresh after login comes from onResume instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    
    }
}
