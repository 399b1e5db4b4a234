/*
 * Security settings screen that shows the logged-in account's email and leads to password reset
 * and email binding. onCreate builds the views first, then fills the email from the account cached
 * in MBApplication. Password change opens ValidateActivity with type RESET_PASSWORD under request
 * 101. A 101 reply from it makes this screen return 202 to its own caller and close. Email binding
 * runs under request 202 and returns the new email to display.
 */
package com.tw.almenex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.application.MBApplication;
import com.tw.almenex.comm.Constant;
import com.tw.beldelix.Utils;

public class SecuritySettingActivity extends BaseActivity implements View.OnClickListener
{
    
    /**
     * 返回按钮
     */
    private LinearLayout btnBack;
    
    /**
     * 标题
     */
    private TextView tv_title;
    
    /**
     * 修改登录密码
     */
    private LinearLayout changePasswordLayout;
    
    /**
     * 绑定邮箱
     */
    private LinearLayout bindEmailLayout;
    
    /**
     * 邮箱
     */
    private TextView emailView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_setting);
        initView();
        initData();
    }
    
    private void initData()
    {
        // With no cached account the email view keeps its layout text. An empty email also leaves
        // that text unchanged.
        if (MBApplication.getAccountVO() != null)
        {
            String email = MBApplication.getAccountVO().getUserInfo().getEmail();
            if (!Utils.isEmptyStr(email))
            {
                emailView.setText(email);
            }
        }
    }
    
    private void initView()
    {
        tv_title = findView(R.id.tv_title);
        tv_title.setText("安全设置");
        
        btnBack = findView(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        
        changePasswordLayout = findView(R.id.change_password_layout);
        changePasswordLayout.setOnClickListener(this);
        
        bindEmailLayout = findView(R.id.bind_email_layout);
        bindEmailLayout.setOnClickListener(this);
        
        emailView = findView(R.id.email_view);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_back:
                finish();
                break;
            case R.id.change_password_layout:
                Intent intent = new Intent(this, ValidateActivity.class);
                // The "type" extra carries Constant.RESET_PASSWORD, so the validate screen
                // receives which flow started it.
                intent.putExtra("type", Constant.RESET_PASSWORD);
                startActivityForResult(intent, 101);
                break;
            case R.id.bind_email_layout:
                Intent bindEmailIntent = new Intent(this, BindingEmailActivity.class);
                startActivityForResult(bindEmailIntent, 202);
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // No data is read here: the result code alone signals a finished reset. This screen then
        // reports 202 to its own caller and closes.
        if (requestCode == 101 && resultCode == 101)
        {
            setResult(202);
            finish();
        }
        else if (requestCode == 202 && resultCode == 101 && data != null)
        {
            // The bind screen's reply carries the new address under "email". A null data intent is
            // skipped and the old text stays.
            emailView.setText(data.getStringExtra("email"));
            
        }
    }
    
}
