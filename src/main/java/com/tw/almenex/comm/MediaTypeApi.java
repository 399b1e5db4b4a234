/*
 * Fetches every media type with one POST carrying no form fields. It goes through the inherited
 * createPostRequest and doRequest, and the result comes back only through the caller's
 * FormResponse.
 */
package com.tw.almenex.comm;

import com.google.gson.reflect.TypeToken;
import com.tw.almenex.comm.respentity.ListMode;
import com.tw.almenex.comm.respentity.MediaTypeVO;
import com.tw.almenex.network.FormRequest;
import com.tw.almenex.network.FormResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:媒体类型API
 */
public class MediaTypeApi extends Comm{


    public void queryAll(FormResponse<ListMode<MediaTypeVO>> response){
        Map<String, String> params = new HashMap<String, String>();

        // The anonymous TypeToken keeps the full ListMode<MediaTypeVO> type, which erasure would
        // drop from a class literal.
        FormRequest<ListMode<MediaTypeVO>> request = createPostRequest(
                Constant.RequestUrl.MEDIA_TYPE_QUERY_ALL, params, response,
                new TypeToken<ListMode<MediaTypeVO>>() {}.getType());

        doRequest(request);
    }


}
