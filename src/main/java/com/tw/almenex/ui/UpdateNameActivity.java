/*
 * Nickname edit screen. initView wires the back button, the "done" option, the clear icon and a
 * watcher that shows the icon only while the field has text. initData then fills the field from
 * the cached account. On "done", sumbit checks the input and the login state, then calls
 * UserInfoApi.modifyNickname with the shared response field as callback. On success, that callback
 * updates the cached nickname, sets result 101 and finishes. Every failure path shows a toast and
 * leaves the screen open.
 */
package com.tw.almenex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.application.MBApplication;
import com.tw.almenex.comm.UserInfoApi;
import com.tw.almenex.comm.respentity.AccountVO;
import com.tw.almenex.comm.respentity.CodeModel;
import com.tw.almenex.custom.MyToast;
import com.tw.almenex.network.FormResponse;
import com.tw.beldelix.Utils;

/**
 * 修改昵称
 */
public class UpdateNameActivity extends BaseActivity implements View.OnClickListener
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
     * 选项
     */
    private TextView optionView;
    
    /**
     * 昵称
     */
    private EditText nicknameText;
    
    /**
     * 删除图标
     */
    private ImageView deleteIcon;
    
    /**
     * Account captured in initData, and again on submit. It is null when nobody is logged in.
     */
    private AccountVO accountVO;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_name);
        
        initView();
        initData();
    }
    
    private void initData()
    {
        // The account is read once here. If it is null the field stays empty and the user can
        // still type.
        accountVO = MBApplication.getAccountVO();
        if (accountVO != null)
        {
            nicknameText.setText(accountVO.getUserInfo().getNickname());
        }
    }
    
    private void initView()
    {
        tv_title = findView(R.id.tv_title);
        tv_title.setText("昵称");
        
        btnBack = findView(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        
        optionView = findView(R.id.option_view);
        optionView.setText("完成");
        optionView.setVisibility(View.VISIBLE);
        optionView.setOnClickListener(this);
        
        nicknameText = findView(R.id.nickname_text);
        deleteIcon = findView(R.id.delete_icon);
        deleteIcon.setOnClickListener(this);
        
        nicknameText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {
                // The watcher is added in initView before initData sets the text, so the initial
                // nickname also fires it and shows the icon. The same happens for typing and for
                // the clear icon.
                if (Utils.isEmptyStr(nicknameText.getText().toString()))
                {
                    deleteIcon.setVisibility(View.GONE);
                }
                else
                {
                    deleteIcon.setVisibility(View.VISIBLE);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {
            }
            
            @Override
            public void afterTextChanged(Editable arg0)
            {
            }
        });
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_back:
                finish();
                break;
            case R.id.option_view:
                sumbit();
                break;
            case R.id.delete_icon:
                // Setting empty text fires the watcher, which hides the icon again.
                nicknameText.setText("");
                break;
            default:
                break;
        }
    }
    
    private void sumbit()
    {
        String nickname = nicknameText.getText().toString();
        // The account is re-read here, because the user may have logged out in another screen
        // since onCreate.
        accountVO = MBApplication.getAccountVO();
        if (Utils.isEmptyStr(nickname))
        {
            MyToast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
        }
        else if (accountVO == null)
        {
            // Nobody is logged in (the account is gone): log in first, as the personal centre does.
            startActivity(new Intent(this, LoginActivity.class));
        }
        else
        {
            // A new api object is made per submit, but every call reports to the same response
            // field.
            UserInfoApi userInfoApi = new UserInfoApi();
            // Uses the account id of the logged-in account. The result arrives in the shared response
            // field below.
            userInfoApi.modifyNickname(accountVO.getAccountId(), nickname, response);
        }
    }
    
    /**
     * The callback is created with the activity and reused for every submit. It reads the field's
     * current text rather than the text that was sent.
     */
    FormResponse<CodeModel> response = new FormResponse<CodeModel>()
    {
        @Override
        public void onResponse(CodeModel response)
        {
            // Only SUCCESS updates the cached nickname and closes the screen. Other codes leave
            // the screen open with a message.
            if (BaseActivity.SUCCESS == response.getSuccess())
            {
                MyToast.makeText(UpdateNameActivity.this, "修改成功!", Toast.LENGTH_SHORT).show();
                // The cached nickname is taken from the field when the reply arrives. Any edit
                // made while the request was running is stored instead of the sent value.
                MBApplication.getAccountVO().getUserInfo().setNickname(nicknameText.getText().toString());
                
                // Result 101 tells the caller that the nickname changed.
                setResult(101);
                finish();
            }
            else
            {
                MyToast.makeText(UpdateNameActivity.this, "修改失败!", Toast.LENGTH_SHORT).show();
            }
        }
        
        // Network errors leave the screen open with a message.
        @Override
        public void onErrorResponse(VolleyError error)
        {
            MyToast.makeText(UpdateNameActivity.this, getString(R.string.net_work_error), Toast.LENGTH_SHORT).show();
        }
    };
}
