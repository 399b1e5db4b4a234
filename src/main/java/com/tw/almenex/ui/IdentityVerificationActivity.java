/*
 * Lets the signed-in user enter a phone number, company name, ID card number and business area,
 * checks them, and sends them as an authentication request. onCreate builds the progress dialog
 * and the views. initData then fetches any existing record for the account, and getAuthenResponse
 * fills the fields from it and keeps it in authenticationInfoVO. submit compares the entered
 * values with that record and asks before resending unchanged data. Both paths send the same
 * ReqAuthenticationInfo through AuthenticationApi.execute, and the response callback closes the
 * dialog; on success it finishes with result 101. The area comes from CityActivity through
 * onActivityResult.
 */
package com.tw.almenex.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.application.MBApplication;
import com.tw.almenex.comm.AuthenticationApi;
import com.tw.almenex.comm.reqentity.ReqAuthenticationInfo;
import com.tw.almenex.comm.reqentity.ReqBusinessLocationVO;
import com.tw.almenex.comm.respentity.AccountVO;
import com.tw.almenex.comm.respentity.AuthenticationInfoVO;
import com.tw.almenex.comm.respentity.CodeModel;
import com.tw.almenex.comm.respentity.DataMode;
import com.tw.almenex.custom.ConfirmDialog;
import com.tw.almenex.custom.MyToast;
import com.tw.almenex.custom.OnConfirmClickListener;
import com.tw.almenex.network.FormResponse;
import com.tw.beldelix.RegexUtils;
import com.tw.beldelix.Utils;

