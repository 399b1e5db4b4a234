/*
 * Sends the real-name authentication submission and the lookup of an account's authentication
 * record, both as POST requests through Comm. The submission forwards the map built by
 * ReqAuthenticationInfo.getParams(), while the lookup builds a one-entry map from the account id.
 * Replies come back through the FormResponse listener, parsed as CodeModel or
 * DataMode<AuthenticationInfoVO>.
 */
package com.tw.almenex.comm;

import com.google.gson.reflect.TypeToken;
import com.tw.almenex.comm.reqentity.ReqAuthenticationInfo;
import com.tw.almenex.comm.respentity.AuthenticationInfoVO;
import com.tw.almenex.comm.respentity.CodeModel;
import com.tw.almenex.comm.respentity.DataMode;
import com.tw.almenex.network.FormRequest;
import com.tw.almenex.network.FormResponse;

import java.util.HashMap;
import java.util.Map;

public class AuthenticationApi extends Comm {

    /**
     * 实名认证
     *
     * @param spiceListener
     */
    public void execute(ReqAuthenticationInfo reqAuthenticationInfo,
                        FormResponse<CodeModel> spiceListener) {
        // All fields come from reqAuthenticationInfo.getParams(); a null entity throws
        // NullPointerException before anything is queued.
        FormRequest<CodeModel> formRequest = createPostRequest(Constant.HOST
                + "appAuthentication/authentication_execute.do",
                reqAuthenticationInfo.getParams(), spiceListener,
                new TypeToken<CodeModel>() {
                }.getType());
        doRequest(formRequest);
    }

    /**
     * 根据用户id获取实名认证信息
     *
     * @param accountID 用户ID
     * @param spiceListener
     */
    public void queryAuthenticationByAccountID(int accountID,
                                               FormResponse<DataMode<AuthenticationInfoVO>> spiceListener) {
        Map<String, String> params = new HashMap<String, String>();
        // The key is info.accountID with a capital ID, unlike info.accountId in
        // AccountApi.queryAccountById. Each endpoint receives exactly the spelling written at its
        // call.
        params.put("info.accountID", String.valueOf(accountID));
        FormRequest<DataMode<AuthenticationInfoVO>> formRequest = createPostRequest(
                Constant.HOST + "appAuthentication/authentication_queryAuthenticationByAccountID.do",
                params, spiceListener,
                new TypeToken<DataMode<AuthenticationInfoVO>>() {
                }.getType());
        doRequest(formRequest);
    }
}
