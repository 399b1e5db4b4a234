/*
 * Sends user-info requests as form POSTs: one email check and four edits. Each edit sends the
 * account ID, exactly one changed field and lastUpdatedBy, which is read from the logged-in
 * account. All replies come back as CodeModel through the caller's FormResponse, queued by the
 * inherited doRequest.
 */
package com.tw.almenex.comm;

import com.google.gson.reflect.TypeToken;
import com.tw.almenex.application.MBApplication;
import com.tw.almenex.comm.respentity.CodeModel;
import com.tw.almenex.network.FormRequest;
import com.tw.almenex.network.FormResponse;

import java.util.HashMap;
import java.util.Map;

public class UserInfoApi extends Comm{

    public UserInfoApi(){

    }

    /**
     * @描述：验证邮箱是否合法
     * @param email 邮箱
     */
    public void isValidEmail(String email, FormResponse<CodeModel> response){
        // Only the email is sent, and no logged-in account is needed; the verdict comes back in
        // CodeModel.
        Map<String, String> params = new HashMap<String, String>();
        params.put("info.email", email);

        FormRequest<CodeModel> request = createPostRequest(
                Constant.RequestUrl.USER_INFO_IS_VALID_EMAIL, params, response,
                new TypeToken<CodeModel>() {}.getType());

        doRequest(request);
    }

    /**
     * @描述：修改用户信息
     * @param accountId 账号ID
     * @param email 邮箱
     * @param captcha 邮箱收到的验证码，由服务器核对
     */
    public void modifyEmail(int accountId, String email, String captcha, FormResponse<CodeModel> response){
        Map<String, String> params = new HashMap<String, String>();
        // The key uses a capital ID, info.accountID, here and in every edit below.
        params.put("info.accountID", String.valueOf(accountId));
        params.put("info.email", email);
        params.put("info.captcha", captcha);
        // Taken from MBApplication.getAccountVO() rather than from accountId, so an account VO
        // must be set before calling or this line throws NullPointerException and nothing is sent.
        params.put("info.lastUpdatedBy", String.valueOf(MBApplication.getAccountVO().getAccountId()));

        // All four modify methods post to this same endpoint and differ only in the one changed
        // field they add.
        FormRequest<CodeModel> request = createPostRequest(
                Constant.RequestUrl.USER_INFO_MODIFY_USER_INFO, params, response,
                new TypeToken<CodeModel>() {}.getType());

        doRequest(request);
    }

    /**
     * @描述：修改用户信息
     * @param accountId 账号ID
     * @param sex 性别
     */
    public void modifySex(int accountId, int sex, FormResponse<CodeModel> response){
        Map<String, String> params = new HashMap<String, String>();
        params.put("info.accountID", String.valueOf(accountId));
        // For example, modifySex(7, 1, r) posts info.accountID=7 and info.sex=1, plus
        // lastUpdatedBy.
        params.put("info.sex", String.valueOf(sex));
        params.put("info.lastUpdatedBy", String.valueOf(MBApplication.getAccountVO().getAccountId()));

        FormRequest<CodeModel> request = createPostRequest(
                Constant.RequestUrl.USER_INFO_MODIFY_USER_INFO, params, response,
                new TypeToken<CodeModel>() {}.getType());

        doRequest(request);
    }

    /**
     * @描述：修改用户信息
     * @param accountId 账号ID
     * @param nickname 昵称
     */
    public void modifyNickname(int accountId, String nickname, FormResponse<CodeModel> response){
        Map<String, String> params = new HashMap<String, String>();
        params.put("info.accountID", String.valueOf(accountId));
        params.put("info.nickname", nickname);
        // As in the other edits, this is computed before the request exists, so a missing account
        // VO stops the call here.
        params.put("info.lastUpdatedBy", String.valueOf(MBApplication.getAccountVO().getAccountId()));

        FormRequest<CodeModel> request = createPostRequest(
                Constant.RequestUrl.USER_INFO_MODIFY_USER_INFO, params, response,
                new TypeToken<CodeModel>() {}.getType());

        doRequest(request);
    }

    /**
     * @描述：修改用户信息
     * @param accountId 账号ID
     * @param portrait 头像地址
     */
    public void modifyPortrait(int accountId, String portrait, FormResponse<CodeModel> response){
        Map<String, String> params = new HashMap<String, String>();
        params.put("info.accountID", String.valueOf(accountId));
        params.put("info.portrait", portrait);
        params.put("info.lastUpdatedBy", String.valueOf(MBApplication.getAccountVO().getAccountId()));

        FormRequest<CodeModel> request = createPostRequest(
                Constant.RequestUrl.USER_INFO_MODIFY_USER_INFO, params, response,
                new TypeToken<CodeModel>() {}.getType());

        doRequest(request);
    }



}
