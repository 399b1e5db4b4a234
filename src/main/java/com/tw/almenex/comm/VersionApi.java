/*
 * Requests version information with a field-less form POST. The DataMode<VersionVO> reply is
 * delivered through the caller's FormResponse.
 */
package com.tw.almenex.comm;

import com.google.gson.reflect.TypeToken;
import com.tw.almenex.comm.respentity.DataMode;
import com.tw.almenex.comm.respentity.VersionVO;
import com.tw.almenex.network.FormRequest;
import com.tw.almenex.network.FormResponse;

import java.util.HashMap;

public class VersionApi extends Comm{

    /**
     * 获取版本信息
     */
    public void execute(FormResponse<DataMode<VersionVO>> response){

        // A new empty map is passed inline because this request sends no fields.
        FormRequest<DataMode<VersionVO>> request = createPostRequest(
                Constant.RequestUrl.VERSION_EXECUTE, new HashMap<String, String>(), response,
                new TypeToken<DataMode<VersionVO>>() {}.getType());

        doRequest(request);
    }

}
