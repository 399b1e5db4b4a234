/*
 * Fetches every district-type record with one parameterless POST and delivers it through the
 * listener as a ListMode<DistrictTypeVO>.
 */
package com.tw.almenex.comm;

import com.google.gson.reflect.TypeToken;
import com.tw.almenex.comm.respentity.DistrictTypeVO;
import com.tw.almenex.comm.respentity.ListMode;
import com.tw.almenex.network.FormRequest;
import com.tw.almenex.network.FormResponse;

import java.util.HashMap;
import java.util.Map;

public class DistrictTypeApi extends Comm {

    /**
     * 查询所有多区县信息
     *
     * @param spiceListener
     */
    public void queryAll(FormResponse<ListMode<DistrictTypeVO>> spiceListener) {
        // An empty, non-null map is sent because this call takes no filters. The URL equals
        // Constant.RequestUrl.DISTRICT_TYPE_QUERY_ALL but is built inline here.
        Map<String, String> params = new HashMap<String, String>();
        FormRequest<ListMode<DistrictTypeVO>> formRequest = createPostRequest(Constant.HOST + "template/districtType_queryAll.do",
                params, spiceListener, new TypeToken<ListMode<DistrictTypeVO>>() {
        }.getType());
        doRequest(formRequest);
    }
}
