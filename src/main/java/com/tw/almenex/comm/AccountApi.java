/*
 * Builds and sends the account requests: registration, phone check, login, lookup by id, password
 * change and captcha fetch. Each method fills a fresh String map with "info."-prefixed keys and
 * pairs the endpoint URL with a Gson TypeToken for the expected reply. It then passes both through
 * Comm.createPostRequest and doRequest. Nothing is returned; the outcome reaches the caller only
 * through the FormResponse listener passed in. The methods share no state, so they can be called
 * in any order.
 */
package com.tw.almenex.comm;

import com.google.gson.reflect.TypeToken;
import com.tw.almenex.comm.respentity.AccountVO;
import com.tw.almenex.comm.respentity.CodeModel;
import com.tw.almenex.comm.respentity.DataMode;
import com.tw.almenex.network.FormRequest;
import com.tw.almenex.network.FormResponse;

import java.util.HashMap;
import java.util.Map;

public class AccountApi extends Comm {

    /**
     * 注册账户
     *
     * @param account
     * @param captcha 收到的验证码，由服务器核对
     */
    public void regist(String account, String password, String captcha, FormResponse<CodeModel> spiceListener) {
        // A new map per call keeps one request's fields out of another. Every key carries the
        // "info." prefix used throughout this class, so renaming a key changes what is sent.
        Map<String, String> params = new HashMap<String, String>();
        params.put("info.account", account);
        params.put("info.password", password);
        // The captcha is forwarded as given; nothing here checks its format or whether it is
        // empty.
        params.put("info.captcha", captcha);
        FormRequest<CodeModel> formRequest = createPostRequest(Constant.HOST + "appUser/account_regist.do", params,
                spiceListener, new TypeToken<CodeModel>() {
                }.getType());
        doRequest(formRequest);
    }

    /**
     * 判断手机号能否注册
     *
     * @param account
     */
    public void isValidPhone(String account, FormResponse<CodeModel> spiceListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("info.account", account);
        // Only the account is sent, and the reply is a bare CodeModel, so the caller reads the
        // result from that model's fields.
        FormRequest<CodeModel> formRequest = createPostRequest(Constant.HOST
                + "appUser/account_isValidPhone.do", params, spiceListener,
                new TypeToken<CodeModel>() {
                }.getType());
        doRequest(formRequest);
    }

    public void login(String account, String password, FormResponse<DataMode<AccountVO>> spiceListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("info.account", account);
        params.put("info.password", password);
        // Unlike the other methods, login takes its URL from Constant.RequestUrl.USER_LOGIN rather
        // than concatenating Constant.HOST inline; both resolve against the same HOST value. The
        // anonymous TypeToken subclass keeps DataMode<AccountVO> as a full parameterized type,
        // which a class literal could not express.
        FormRequest<DataMode<AccountVO>> formRequest = createPostRequest(Constant.RequestUrl.USER_LOGIN, params,
                spiceListener, new TypeToken<DataMode<AccountVO>>() {
                }.getType());
        doRequest(formRequest);
    }

    /**
     * 根据ID查询用户
     *
     * @param accountId
     */
    public void queryAccountById(int accountId,
                                 FormResponse<DataMode<AccountVO>> spiceListener) {
        Map<String, String> params = new HashMap<String, String>();
        // The int id is sent as decimal text, so 42 becomes "42". The key spelling is
        // info.accountId, while AuthenticationApi sends info.accountID.
        params.put("info.accountId", String.valueOf(accountId));
        FormRequest<DataMode<AccountVO>> formRequest = createPostRequest(Constant.HOST
                + "appUser/account_queryAccountByID.do", params, spiceListener,
                new TypeToken<DataMode<AccountVO>>() {
                }.getType());
        doRequest(formRequest);
    }

    /**
     * 修改密码
     *
     * @param account
     * @param password
     * @param captcha 收到的验证码，由服务器核对
     */
    public void modifyPassword(String account, String password, String captcha,
                               FormResponse<CodeModel> spiceListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("info.account", account);
        params.put("info.password", password);
        params.put("info.captcha", captcha);
        FormRequest<CodeModel> formRequest = createPostRequest(Constant.HOST
                + "appUser/account_modifyPassword.do", params, spiceListener,
                new TypeToken<CodeModel>() {
                }.getType());
        doRequest(formRequest);
    }

    /**
     * 获取验证码
     *
     * @param account
     */
    public void captcha(String account, FormResponse<DataMode<String>> spiceListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("info.account", account);
        // regist and modifyPassword both send a captcha under info.captcha next to the same
        // info.account key used here. The reply is parsed as DataMode<String>.
        FormRequest<DataMode<String>> formRequest = createPostRequest(Constant.HOST + "appUser/account_captcha.do",
                params, spiceListener, new TypeToken<DataMode<String>>() {}.getType());
        doRequest(formRequest);
    }
}
