/*
 * Builds news and push requests as form POSTs. Each method fills a map keyed by dotted field names
 * and pairs its endpoint with a TypeToken for the expected PageModel or DataMode shape. It then
 * queues the request through the inherited doRequest, and results arrive only through the
 * FormResponse, never as a return value.
 */
package com.tw.almenex.comm;

import com.google.gson.reflect.TypeToken;
import com.tw.almenex.comm.respentity.AppPushVO;
import com.tw.almenex.comm.respentity.DataMode;
import com.tw.almenex.comm.respentity.NewsVO;
import com.tw.almenex.comm.respentity.PageModel;
import com.tw.almenex.network.FormRequest;
import com.tw.almenex.network.FormResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:新闻API
 */
public class NewsApi extends Comm{

    public NewsApi(){

    }

    /**
     * @描述：根据新闻分类查询新闻
     * @param newsTypeId 新闻类型ID
     * @param startIndex 开始索引
     * @param endIndex 结束索引
     */
    public void queryByType(int newsTypeId, int startIndex, int endIndex, FormResponse<PageModel<NewsVO>> response){
        Map<String, String> params = new HashMap<String, String>();
        // For example, queryByType(3, 0, 10, r) posts vo.type.id=3, vo.startIndex=0 and
        // vo.endIndex=10, all sent as strings.
        params.put("vo.type.id", String.valueOf(newsTypeId));
        params.put("vo.startIndex", String.valueOf(startIndex));
        params.put("vo.endIndex", String.valueOf(endIndex));

        FormRequest<PageModel<NewsVO>> request = createPostRequest(
                Constant.RequestUrl.NEW_QUERY_BY_TYPE, params, response,
                new TypeToken<PageModel<NewsVO>>() {}.getType());

        doRequest(request);
    }

    /**
     * @描述：查询热门新闻
     */
    public void queryHotNews(FormResponse<PageModel<NewsVO>> response){
        Map<String, String> params = new HashMap<String, String>();

        // Unlike queryByType, this sends no type or index fields, yet it expects the same
        // PageModel<NewsVO> shape back.
        FormRequest<PageModel<NewsVO>> request = createPostRequest(
                Constant.RequestUrl.NEW_QUERY_HOT_NEWS, params, response,
                new TypeToken<PageModel<NewsVO>>() {}.getType());

        doRequest(request);
    }

    /**
     * 申请 Push 推送ID
     */
    public void pushExecute(FormResponse<DataMode<AppPushVO>> response){
        Map<String, String> params = new HashMap<String, String>();

        // The form is empty; the reply is typed as DataMode<AppPushVO>, a single item rather than
        // a page.
        FormRequest<DataMode<AppPushVO>> request = createPostRequest(
                Constant.RequestUrl.PUSH_EXECUTE, params, response,
                new TypeToken<DataMode<AppPushVO>>() {}.getType());

        doRequest(request);
    }


}
