/*
 * Sends one feedback entry, with its content and contact phone, as a form POST. The CodeModel
 * reply is delivered through the caller's FormResponse.
 */
package com.tw.almenex.comm;

import com.google.gson.reflect.TypeToken;
import com.tw.almenex.comm.respentity.CodeModel;
import com.tw.almenex.network.FormRequest;
import com.tw.almenex.network.FormResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:意见反馈API
 */
public class SuggestionApi extends Comm{

    /**
     * @描述：意见反馈
     */
    public void suggest(String contactPhone, String content, FormResponse<CodeModel> response){
        Map<String, String> params = new HashMap<String, String>();
        params.put("suggestion.content", content);
        params.put("suggestion.contactPhone", contactPhone);
        // createdBy is always sent as -1, whatever account is logged in.
        params.put("suggestion.createdBy", "-1");

        FormRequest<CodeModel> request = createPostRequest(
                Constant.RequestUrl.SUGGESTION_SUGGEST, params, response,
                new TypeToken<CodeModel>() {}.getType());

        doRequest(request);
    }



}