public class IdentityVerificationActivity extends BaseActivity implements View.OnClickListener
{
    private EditText phoneText;
    private EditText companyNameText;
    private EditText idCardText;
    private LinearLayout areaLayout;
    private TextView areaView;
    private String phone;
    private String companyName;
    private String idCard;
    private String area;
    private Button submitButton;
    private TextView tv_title;
    /**
     * Last record returned by the query in initData. It stays null when no query runs or the query
     * fails, and submit then always sends without asking.
     */
    private AuthenticationInfoVO authenticationInfoVO;
    private AccountVO accountVO;
    /**
     * State value for which initData skips the query. It is compared against the cached
     * authentication state with equals.
     */
    private int defaultStatus = -1;
    private LinearLayout btnBack;
    private ProgressDialog mProgressDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_verificatio);
        // The dialog must exist before any submit, since both submit paths and the response
        // callback call show or dismiss on it.
        initProgressDialog();// 初始化等待
        initView();
        initData();
    }

    private void initProgressDialog()
    {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("提交认证信息");
        mProgressDialog.setMessage("请稍等·····");
        // Cancelable, so the user can close it with back while the request runs; the callback
        // still runs afterwards and finishes the activity on success.
        mProgressDialog.setCancelable(true);
    }

    private void initData()
    {
        accountVO = MBApplication.getAccountVO();
        // Queries only when an account is cached and its authentication state differs from -1;
        // otherwise the fields start empty.
        if(accountVO != null && !accountVO.getUserInfo().getAuthenticationState().equals(defaultStatus))
        {
            AuthenticationApi authenticationApi = new AuthenticationApi();
            authenticationApi.queryAuthenticationByAccountID(accountVO.getAccountId(), getAuthenResponse);
        }
    }

    private void initView()
    {
        tv_title = findView(R.id.tv_title);
        tv_title.setText("身份认证");
        btnBack = findView(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        phoneText = findView(R.id.phone_text);
        companyNameText = findView(R.id.company_name_text);
        idCardText = findView(R.id.id_card_text);
        areaLayout = findView(R.id.area_layout);
        areaLayout.setOnClickListener(this);
        areaView = findView(R.id.area_view);
        submitButton = findView(R.id.submit_button);
        submitButton.setOnClickListener(this);
    }

    private void submit()
    {
        phone = phoneText.getText().toString();
        companyName = companyNameText.getText().toString();
        idCard = idCardText.getText().toString();
        // The area is read from the label that onActivityResult sets, not from an editable field.
        area = areaView.getText().toString();
        // Checks run in this order and stop at the first failure, each showing its own toast;
        // nothing is sent until all of them pass.
        if (Utils.isEmptyStr(phone))
        {
            MyToast.makeText(this, "请输入手机号码!", Toast.LENGTH_SHORT).show();
        }
        else if (!RegexUtils.matcher(phone, "^0?(13[0-9]|14[5-9]|15[012356789]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])[0-9]{8}$"))
        {
            MyToast.makeText(this, "无效的手机号码!", Toast.LENGTH_SHORT).show();
        }
        else if (Utils.isEmptyStr(companyName))
        {
            MyToast.makeText(this, "请输入公司名称!", Toast.LENGTH_SHORT).show();
        }
        else if (Utils.isEmptyStr(idCard))
        {
            MyToast.makeText(this, "请输入身份证号!", Toast.LENGTH_SHORT).show();
        }
        else if (!RegexUtils.matcher(idCard, "^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$"))
        {
            MyToast.makeText(this, "无效的身份证号!", Toast.LENGTH_SHORT).show();
        }
        else if (Utils.isEmptyStr(area))
        {
            MyToast.makeText(this, "请选择业务区域!", Toast.LENGTH_SHORT).show();
        }
        else if (authenticationInfoVO != null && phone.equals(authenticationInfoVO.getPhone())
                && companyName.equals(authenticationInfoVO.getCompany()) && idCard.equals(authenticationInfoVO.getIdentityCard())
                && area.equals(authenticationInfoVO.getLocation().getCityName()))
        {
            ConfirmDialog dialog = new ConfirmDialog(this, R.style.confirmDialog, new OnConfirmClickListener()
            {
                @Override
                public void onClick(String msg)
                {
                    // The dialog reports "1" for cancel, which closes the screen without sending;
                    // any other value sends the request.
                    if ("1".equals(msg))// 取消
                    {
                        finish();
                    }
                    else
                    {// 确定
                        ReqBusinessLocationVO locationVO = new ReqBusinessLocationVO();
                        locationVO.setCityName(area);
                        ReqAuthenticationInfo info = new ReqAuthenticationInfo();
                        info.setPhone(phone);
                        info.setAccountID(accountVO.getAccountId());
                        info.setCompany(companyName);
                        info.setIdentityCard(idCard);
                        // New submissions always carry state "0", which matches the local state
                        // set to 0 when the submission succeeds.
                        info.setState("0");
                        info.setLocation(locationVO);
                        info.setCreatedBy(accountVO.getAccountId());
                        info.setLastUpdatedBy(accountVO.getAccountId());
                        mProgressDialog.show();
                        AuthenticationApi authenticationApi = new AuthenticationApi();
                        authenticationApi.execute(info, response);
                    }
                }
            }, "您的个人资料未做修改，是否要重新认证？", 3);
            dialog.show();
        }
        else
        {
            ReqBusinessLocationVO locationVO = new ReqBusinessLocationVO();
            locationVO.setCityName(area);
            ReqAuthenticationInfo info = new ReqAuthenticationInfo();
            info.setPhone(phone);
            info.setAccountID(accountVO.getAccountId());
            info.setCompany(companyName);
            info.setIdentityCard(idCard);
            info.setState("0");
            info.setLocation(locationVO);
            info.setCreatedBy(accountVO.getAccountId());
            info.setLastUpdatedBy(accountVO.getAccountId());
            mProgressDialog.show();
            AuthenticationApi authenticationApi = new AuthenticationApi();
            authenticationApi.execute(info, response);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.submit_button:
                submit();
                break;
            case R.id.area_layout:
                Intent intent = new Intent(this,CityActivity.class);
                // Request code 101 must match the check in onActivityResult.
                startActivityForResult(intent, 101);
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // Both the request and result codes must be 101, and the "city" extra becomes the chosen
        // area; any other result leaves the label unchanged.
        if(requestCode == 101 && resultCode == 101 && data != null)
        {
            areaView.setText(data.getStringExtra("city"));
        }
    }

    FormResponse<DataMode<AuthenticationInfoVO>> getAuthenResponse = new FormResponse<DataMode<AuthenticationInfoVO>>()
    {
        @Override
        public void onResponse(DataMode<AuthenticationInfoVO> response)
        {
            // On success the record is kept for the unchanged-data check in submit and copied into
            // the fields; a failure leaves the form empty.
            if (SUCCESS == response.getSuccess())
            {
                authenticationInfoVO = response.getData();
                phoneText.setText(authenticationInfoVO.getPhone());
                companyNameText.setText(authenticationInfoVO.getCompany());
                idCardText.setText(authenticationInfoVO.getIdentityCard());
                areaView.setText(authenticationInfoVO.getLocation().getCityName());
            }
        }

        @Override
        public void onErrorResponse(VolleyError error)
        {

        }
    };

    FormResponse<CodeModel> response = new FormResponse<CodeModel>()
    {
        @Override
        public void onResponse(CodeModel response)
        {
            if (SUCCESS == response.getSuccess())
            {
                // Sets the cached account state to 0 so later reads see the pending status without
                // a reload, then returns result 101 to the caller.
                MyToast.makeText(IdentityVerificationActivity.this, "您的认证资料已提交，我们会尽快审核", Toast.LENGTH_SHORT).show();
                MBApplication.getAccountVO().getUserInfo().setAuthenticationState(0);
                setResult(101);
                finish();
            }
            else
            {
                MyToast.makeText(IdentityVerificationActivity.this, "提交失败!", Toast.LENGTH_SHORT).show();
            }
            // Dismissed after either outcome; on success the activity is already finishing.
            mProgressDialog.dismiss();
        }

        @Override
        public void onErrorResponse(VolleyError error)
        {
            mProgressDialog.dismiss();
            MyToast.makeText(IdentityVerificationActivity.this, getString(R.string.net_work_error), Toast.LENGTH_SHORT).show();
        }
    };
}
